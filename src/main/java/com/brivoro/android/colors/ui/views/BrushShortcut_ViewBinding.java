/*
 * Binds the seven view fields of BrushShortcut to child views found by id in a source view, and
 * clears them again on unbind. The constructor is marked for the UI thread and stops with an error
 * if a required view is missing or has the wrong type. unbind may be called only once per binding.
 */
package com.brivoro.android.colors.ui.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.views.CircleSeekBar;

/**
 * ペンショートカットクラスのViewバインダ
 */
public class BrushShortcut_ViewBinding implements Unbinder {
    private BrushShortcut target;

    @UiThread
    public BrushShortcut_ViewBinding(BrushShortcut target, View source) {
        this.target = target;

        // Each lookup requires a view with the given id and type; the quoted field name is used in
        // the error raised when one is missing or mistyped.
        target.mImageButtonCloseBrushShortcut = Utils.findRequiredViewAsType(source, R.id.imageButtonCloseBrushShortcut, "field 'mImageButtonCloseBrushShortcut'", ImageButton.class);
        target.mCircleSeekBarBrushWidth = Utils.findRequiredViewAsType(source, R.id.circleSeekBar_brush_width, "field 'mCircleSeekBarBrushWidth'", CircleSeekBar.class);
        target.mCircleSeekBarBrushOpaque = Utils.findRequiredViewAsType(source, R.id.circleSeekBar_brush_opaque, "field 'mCircleSeekBarBrushOpaque'", CircleSeekBar.class);
        target.mLinearLayoutBrushShortcutContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_brush_shortcut_container, "field 'mLinearLayoutBrushShortcutContainer'", LinearLayout.class);
        target.mImageButtonSwitchToolPen = Utils.findRequiredViewAsType(source, R.id.imageButtonSwitchToolPen, "field 'mImageButtonSwitchToolPen'", ImageButton.class);
        target.mImageButtonSwitchToolEraser = Utils.findRequiredViewAsType(source, R.id.imageButtonSwitchToolEraser, "field 'mImageButtonSwitchToolEraser'", ImageButton.class);
        target.mTextViewSwitch = Utils.findRequiredViewAsType(source, R.id.textView_switch, "field 'mTextViewSwitch'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BrushShortcut target = this.target;
        // A second unbind throws because target is already null. The reference is dropped before
        // the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // BrushShortcut methods that touch these fields must not run after unbind, since each
        // would then dereference null.
        target.mImageButtonCloseBrushShortcut = null;
        target.mCircleSeekBarBrushWidth = null;
        target.mCircleSeekBarBrushOpaque = null;
        target.mLinearLayoutBrushShortcutContainer = null;
        target.mImageButtonSwitchToolPen = null;
        target.mImageButtonSwitchToolEraser = null;
        target.mTextViewSwitch = null;
    }
}
