/*
 * Connects DrawableChoiceMenuFragment's four buttons to their views in the inflated layout and
 * routes their clicks to the fragment's onClick. The constructor looks up each id and stores the
 * view both in the fragment field and in a private field of its own, then sets a forwarding
 * listener. unbind clears the fragment fields and then uses the private references to remove the
 * listeners. Each binding may be unbound only once.
 */
package com.brivoro.android.colors.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class DrawableChoiceMenuFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind treats null as the sign that the bindings were
   * already cleared.
   */
  private DrawableChoiceMenuFragment target;

  /**
   * This class keeps its own references to the clickable views, so unbind can detach their
   * listeners whatever state the fragment's fields are in.
   */
  private View newCreateBtnView;
  private View newCreateCameraBtnView;
  private View newCreateCameraRollBtnView;
  private View makeHelpButtonView;

  @UiThread
  public DrawableChoiceMenuFragment_ViewBinding(final DrawableChoiceMenuFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from source and names the field and method in
    // its message. castView then checks that the view is a FrameLayout.
    view = Utils.findRequiredView(source, R.id.new_create_btn, "field 'newCreateBtn' and method 'onClick'");
    target.newCreateBtn = Utils.castView(view, R.id.new_create_btn, "field 'newCreateBtn'", FrameLayout.class);
    newCreateBtnView = view;
    // Every button gets the same forwarding listener, so onClick tells the buttons apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_create_camera_btn, "field 'newCreateCameraBtn' and method 'onClick'");
    target.newCreateCameraBtn = Utils.castView(view, R.id.new_create_camera_btn, "field 'newCreateCameraBtn'", FrameLayout.class);
    newCreateCameraBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_create_camera_roll_btn, "field 'newCreateCameraRollBtn' and method 'onClick'");
    target.newCreateCameraRollBtn = Utils.castView(view, R.id.new_create_camera_roll_btn, "field 'newCreateCameraRollBtn'", FrameLayout.class);
    newCreateCameraRollBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.makeHelpButton, "field 'makeHelpButton' and method 'onClick'");
    target.makeHelpButton = Utils.castView(view, R.id.makeHelpButton, "field 'makeHelpButton'", ImageButton.class);
    makeHelpButtonView = view;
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
    DrawableChoiceMenuFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields are nulled first. The listeners are then removed through this class's
    // own references, which stay set until the lines below.
    target.newCreateBtn = null;
    target.newCreateCameraBtn = null;
    target.newCreateCameraRollBtn = null;
    target.makeHelpButton = null;

    newCreateBtnView.setOnClickListener(null);
    newCreateBtnView = null;
    newCreateCameraBtnView.setOnClickListener(null);
    newCreateCameraBtnView = null;
    newCreateCameraRollBtnView.setOnClickListener(null);
    newCreateCameraRollBtnView = null;
    makeHelpButtonView.setOnClickListener(null);
    makeHelpButtonView = null;
  }
}
