/*
 * Binds and releases StampsPagerFragment's three views: the constructor looks up the pager, the
 * view animator and the tab layout by ID in the inflated view and stores them in the fragment, and
 * unbind nulls them along with the held target.
 */
package com.brivoro.android.colors.views.stampPalette;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class StampsPagerFragment_ViewBinding implements Unbinder {
  private StampsPagerFragment target;

  @UiThread
  public StampsPagerFragment_ViewBinding(StampsPagerFragment target, View source) {
    this.target = target;

    target.viewPagerStamps = Utils.findRequiredViewAsType(source, R.id.viewPagerStamps, "field 'viewPagerStamps'", ViewPager.class);
    target.viewAnimatorStampsPager = Utils.findRequiredViewAsType(source, R.id.viewAnimatorStampsPager, "field 'viewAnimatorStampsPager'", ViewAnimator.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StampsPagerFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerStamps = null;
    target.viewAnimatorStampsPager = null;
    target.tabLayout = null;
  }
}
