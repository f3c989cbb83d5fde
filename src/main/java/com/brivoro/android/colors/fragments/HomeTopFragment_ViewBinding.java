/*
 * Sets HomeTopFragment's view fields from views found by id in the inflated layout and sends the
 * error button's clicks to onClick. unbind clears those fields again and removes the click
 * listener.
 */
package com.brivoro.android.colors.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.views.CustomBannerViewPager;
import com.brivoro.android.colors.views.WrappableViewPager;

public class HomeTopFragment_ViewBinding implements Unbinder {
  private HomeTopFragment target;

  /**
   * Kept so unbind can detach the click listener after the target field is cleared.
   */
  private View errorBtnView;

  @UiThread
  public HomeTopFragment_ViewBinding(final HomeTopFragment target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted field description when the id is missing or the view has another type.
    target.bannerPager = Utils.findRequiredViewAsType(source, R.id.banner_pager, "field 'bannerPager'", CustomBannerViewPager.class);
    target.viewPagerRecommends = Utils.findRequiredViewAsType(source, R.id.viewPagerRecommends, "field 'viewPagerRecommends'", WrappableViewPager.class);
    target.viewPagerRecommendedMovies = Utils.findRequiredViewAsType(source, R.id.view_pager_recommended_movies, "field 'viewPagerRecommendedMovies'", WrappableViewPager.class);
    // The error button is looked up once and serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.error_btn, "field 'errorBtn' and method 'onClick'");
    target.errorBtn = Utils.castView(view, R.id.error_btn, "field 'errorBtn'", Button.class);
    errorBtnView = view;
    // The debouncing listener ignores a repeat click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.categoryItemLayout = Utils.findRequiredViewAsType(source, R.id.category_item_layout, "field 'categoryItemLayout'", LinearLayout.class);
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.category_layout, "field 'categoryLayout'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.apiViewAnimator = Utils.findRequiredViewAsType(source, R.id.api_view_animator, "field 'apiViewAnimator'", ViewAnimator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTopFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerPager = null;
    target.viewPagerRecommends = null;
    target.viewPagerRecommendedMovies = null;
    target.errorBtn = null;
    target.categoryItemLayout = null;
    target.categoryLayout = null;
    target.swipeRefreshLayout = null;
    target.apiViewAnimator = null;

    // Detaching the listener drops its reference to the fragment.
    errorBtnView.setOnClickListener(null);
    errorBtnView = null;
  }
}
