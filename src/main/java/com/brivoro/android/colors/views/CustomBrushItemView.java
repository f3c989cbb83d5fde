/*
 * Shows one brush as a list row, with a preview image and a radio button inflated from
 * list_item_brush; the Checkable state is handed entirely to that radio button.
 */
package com.brivoro.android.colors.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.model.Brush;

public class CustomBrushItemView extends FrameLayout implements Checkable {

    private RadioButton radioButton;
    private Brush brush = null;

    public CustomBrushItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomBrushItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent and then added, so the row sits inside this frame as a single
        // child.
        addView(inflate(getContext(), R.layout.list_item_brush, null));
        radioButton = (RadioButton) findViewById(R.id.brush_btn);
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
        ImageView brushPreview = (ImageView)findViewById(R.id.imageView_brush_preview);
        // The preview shows the brush's thumbnail resource; getBrushName reads the stored brush,
        // so setBrush has to run first.
        brushPreview.setImageResource(brush.mThumbnail);
    }

    public String getBrushName() {
        return brush.mName;
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    public void setBrushName(String name) {
        // The name goes on the same radio button that holds the checked state.
        RadioButton radioButton = (RadioButton) this.findViewById(R.id.brush_btn);
        radioButton.setText(name);
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);

    }
    @Override
    public void toggle() {
        // intentionally does nothing
    }

}
