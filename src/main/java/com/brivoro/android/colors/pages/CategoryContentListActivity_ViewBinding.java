/*
 * Connects the activity's annotated fields to views in the given source by resource id, and routes
 * clicks on the category and error buttons to the activity's onClick. Each lookup fails if the
 * view is missing or has the wrong type. unbind reverses this once: it nulls every field, removes
 * both click listeners and rejects a second call.
 */
package com.brivoro.android.colors.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.views.RecyclerViewHeader;

public class CategoryContentListActivity_ViewBinding implements Unbinder {
  private CategoryContentListActivity target;

  /**
   * Kept here because unbind nulls the activity's fields before it removes these listeners.
   */
  private View categoryButtonView;
  private View errorButtonView;

  @UiThread
  public CategoryContentListActivity_ViewBinding(CategoryContentListActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    target.mImageBanner = Utils.findRequiredViewAsType(source, R.id.image_banner, "field 'mImageBanner'", ImageView.class);
    target.mHeaderArea = Utils.findRequiredViewAsType(source, R.id.header_area, "field 'mHeaderArea'", RecyclerViewHeader.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    // One lookup serves both the field cast and the listener. The message names both uses, so a
    // missing view reports the field and the method together.
    view = Utils.findRequiredView(source, R.id.category_btn, "field 'categoryBtn' and method 'onClick'");
    target.categoryBtn = Utils.castView(view, R.id.category_btn, "field 'categoryBtn'", ImageButton.class);
    categoryButtonView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a burst of taps reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.categoryAnimater = Utils.findRequiredViewAsType(source, R.id.category_animater, "field 'categoryAnimater'", ViewAnimator.class);
    view = Utils.findRequiredView(source, R.id.error_btn, "field 'errorBtn' and method 'onClick'");
    target.errorBtn = Utils.castView(view, R.id.error_btn, "field 'errorBtn'", Button.class);
    errorButtonView = view;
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
    CategoryContentListActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.errorLayout = null;
    target.mImageBanner = null;
    target.mHeaderArea = null;
    target.toolbar = null;
    target.recyclerView = null;
    target.categoryBtn = null;
    target.categoryAnimater = null;
    target.errorBtn = null;

    // Removing the listeners stops clicks from reaching the activity after its fields are cleared.
    categoryButtonView.setOnClickListener(null);
    categoryButtonView = null;
    errorButtonView.setOnClickListener(null);
    errorButtonView = null;
  }
}
