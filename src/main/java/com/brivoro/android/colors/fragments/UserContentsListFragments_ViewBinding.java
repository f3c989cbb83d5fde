/*
 * ButterKnife binding for UserContentsListFragments. The constructor looks up the tab strip and
 * the pager by id and stores them in the fragment's fields. findRequiredViewAsType fails if either
 * view is missing or has another type. unbind sets both fields to null. A second unbind throws
 * IllegalStateException, because the target is already cleared.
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

public class UserContentsListFragments_ViewBinding implements Unbinder {
  private UserContentsListFragments target;

  @UiThread
  public UserContentsListFragments_ViewBinding(UserContentsListFragments target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.userContentsPager = Utils.findRequiredViewAsType(source, R.id.user_contents_pager, "field 'userContentsPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserContentsListFragments target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.userContentsPager = null;
  }
}
