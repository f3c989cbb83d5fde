/*
 * Binds the tab bar, toolbar and fragment container of PageActivity's layout into its fields and
 * clears them on unbind. Each lookup throws if the id is missing from source or the view has
 * another type.
 */
package com.brivoro.android.colors.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class PageActivity_ViewBinding implements Unbinder {
  private PageActivity target;

  @UiThread
  public PageActivity_ViewBinding(PageActivity target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageActivity target = this.target;
    // A null target marks a finished unbind, so a second call fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.toolbar = null;
    target.pager = null;
  }
}
