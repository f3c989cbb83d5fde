/*
 * Binds FollowListPagerFragment's list, refresh layout, animator and two buttons to views in the
 * inflated layout. Clicks on the error and empty-data buttons are routed to the fragment's
 * onClick. Only those two clickable views are also kept in this class, so unbind can remove their
 * listeners after it clears all five fragment fields. A second unbind throws.
 */
package com.brivoro.android.colors.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class FollowListPagerFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind. unbind's null check uses it to refuse a second call.
   */
  private FollowListPagerFragment target;

  private View errorBtnView;
  private View emptyDataBtnView;

  @UiThread
  public FollowListPagerFragment_ViewBinding(final FollowListPagerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step. It is used for the views that need no
    // click listener.
    target.mListFollow = Utils.findRequiredViewAsType(source, R.id.list_follow, "field 'mListFollow'", ListView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.error_btn, "field 'mErrorBtn' and method 'onClick'");
    target.mErrorBtn = Utils.castView(view, R.id.error_btn, "field 'mErrorBtn'", Button.class);
    errorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mReleaseContentsAnimater = Utils.findRequiredViewAsType(source, R.id.release_contents_animater, "field 'mReleaseContentsAnimater'", ViewAnimator.class);
    view = Utils.findRequiredView(source, R.id.empty_data_btn, "field 'mEmptyDataBtn' and method 'onClick'");
    target.mEmptyDataBtn = Utils.castView(view, R.id.empty_data_btn, "field 'mEmptyDataBtn'", FrameLayout.class);
    emptyDataBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowListPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListFollow = null;
    target.mSwipeRefreshLayout = null;
    target.mErrorBtn = null;
    target.mReleaseContentsAnimater = null;
    target.mEmptyDataBtn = null;

    // The listeners are removed through the kept references because mErrorBtn and mEmptyDataBtn in
    // the fragment were already set to null above.
    errorBtnView.setOnClickListener(null);
    errorBtnView = null;
    emptyDataBtnView.setOnClickListener(null);
    emptyDataBtnView = null;
  }
}
