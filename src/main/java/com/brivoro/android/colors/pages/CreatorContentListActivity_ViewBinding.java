/*
 * Connects CreatorContentListActivity's annotated fields to views in the inflated layout and
 * routes clicks on the error, follow and unfollow buttons to its onClick method. The constructor
 * looks up each view and assigns it to the activity. unbind reverses this, clearing those fields
 * and the click listeners, and can run only once per binding.
 */
package com.brivoro.android.colors.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;
import com.meg7.widget.CircleImageView;

public class CreatorContentListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already released.
   */
  private CreatorContentListActivity target;

  /**
   * The three clickable views are kept here because unbind must detach their listeners after the
   * activity's own fields are nulled.
   */
  private View errorBtnView;
  private View addFollowBtnView;
  private View removeFollowBtnView;

  @UiThread
  public CreatorContentListActivity_ViewBinding(CreatorContentListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is missing from
    // the layout or has another type, so every view listed here must exist in
    // creator_content_list_layout.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.categoryAnimater = Utils.findRequiredViewAsType(source, R.id.category_animater, "field 'categoryAnimater'", ViewAnimator.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    // Clickable views are first found as plain Views and then cast, so one reference both fills
    // the field and receives the listener.
    view = Utils.findRequiredView(source, R.id.error_btn, "field 'errorBtn' and method 'onClick'");
    target.errorBtn = Utils.castView(view, R.id.error_btn, "field 'errorBtn'", Button.class);
    errorBtnView = view;
    // ButterKnife's debouncing listener suppresses rapid repeated clicks before passing the view
    // to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
    target.mContentCount = Utils.findRequiredViewAsType(source, R.id.content_count, "field 'mContentCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_follow_btn, "field 'mAddFollowBtn' and method 'onClick'");
    target.mAddFollowBtn = Utils.castView(view, R.id.add_follow_btn, "field 'mAddFollowBtn'", Button.class);
    addFollowBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_follow_btn, "field 'mRemoveFollowBtn' and method 'onClick'");
    target.mRemoveFollowBtn = Utils.castView(view, R.id.remove_follow_btn, "field 'mRemoveFollowBtn'", Button.class);
    removeFollowBtnView = view;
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
    CreatorContentListActivity target = this.target;
    // A second unbind call throws rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.errorLayout = null;
    target.toolbar = null;
    target.recyclerView = null;
    target.categoryAnimater = null;
    target.mUserName = null;
    target.errorBtn = null;
    target.userIcon = null;
    target.mContentCount = null;
    target.mAddFollowBtn = null;
    target.mRemoveFollowBtn = null;

    // Removing the listeners keeps the views from calling into the released activity.
    errorBtnView.setOnClickListener(null);
    errorBtnView = null;
    addFollowBtnView.setOnClickListener(null);
    addFollowBtnView = null;
    removeFollowBtnView.setOnClickListener(null);
    removeFollowBtnView = null;
  }
}
