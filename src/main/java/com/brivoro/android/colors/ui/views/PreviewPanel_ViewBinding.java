/*
 * Wires a PreviewPanel to the views inside it; this is the class ButterKnife.bind pairs with
 * PreviewPanel by name. The constructor looks up every annotated id in the source view and stores
 * the cast views in the panel's fields. For each clickable view it installs a
 * DebouncingOnClickListener that forwards to the panel's onClick, and keeps that view in a field
 * of its own. unbind reverses this by clearing the panel's fields and removing those listeners,
 * and it may run only once per binding.
 */
package com.brivoro.android.colors.ui.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.views.BrivoroSeekBar;

public class PreviewPanel_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the binding as already released.
   */
  private PreviewPanel target;

  /**
   * These are kept only so unbind can detach the click listeners; the panel's own fields are
   * nulled separately.
   */
  private View menuLineArtView;
  private View menuBackView;
  private View lineArtFixView;
  private View lineArtCancelView;
  private View menuStartDrawView;
  private View transformCancelView;
  private View transformFixView;
  private View menuTransformView;
  private View stampCancelView;
  private View stampFixView;
  private View rotateView;

  /**
   * Must run on the UI thread, as the annotation states; source is the view searched for the ids,
   * which is the panel itself when bound with ButterKnife.bind(this).
   */
  @UiThread
  public PreviewPanel_ViewBinding(PreviewPanel target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method from this
    // description, if the id is missing; castView throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.buttonPreviewMenuLineArt, "field 'mButtonPreviewMenuLineArt' and method 'onClick'");
    target.mButtonPreviewMenuLineArt = Utils.castView(view, R.id.buttonPreviewMenuLineArt, "field 'mButtonPreviewMenuLineArt'", Button.class);
    menuLineArtView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until its re-enable
    // post runs on the main thread, then calls doClick, which hands the view to the panel's single
    // onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPreviewMenuBack, "field 'mButtonPreviewMenuBack' and method 'onClick'");
    target.mButtonPreviewMenuBack = Utils.castView(view, R.id.buttonPreviewMenuBack, "field 'mButtonPreviewMenuBack'", Button.class);
    menuBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The radio buttons, the radio group and later the seek bar get no click handler, so they are
    // found and cast in one step and not kept in a field here.
    target.mRadioButtonLineArtType1 = Utils.findRequiredViewAsType(source, R.id.radioButtonLineArtType1, "field 'mRadioButtonLineArtType1'", RadioButton.class);
    target.mRadioButtonLineArtType2 = Utils.findRequiredViewAsType(source, R.id.radioButtonLineArtType2, "field 'mRadioButtonLineArtType2'", RadioButton.class);
    target.mRadioButtonLineArtType3 = Utils.findRequiredViewAsType(source, R.id.radioButtonLineArtType3, "field 'mRadioButtonLineArtType3'", RadioButton.class);
    target.mRadioGroupLineArtType = Utils.findRequiredViewAsType(source, R.id.radioGroupLineArtType, "field 'mRadioGroupLineArtType'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.buttonPreviewLineArtFix, "field 'mButtonPreviewLineArtFix' and method 'onClick'");
    target.mButtonPreviewLineArtFix = Utils.castView(view, R.id.buttonPreviewLineArtFix, "field 'mButtonPreviewLineArtFix'", Button.class);
    lineArtFixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPreviewLineArtCancel, "field 'mButtonPreviewLineArtCancel' and method 'onClick'");
    target.mButtonPreviewLineArtCancel = Utils.castView(view, R.id.buttonPreviewLineArtCancel, "field 'mButtonPreviewLineArtCancel'", Button.class);
    lineArtCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPreviewMenuStartDraw, "field 'mButtonPreviewMenuStartDraw' and method 'onClick'");
    target.mButtonPreviewMenuStartDraw = Utils.castView(view, R.id.buttonPreviewMenuStartDraw, "field 'mButtonPreviewMenuStartDraw'", Button.class);
    menuStartDrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPreviewTransformCancel, "field 'mButtonPreviewTransformCancel' and method 'onClick'");
    target.mButtonPreviewTransformCancel = Utils.castView(view, R.id.buttonPreviewTransformCancel, "field 'mButtonPreviewTransformCancel'", Button.class);
    transformCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPreviewTransformFix, "field 'mButtonPreviewTransformFix' and method 'onClick'");
    target.mButtonPreviewTransformFix = Utils.castView(view, R.id.buttonPreviewTransformFix, "field 'mButtonPreviewTransformFix'", Button.class);
    transformFixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPreviewMenuTransform, "field 'mButtonPreviewMenuTransform' and method 'onClick'");
    target.mButtonPreviewMenuTransform = Utils.castView(view, R.id.buttonPreviewMenuTransform, "field 'mButtonPreviewMenuTransform'", Button.class);
    menuTransformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPreviewStampCancel, "field 'mButtonPreviewStampCancel' and method 'onClick'");
    target.mButtonPreviewStampCancel = Utils.castView(view, R.id.buttonPreviewStampCancel, "field 'mButtonPreviewStampCancel'", Button.class);
    stampCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPreviewStampFix, "field 'mButtonPreviewStampFix' and method 'onClick'");
    target.mButtonPreviewStampFix = Utils.castView(view, R.id.buttonPreviewStampFix, "field 'mButtonPreviewStampFix'", Button.class);
    stampFixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The seek bar has the app's BrivoroSeekBar type; PreviewPanel attaches its own change
    // listener in setupViews.
    target.mSeekMaterialSize = Utils.findRequiredViewAsType(source, R.id.seek_material_size, "field 'mSeekMaterialSize'", BrivoroSeekBar.class);
    view = Utils.findRequiredView(source, R.id.button_rotate, "field 'mButtonRotate' and method 'onClick'");
    target.mButtonRotate = Utils.castView(view, R.id.button_rotate, "field 'mButtonRotate'", ImageButton.class);
    rotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The line-size buttons and group are bound last; setupViews reads them right after binding,
    // so a missing id fails here before any listener is attached.
    target.lineSize1 = Utils.findRequiredViewAsType(source, R.id.line_size1, "field 'lineSize1'", RadioButton.class);
    target.lineSize3 = Utils.findRequiredViewAsType(source, R.id.line_size3, "field 'lineSize3'", RadioButton.class);
    target.lineSize5 = Utils.findRequiredViewAsType(source, R.id.line_size5, "field 'lineSize5'", RadioButton.class);
    target.mLineSizeBtnGroup = Utils.findRequiredViewAsType(source, R.id.line_size_btn_group, "field 'mLineSizeBtnGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewPanel target = this.target;
    // A second unbind throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so from here on the binding counts as released.
    this.target = null;

    // The panel fields go back to null, so any panel code that uses them after unbind would hit
    // null references.
    target.mButtonPreviewMenuLineArt = null;
    target.mButtonPreviewMenuBack = null;
    target.mRadioButtonLineArtType1 = null;
    target.mRadioButtonLineArtType2 = null;
    target.mRadioButtonLineArtType3 = null;
    target.mRadioGroupLineArtType = null;
    target.mButtonPreviewLineArtFix = null;
    target.mButtonPreviewLineArtCancel = null;
    target.mButtonPreviewMenuStartDraw = null;
    target.mButtonPreviewTransformCancel = null;
    target.mButtonPreviewTransformFix = null;
    target.mButtonPreviewMenuTransform = null;
    target.mButtonPreviewStampCancel = null;
    target.mButtonPreviewStampFix = null;
    target.mSeekMaterialSize = null;
    target.mButtonRotate = null;
    target.lineSize1 = null;
    target.lineSize3 = null;
    target.lineSize5 = null;
    target.mLineSizeBtnGroup = null;

    // Each detached listener stops further clicks from reaching the panel; the view reference is
    // then dropped, so the binding holds no views.
    menuLineArtView.setOnClickListener(null);
    menuLineArtView = null;
    menuBackView.setOnClickListener(null);
    menuBackView = null;
    lineArtFixView.setOnClickListener(null);
    lineArtFixView = null;
    lineArtCancelView.setOnClickListener(null);
    lineArtCancelView = null;
    menuStartDrawView.setOnClickListener(null);
    menuStartDrawView = null;
    transformCancelView.setOnClickListener(null);
    transformCancelView = null;
    transformFixView.setOnClickListener(null);
    transformFixView = null;
    menuTransformView.setOnClickListener(null);
    menuTransformView = null;
    stampCancelView.setOnClickListener(null);
    stampCancelView = null;
    stampFixView.setOnClickListener(null);
    stampFixView = null;
    rotateView.setOnClickListener(null);
    rotateView = null;
  }
}
