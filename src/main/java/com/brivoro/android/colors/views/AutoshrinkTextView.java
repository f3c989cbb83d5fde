/*
 * Shrinks the text size until the current text fits the view's measured width, and checks again
 * after every measure pass. onMeasure runs the parent measure first, then autoshrink compares that
 * width with the pixel width of the text, measured with a separate Paint.
 */
package com.brivoro.android.colors.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoshrinkTextView extends TextView {

    private Paint textPaint = new Paint();

    public AutoshrinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void autoshrink() {
        float currentSize = this.getTextSize();
        float measureTextWidth = measureTextWidth(currentSize);
        // Steps down one pixel at a time; reaching 6 or less ends the loop and pins the size at 6.
        while (this.getMeasuredWidth() < measureTextWidth) {
            currentSize = currentSize - 1;
            if (currentSize <= 6) {
                currentSize = 6;
                break;
            }
            measureTextWidth = measureTextWidth(currentSize);
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
    }

    float measureTextWidth(float size) {
        textPaint.setTextSize(size);
        return textPaint.measureText(getText().toString());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (this.getMeasuredWidth() > 0) {
            autoshrink();
        }
    }

}
