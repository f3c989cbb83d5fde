/*
 * Binds StampDialogFragment's frame layout and cancel button from a view and routes cancel clicks
 * to target.onClick. The constructor fills the fields and attaches the listener; unbind clears
 * both and may run only once.
 */
package com.brivoro.android.colors.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class StampDialogFragment_ViewBinding implements Unbinder {
  private StampDialogFragment target;

  private View cancelBtnView;

  @UiThread
  public StampDialogFragment_ViewBinding(final StampDialogFragment target, View source) {
    this.target = target;

    View view;
    target.stumpFrameLayout = Utils.findRequiredViewAsType(source, R.id.stump_frame_layout, "field 'stumpFrameLayout'", FrameLayout.class);
    // Fetched as a plain View first, so the same reference serves both the field cast and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    // The debouncing listener ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StampDialogFragment target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stumpFrameLayout = null;
    target.cancelBtn = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
