/*
 * Sets the tab layout and pager fields of ReleaseContentsListFragments from the inflated view by
 * id, and clears them on unbind.
 */
package com.brivoro.android.colors.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class ReleaseContentsListFragments_ViewBinding implements Unbinder {
  private ReleaseContentsListFragments target;

  @UiThread
  public ReleaseContentsListFragments_ViewBinding(ReleaseContentsListFragments target,
      View source) {
    this.target = target;

    // Fails with the quoted field description when the id is missing or has another view type.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.releasePager = Utils.findRequiredViewAsType(source, R.id.release_pager, "field 'releasePager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReleaseContentsListFragments target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.releasePager = null;
  }
}
