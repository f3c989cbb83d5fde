/*
 * Draws a brush preview: a filled circle whose size follows the brush width, in the brush color
 * and alpha, below a label from the inflated layout. Vertical drags don't change the width
 * themselves; onTouchEvent reports start, whole-dp steps and end to a CircleSeekBarListener, which
 * can push values back through setWidth and setText. onSizeChanged stores the size and builds the
 * round checkered bitmap shown behind a full-size brush; that bitmap is freed on detach and
 * rebuilt on reattach.
 */
package com.brivoro.android.colors.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.util.FileUtils;

public class CircleSeekBar extends LinearLayout {

    private Bitmap checkeredBitmap;
    private int viewWidth = 0;
    private int brushWidth = 0; //100 max
    private float maxBrushSize;
    private TextView progressText;
    private Paint brushPaint;
    private float touchStartY;
    private double density;
    private int viewHeight;
    private int centerOffset;
    private CircleSeekBarListener listener;
    private int borderWidth;

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default, so drawing is switched back on or the circle
        // would never appear.
        this.setWillNotDraw(false);
        inflate(getContext(), R.layout.layout_circle_seek_bar, this);

        maxBrushSize = getResources().getInteger(R.integer.max_brush_size);

        progressText = (TextView) findViewById(R.id.textView_progress);
        brushPaint = new Paint();
        brushPaint.setColor(Color.BLACK);
        brushPaint.setAntiAlias(true); //anti alias

        density =  getResources().getDisplayMetrics().density;
        // A 1dp border in pixels, taken off the checkered bitmap's size and used to shift it by
        // half.
        borderWidth = (int) (1.0D * density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view reattached at the size it had gets no onSizeChanged, so the checkered bitmap
        // released on detach is rebuilt here.
        if (null == checkeredBitmap && viewWidth > 0) {
            onSizeChanged(viewWidth, viewHeight, viewWidth, viewHeight);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != checkeredBitmap) {
            checkeredBitmap.recycle();
            checkeredBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a view 200px wide with brushWidth 50 and maxBrushSize 100 gives percent 0.5 and
        // a diameter of max(80, 20) = 80, so radius 40; the 10% floor keeps small brushes at a
        // radius of at least 10px here.
        float percent = (float)brushWidth / maxBrushSize;
        //80% of width
        float radius = (float)(int)(Math.max(viewWidth * percent * 0.8, viewWidth * 0.1) / 2);

        // At full size, a checkered circle is drawn behind the brush. checkeredBitmap is built in
        // onSizeChanged (and again on reattach), so this needs a size first. The offset is
        // (width - 0.8 * width) / 2 plus half the border.
        if (percent == 1.0) {
            float checkeredOffset = (float)(viewWidth * 0.2 / 2) + (float)borderWidth / 2;
            canvas.drawBitmap(checkeredBitmap, checkeredOffset, checkeredOffset + centerOffset * 2, null);
        }

        // The center is moved down by centerOffset, which is half the amount by which the height
        // exceeds the width.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2 + centerOffset, radius, brushPaint);

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // The parent state is unwrapped from the Bundle before super restores it; alpha is applied
        // after color because setColor also replaces the paint's alpha.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            state = bundle.getParcelable("instance_state");
            brushWidth = bundle.getInt("brush_width");
            progressText.setText(bundle.getString("text"));
            brushPaint.setColor(bundle.getInt("color"));
            brushPaint.setAlpha(bundle.getInt("alpha"));
            invalidate();
        }
        super.onRestoreInstanceState(state);

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instance_state", super.onSaveInstanceState());
        bundle.putInt("brush_width", brushWidth);
        bundle.putString("text", progressText.getText().toString());
        bundle.putInt("color", brushPaint.getColor());
        bundle.putInt("alpha", brushPaint.getAlpha());
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // A brushWidth of 0 means nothing has been set or restored yet, so the first sized pass
        // shows the brush at maximum.
        if (0 == brushWidth) {
            brushWidth = (int) maxBrushSize;
        }
        centerOffset = (viewHeight - viewWidth) / 2;

        // Decoded and scaled on each size change to 80% of the width minus the border, then cut
        // into a circle.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_checkered_pattern);
        bitmap = Bitmap.createScaledBitmap(bitmap,
                (int)(viewWidth * 0.8) - borderWidth,
                (int)(viewWidth * 0.8) - borderWidth,
                false);

        checkeredBitmap = FileUtils.toCircleBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The listener is called without a null check, so it has to be set before the view
                // is touched.
                touchStartY = event.getY();
                listener.onDragStart();
                break;

            case MotionEvent.ACTION_MOVE:
                // Upward movement is positive. The pixel distance is cut to whole dp steps and is
                // reported only once at least one step is reached, which also resets the start;
                // e.g. at density 2 a 5px rise sends 2 and drops the leftover half step.
                double deltaY = touchStartY - event.getY();
                int progressDelta = (int)(deltaY / density);
                if (Math.abs(progressDelta) > 0) {
                    listener.onDragMove(progressDelta);
                    touchStartY = event.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
                listener.onDragEnd();
                break;
        }
        return true;
    }

    public void setAlpha(int alpha) {
        // Alpha is given as a percentage: 50 becomes (int) 127.5 = 127 on the 0..255 scale.
        brushPaint.setAlpha((int) (alpha * 255 / 100f));
        invalidate();
    }

    public void setColor(int color) {
        brushPaint.setColor(color);
        invalidate();
    }

    public void setListener(CircleSeekBarListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        progressText.setText(text);
    }

    public void setWidth(int width) {
        // clamp to the range 1..100
        if (width > 100) {
            brushWidth = 100;
        } else if (width < 1) {
            brushWidth = 1;
        } else {
            brushWidth = width;
        }
        invalidate();
    }

    public interface CircleSeekBarListener {
        void onDragStart();
        void onDragMove(int delta);
        void onDragEnd();
    }
}
