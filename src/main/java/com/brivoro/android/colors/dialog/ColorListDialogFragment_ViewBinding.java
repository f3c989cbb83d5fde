/*
 * Connects ColorListDialogFragment's list field to the inflated dialog view: the constructor looks
 * up R.id.list_color_palette as a required ListView and assigns it to the fragment, and unbind
 * sets that field back to null.
 */
package com.brivoro.android.colors.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class ColorListDialogFragment_ViewBinding implements Unbinder {
  private ColorListDialogFragment target;

  @UiThread
  public ColorListDialogFragment_ViewBinding(ColorListDialogFragment target, View source) {
    this.target = target;

    target.mListColorPalette = Utils.findRequiredViewAsType(source, R.id.list_color_palette, "field 'mListColorPalette'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorListDialogFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListColorPalette = null;
  }
}
