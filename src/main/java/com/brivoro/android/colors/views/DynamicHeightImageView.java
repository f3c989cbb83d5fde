package com.brivoro.android.colors.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A View that keeps its height at a set ratio
 * relative to its width.
 * e.g. if heightRatio = 1.5
 *      and then the width is set to 240
 *      the height will be set to 360.
 */
public class DynamicHeightImageView extends ImageView {

    private double heightRatio;
    
    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    /**
     * Sets this view's ratio of height to width,
     * and forces it to recalculate its layout.
     */
    public void setHeightRatio(double heightRatio) {
        // Skips the relayout when the ratio is unchanged.
        if (heightRatio != this.heightRatio) {
            this.heightRatio = heightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0 (the default) or below falls back to normal measuring. The spec size is
        // used whatever its mode; for example, 240 at a ratio of 0.5 gives a height of 120.
        if (heightRatio > 0.0) {
            // set the view's height based on its width
            // and the height-to-width ratio
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width*heightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
