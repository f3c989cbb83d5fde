/*
 * Fills UpdateApkActivity's two view fields by looking up their IDs in the given root view, and
 * clears them again on unbind. No listeners are attached, so unbind only nulls the fields. The
 * first unbind also clears the target reference, so a second call throws.
 */
package com.brivoro.android.colors.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class UpdateApkActivity_ViewBinding implements Unbinder {
  private UpdateApkActivity target;

  @UiThread
  public UpdateApkActivity_ViewBinding(UpdateApkActivity target, View source) {
    this.target = target;

    // A missing ID, or a view of a different class, throws IllegalStateException naming the field,
    // so binding fails immediately instead of leaving a null field.
    target.mButtonOpenGooglePlay = Utils.findRequiredViewAsType(source, R.id.buttonOpenGooglePlay, "field 'mButtonOpenGooglePlay'", Button.class);
    target.mLinearLayoutBottomMenu = Utils.findRequiredViewAsType(source, R.id.linearLayoutBottomMenu, "field 'mLinearLayoutBottomMenu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateApkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonOpenGooglePlay = null;
    target.mLinearLayoutBottomMenu = null;
  }
}
