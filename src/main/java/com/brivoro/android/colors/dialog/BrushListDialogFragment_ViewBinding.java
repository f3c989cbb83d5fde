/*
 * Binds BrushListDialogFragment's view fields by id and routes both buttons' clicks to its onClick
 * through ButterKnife's debouncing listener. The constructor throws, naming the field, if a
 * required view is missing or has the wrong type. unbind may run only once: it nulls the fields
 * and detaches the click listeners, and a second call throws IllegalStateException.
 */
package com.brivoro.android.colors.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class BrushListDialogFragment_ViewBinding implements Unbinder {
  private BrushListDialogFragment target;

  /**
   * Button views are kept here so unbind can still detach their listeners after the fragment's
   * fields are nulled.
   */
  private View cancelBtnView;

  private View okBtnView;

  @UiThread
  public BrushListDialogFragment_ViewBinding(final BrushListDialogFragment target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    // The debouncing listener ignores a repeat click that arrives before the first click's
    // re-enable has run on the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRadioGroup1 = Utils.findRequiredViewAsType(source, R.id.radioGroup1, "field 'mRadioGroup1'", RadioGroup.class);
    target.mRadioAuto = Utils.findRequiredViewAsType(source, R.id.radio_auto, "field 'mRadioAuto'", RadioButton.class);
    target.mRadioFreehand = Utils.findRequiredViewAsType(source, R.id.radio_freehand, "field 'mRadioFreehand'", RadioButton.class);
    target.mRadioAdvanced = Utils.findRequiredViewAsType(source, R.id.radio_advanced, "field 'mRadioAdvanced'", RadioButton.class);
    target.mTextAssistNavigation = Utils.findRequiredViewAsType(source, R.id.text_assist_navigation, "field 'mTextAssistNavigation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrushListDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any second unbind call fail at the check above.
    this.target = null;

    target.listView = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.mRadioGroup1 = null;
    target.mRadioAuto = null;
    target.mRadioFreehand = null;
    target.mRadioAdvanced = null;
    target.mTextAssistNavigation = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
