/*
 * Binds the views of OtherPageActivity's layout into the activity's fields and routes taps on the
 * error button to the activity's onClick. unbind undoes all of it and may run only once. Each
 * lookup throws if its id is missing from source or the view has a different type, so a layout
 * change fails at bind time rather than later.
 */
package com.brivoro.android.colors.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class OtherPageActivity_ViewBinding implements Unbinder {
  private OtherPageActivity target;

  /**
   * Kept so unbind can detach the click listener, which reaches target through the anonymous
   * class.
   */
  private View errorBtnView;

  @UiThread
  public OtherPageActivity_ViewBinding(OtherPageActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", ProgressBar.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.textViewVersion = Utils.findRequiredViewAsType(source, R.id.textViewVersion, "field 'textViewVersion'", TextView.class);
    // Looked up once and cast separately because the same view feeds both the errorBtn field and
    // the listener; the description names both in any missing-view error.
    View view = Utils.findRequiredView(source, R.id.error_btn, "field 'errorBtn' and method 'onClick'");
    target.errorBtn = Utils.castView(view, R.id.error_btn, "field 'errorBtn'", Button.class);
    errorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.viewAnimator, "field 'viewAnimator'", ViewAnimator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail fast on the check above instead of clearing
    // fields twice.
    this.target = null;

    target.toolbar = null;
    target.progressLoading = null;
    target.gridView = null;
    target.textViewVersion = null;
    target.errorBtn = null;
    target.viewAnimator = null;

    errorBtnView.setOnClickListener(null);
    errorBtnView = null;
  }
}
