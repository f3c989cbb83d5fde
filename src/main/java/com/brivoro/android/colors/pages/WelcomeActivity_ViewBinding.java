/*
 * Fills WelcomeActivity's three annotated view fields from a source view and clears them again on
 * unbind. Each lookup requires a view with that id and type to exist. unbind nulls the fields and
 * drops the target reference, so it works only once.
 */
package com.brivoro.android.colors.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the exception thrown when the view is missing or
    // has the wrong type.
    target.buttonNewAccount = Utils.findRequiredViewAsType(source, R.id.button_new_account, "field 'buttonNewAccount'", Button.class);
    target.buttonLogin = Utils.findRequiredViewAsType(source, R.id.button_login, "field 'buttonLogin'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // Makes unbind one-shot: a second call finds target already null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonNewAccount = null;
    target.buttonLogin = null;
    target.toolbar = null;
  }
}
