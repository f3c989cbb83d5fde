/*
 * Butter Knife binding for CaptureActivity. The constructor looks up the GPUImage view, the
 * contrast seek bar and the OK button by id and writes them into the activity's fields. unbind
 * nulls those fields once; a second call throws.
 */
package com.brivoro.android.colors.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CaptureActivity_ViewBinding implements Unbinder {
  private CaptureActivity target;

  @UiThread
  public CaptureActivity_ViewBinding(CaptureActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent from the layout or the view
    // has another type, and it names the field in the message.
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
    target.mContrastSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_line_width, "field 'mContrastSeekBar'", SeekBar.class);
    target.mOkButton = Utils.findRequiredViewAsType(source, R.id.button_ok, "field 'mOkButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaptureActivity target = this.target;
    // target is set to null right after this check, so any call after the first unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGPUImageView = null;
    target.mContrastSeekBar = null;
    target.mOkButton = null;
  }
}
