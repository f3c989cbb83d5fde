/*
 * Binds the fragment's layout views to its fields and sends clicks on ten of them to its single
 * onClick. The constructor looks up each view by id in the inflated source, casting it where the
 * field has a narrower type, and keeps each clickable view so that unbind can remove its listener.
 * unbind must run once, after the fragment no longer needs its views: it nulls every bound field
 * and detaches every listener, and a second call throws.
 */
package com.brivoro.android.colors.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.views.RecyclerViewHeader;

/**
 * The fragment calls unbind on the Unbinder it got from ButterKnife.bind as the last step of
 * onDestroyView.
 */
public class ReleaseContentsListPagerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private ReleaseContentsListPagerFragment target;

  /**
   * Kept only so unbind can clear the listener on the exact view it was set on, after the
   * fragment's own fields have been nulled.
   */
  private View errorBtnListenerView;
  private View nextPopularityListenerView;
  private View featuredWork1ListenerView;
  private View featuredWork2ListenerView;
  private View featuredWork3ListenerView;
  private View categoryBtnFavoriteListenerView;
  private View categoryBtnNewListenerView;
  private View categoryBtnRankingListenerView;
  private View categoryBtnListenerView;
  private View popupBackgroundListenerView;

  /**
   * Must run on the UI thread. Every lookup is required: a missing id throws at once instead of
   * leaving a null field, and castView throws when the view is not of the field's type.
   */
  @UiThread
  public ReleaseContentsListPagerFragment_ViewBinding(final ReleaseContentsListPagerFragment target, View source) {
    this.target = target;

    View view;
    // Views without click handling are looked up and cast in one call.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RecyclerViewHeader.class);
    target.popularityTitle = Utils.findRequiredViewAsType(source, R.id.popularity_title, "field 'popularityTitle'", TextView.class);
    target.framelayoutBase = Utils.findRequiredViewAsType(source, R.id.framelayout_base, "field 'framelayoutBase'", FrameLayout.class);
    target.releaseContentsAnimater = Utils.findRequiredViewAsType(source, R.id.release_contents_animater, "field 'releaseContentsAnimater'", ViewAnimator.class);
    // Each clickable view is found, cast into its field, kept for unbind and then given a
    // listener; the description names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.error_btn, "field 'errorBtn' and method 'onClick'");
    target.errorBtn = Utils.castView(view, R.id.error_btn, "field 'errorBtn'", Button.class);
    errorBtnListenerView = view;
    // The debouncing listener ignores a repeat click until the main thread re-enables clicks, so a
    // double tap reaches onClick once; each listener passes the clicked view so onClick can switch
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_popularity_btn, "field 'nextPopularityBtn' and method 'onClick'");
    target.nextPopularityBtn = Utils.castView(view, R.id.next_popularity_btn, "field 'nextPopularityBtn'", Button.class);
    nextPopularityListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.featured_work1, "field 'featuredWork1' and method 'onClick'");
    target.featuredWork1 = Utils.castView(view, R.id.featured_work1, "field 'featuredWork1'", ImageView.class);
    featuredWork1ListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.featured_work2, "field 'featuredWork2' and method 'onClick'");
    target.featuredWork2 = Utils.castView(view, R.id.featured_work2, "field 'featuredWork2'", ImageView.class);
    featuredWork2ListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.featured_work3, "field 'featuredWork3' and method 'onClick'");
    target.featuredWork3 = Utils.castView(view, R.id.featured_work3, "field 'featuredWork3'", ImageView.class);
    featuredWork3ListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_btn_favorite, "field 'categoryBtnFavorite' and method 'onClick'");
    target.categoryBtnFavorite = Utils.castView(view, R.id.category_btn_favorite, "field 'categoryBtnFavorite'", Button.class);
    categoryBtnFavoriteListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_btn_new, "field 'categoryBtnNew' and method 'onClick'");
    target.categoryBtnNew = Utils.castView(view, R.id.category_btn_new, "field 'categoryBtnNew'", Button.class);
    categoryBtnNewListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_btn_ranking, "field 'categoryBtnRanking' and method 'onClick'");
    target.categoryBtnRanking = Utils.castView(view, R.id.category_btn_ranking, "field 'categoryBtnRanking'", Button.class);
    categoryBtnRankingListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.categoryWindow = Utils.findRequiredViewAsType(source, R.id.category_window, "field 'categoryWindow'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.category_btn, "field 'categoryBtn' and method 'onClick'");
    target.categoryBtn = Utils.castView(view, R.id.category_btn, "field 'categoryBtn'", FloatingActionButton.class);
    categoryBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The popup background field is a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.popup_background, "field 'mPopupBackground' and method 'onClick'");
    target.mPopupBackground = view;
    popupBackgroundListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReleaseContentsListPagerFragment target = this.target;
    // The target is nulled next, so a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the fragment's view fields are null, which is why onDestroyView clears the
    // loader's listener before calling unbind.
    target.recyclerView = null;
    target.header = null;
    target.popularityTitle = null;
    target.framelayoutBase = null;
    target.releaseContentsAnimater = null;
    target.errorBtn = null;
    target.nextPopularityBtn = null;
    target.swipeRefreshLayout = null;
    target.featuredWork1 = null;
    target.featuredWork2 = null;
    target.featuredWork3 = null;
    target.categoryBtnFavorite = null;
    target.categoryBtnNew = null;
    target.categoryBtnRanking = null;
    target.categoryWindow = null;
    target.categoryBtn = null;
    target.mPopupBackground = null;

    // Listeners are removed through the views kept here rather than through the fragment's fields,
    // which were nulled just above.
    errorBtnListenerView.setOnClickListener(null);
    errorBtnListenerView = null;
    nextPopularityListenerView.setOnClickListener(null);
    nextPopularityListenerView = null;
    featuredWork1ListenerView.setOnClickListener(null);
    featuredWork1ListenerView = null;
    featuredWork2ListenerView.setOnClickListener(null);
    featuredWork2ListenerView = null;
    featuredWork3ListenerView.setOnClickListener(null);
    featuredWork3ListenerView = null;
    categoryBtnFavoriteListenerView.setOnClickListener(null);
    categoryBtnFavoriteListenerView = null;
    categoryBtnNewListenerView.setOnClickListener(null);
    categoryBtnNewListenerView = null;
    categoryBtnRankingListenerView.setOnClickListener(null);
    categoryBtnRankingListenerView = null;
    categoryBtnListenerView.setOnClickListener(null);
    categoryBtnListenerView = null;
    popupBackgroundListenerView.setOnClickListener(null);
    popupBackgroundListenerView = null;
  }
}
