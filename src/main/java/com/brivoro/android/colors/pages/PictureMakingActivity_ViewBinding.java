/*
 * Connects PictureMakingActivity to its inflated layout. The constructor looks up each view by ID
 * in the source root, checks its class and assigns it into the activity's field. Seven of the
 * buttons also get a debounced click listener that forwards to the activity's single
 * onClick(View). unbind reverses this: it nulls the activity's fields, detaches those seven
 * listeners and can succeed only once.
 */
package com.brivoro.android.colors.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.ui.views.BrushShortcut;
import com.brivoro.android.colors.ui.views.CanvasView;
import com.brivoro.android.colors.ui.views.LoupeView;
import com.brivoro.android.colors.ui.views.PreviewPanel;

public class PictureMakingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind treats null here as the sign that bindings
   * were already cleared, so a second unbind throws.
   */
  private PictureMakingActivity target;

  /**
   * Each view that got a click listener is kept here so unbind can detach it. unbind nulls the
   * activity's own fields first, so after that these references are the only remaining handle.
   */
  private View viewButtonRedo;

  private View viewButtonUndo;

  private View viewOpenLayer;

  private View viewHandBtn;

  private View viewMenuBtn;

  private View viewReturnFullBtn;

  private View viewAssistFinish;

  /**
   * Must run on the UI thread, with source as a root that contains every ID listed. Each
   * findRequired call throws IllegalStateException naming the field when the ID is absent or the
   * view has another class, so a layout missing any of these views fails here at bind time rather
   * than later.
   */
  @UiThread
  public PictureMakingActivity_ViewBinding(final PictureMakingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view so that the same object both fills the typed field and
    // receives the listener.
    View view;
    target.mCanvasview = Utils.findRequiredViewAsType(source, R.id.canvasview, "field 'mCanvasview'", CanvasView.class);
    view = Utils.findRequiredView(source, R.id.buttonRedo, "field 'mButtonRedo' and method 'onClick'");
    target.mButtonRedo = Utils.castView(view, R.id.buttonRedo, "field 'mButtonRedo'", ImageButton.class);
    viewButtonRedo = view;
    // Through ButterKnife's DebouncingOnClickListener, one enabled flag is shared by every such
    // listener. A tap on any of these buttons therefore blocks taps on all the others until the
    // reset it posts to the main thread runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every bound button routes to this same method, so onClick has to tell them apart by the
        // View it receives, for example by its ID.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonUndo, "field 'mButtonUndo' and method 'onClick'");
    target.mButtonUndo = Utils.castView(view, R.id.buttonUndo, "field 'mButtonUndo'", ImageButton.class);
    viewButtonUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_layer, "field 'btnOpenLayer' and method 'onClick'");
    target.btnOpenLayer = Utils.castView(view, R.id.btn_open_layer, "field 'btnOpenLayer'", ImageButton.class);
    viewOpenLayer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hand_btn, "field 'mHandBtn' and method 'onClick'");
    target.mHandBtn = Utils.castView(view, R.id.hand_btn, "field 'mHandBtn'", ImageButton.class);
    viewHandBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_btn, "field 'mMenuBtn' and method 'onClick'");
    target.mMenuBtn = Utils.castView(view, R.id.menu_btn, "field 'mMenuBtn'", ImageButton.class);
    viewMenuBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.return_full_btn, "field 'returnFullBtn' and method 'onClick'");
    target.returnFullBtn = Utils.castView(view, R.id.return_full_btn, "field 'returnFullBtn'", ImageButton.class);
    viewReturnFullBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views are bound without listeners: the binding only assigns them here and nulls them
    // in unbind.
    target.imageResizeTransform = Utils.findRequiredViewAsType(source, R.id.image_resize_transform, "field 'imageResizeTransform'", ImageView.class);
    target.mButtonPinchGuide = Utils.findRequiredViewAsType(source, R.id.button_pinch_guide, "field 'mButtonPinchGuide'", Button.class);
    view = Utils.findRequiredView(source, R.id.button_assist_finish, "field 'mAssistFinish' and method 'onClick'");
    target.mAssistFinish = Utils.castView(view, R.id.button_assist_finish, "field 'mAssistFinish'", Button.class);
    viewAssistFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSubToolLayer = Utils.findRequiredViewAsType(source, R.id.sub_tool_layer, "field 'mSubToolLayer'", LinearLayout.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", LinearLayout.class);
    target.mPinchGuide = Utils.findRequiredViewAsType(source, R.id.pinch_guide, "field 'mPinchGuide'", LinearLayout.class);
    target.mAssistPanel = Utils.findRequiredViewAsType(source, R.id.assist_panel, "field 'mAssistPanel'", LinearLayout.class);
    target.mPreviewPanel = Utils.findRequiredViewAsType(source, R.id.preview_panel, "field 'mPreviewPanel'", PreviewPanel.class);
    target.toolViewAnimator = Utils.findRequiredViewAsType(source, R.id.toolViewAnimator, "field 'toolViewAnimator'", ViewAnimator.class);
    target.mTextMessageArea = Utils.findRequiredViewAsType(source, R.id.text_message_area, "field 'mTextMessageArea'", TextView.class);
    target.mTextAssistMessage = Utils.findRequiredViewAsType(source, R.id.text_assist_message, "field 'mTextAssistMessage'", TextView.class);
    target.mBrushShortcut = Utils.findRequiredViewAsType(source, R.id.brush_shortcut, "field 'mBrushShortcut'", BrushShortcut.class);
    target.mLoupeView = Utils.findRequiredViewAsType(source, R.id.loupeView, "field 'mLoupeView'", LoupeView.class);
  }

  /**
   * Clears every field the constructor set on the target, then detaches the seven click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    PictureMakingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCanvasview = null;
    target.mButtonRedo = null;
    target.mButtonUndo = null;
    target.btnOpenLayer = null;
    target.mHandBtn = null;
    target.mMenuBtn = null;
    target.returnFullBtn = null;
    target.imageResizeTransform = null;
    target.mButtonPinchGuide = null;
    target.mAssistFinish = null;
    target.mSubToolLayer = null;
    target.mHeader = null;
    target.mPinchGuide = null;
    target.mAssistPanel = null;
    target.mPreviewPanel = null;
    target.toolViewAnimator = null;
    target.mTextMessageArea = null;
    target.mTextAssistMessage = null;
    target.mBrushShortcut = null;
    target.mLoupeView = null;

    // Each anonymous listener captured the activity as the final constructor parameter. Detaching
    // the listeners drops that reference, so the views no longer keep the activity reachable.
    viewButtonRedo.setOnClickListener(null);
    viewButtonRedo = null;
    viewButtonUndo.setOnClickListener(null);
    viewButtonUndo = null;
    viewOpenLayer.setOnClickListener(null);
    viewOpenLayer = null;
    viewHandBtn.setOnClickListener(null);
    viewHandBtn = null;
    viewMenuBtn.setOnClickListener(null);
    viewMenuBtn = null;
    viewReturnFullBtn.setOnClickListener(null);
    viewReturnFullBtn = null;
    viewAssistFinish.setOnClickListener(null);
    viewAssistFinish = null;
  }
}
