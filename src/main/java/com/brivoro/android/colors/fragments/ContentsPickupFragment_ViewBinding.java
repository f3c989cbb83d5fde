/*
 * Binds the fragment's annotated view fields to views in the inflated layout and routes twelve
 * buttons to the fragment's onClick. ButterKnife.bind in onCreateView runs the constructor, which
 * looks up every view, fills the fields and attaches click listeners. The fragment keeps the
 * result as an Unbinder. Its single unbind call in onDestroyView clears those fields and detaches
 * every listener again. Every bound view is required, so a layout that lacks one of these ids
 * fails at bind time rather than on first click.
 */
package com.brivoro.android.colors.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;
import com.meg7.widget.CircleImageView;

public class ContentsPickupFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which lets unbind detect a second call.
   */
  private ContentsPickupFragment target;

  /**
   * Each view with a click listener is kept here so unbind can detach the listener. That includes
   * the four buttons that have no field on the fragment.
   */
  private View favoriteOnButtonView;

  private View moreBtnView;

  private View favoriteButtonView;

  private View shareButtonView;

  private View criateDrawBtnView;

  private View postDrawImageBtnView;

  private View deleteBtnView;

  private View lineEditBtnView;

  private View backBtnView;

  private View exportBtnView;

  private View userNameView;

  private View userIconView;

  @UiThread
  public ContentsPickupFragment_ViewBinding(final ContentsPickupFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and the
    // quoted description names the field in that error.
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", LinearLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    // The view is found as a plain View and then cast. The same reference serves as the field
    // value, the stored view and the listener owner.
    view = Utils.findRequiredView(source, R.id.more_btn, "field 'moreBtn' and method 'onClick'");
    target.moreBtn = Utils.castView(view, R.id.more_btn, "field 'moreBtn'", ImageButton.class);
    moreBtnView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks, on top of the timed disable
    // that the fragment's onClick applies itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn, "field 'shareButton' and method 'onClick'");
    target.shareButton = Utils.castView(view, R.id.share_btn, "field 'shareButton'", ImageButton.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.content_favorite_btn, "field 'favoriteButton' and method 'onClick'");
    target.favoriteButton = Utils.castView(view, R.id.content_favorite_btn, "field 'favoriteButton'", Button.class);
    favoriteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.content_favorite_on_btn, "field 'favoriteOnButton' and method 'onClick'");
    target.favoriteOnButton = Utils.castView(view, R.id.content_favorite_on_btn, "field 'favoriteOnButton'", Button.class);
    favoriteOnButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.export_btn, "field 'exportBtn' and method 'onClick'");
    target.exportBtn = Utils.castView(view, R.id.export_btn, "field 'exportBtn'", ImageButton.class);
    exportBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
    target.userIcon = Utils.castView(view, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
    userIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_name, "field 'userName' and method 'onClick'");
    target.userName = Utils.castView(view, R.id.user_name, "field 'userName'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This button and the next three are looked up only to receive the click method. The fragment
    // has no field for them, so only the stored view references them.
    view = Utils.findRequiredView(source, R.id.criate_draw_btn, "method 'onClick'");
    criateDrawBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_draw_image_btn, "method 'onClick'");
    postDrawImageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.line_edit_btn, "method 'onClick'");
    lineEditBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_btn, "method 'onClick'");
    deleteBtnView = view;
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
    ContentsPickupFragment target = this.target;
    // A second unbind finds target already null and throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops it from holding views of a destroyed layout.
    target.statusLayout = null;
    target.headerLayout = null;
    target.moreBtn = null;
    target.backBtn = null;
    target.shareButton = null;
    target.favoriteButton = null;
    target.favoriteOnButton = null;
    target.exportBtn = null;
    target.userIcon = null;
    target.userName = null;

    // Listeners are removed through the stored references because some of these views have no
    // fragment field left to reach them by.
    moreBtnView.setOnClickListener(null);
    moreBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    favoriteButtonView.setOnClickListener(null);
    favoriteButtonView = null;
    favoriteOnButtonView.setOnClickListener(null);
    favoriteOnButtonView = null;
    exportBtnView.setOnClickListener(null);
    exportBtnView = null;
    userIconView.setOnClickListener(null);
    userIconView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
    criateDrawBtnView.setOnClickListener(null);
    criateDrawBtnView = null;
    postDrawImageBtnView.setOnClickListener(null);
    postDrawImageBtnView = null;
    lineEditBtnView.setOnClickListener(null);
    lineEditBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
