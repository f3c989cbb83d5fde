/*
 * Binds and releases StampsFragment's gridView: the constructor looks up R.id.gridView in the
 * inflated view and stores it in the fragment, and unbind clears that field and the held target,
 * so a second unbind throws.
 */
package com.brivoro.android.colors.views.stampPalette;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class StampsFragment_ViewBinding implements Unbinder {
  private StampsFragment target;

  @UiThread
  public StampsFragment_ViewBinding(StampsFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StampsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
