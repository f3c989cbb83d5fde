/*
 * Drives a drag on the canvas by passing touch points to the native PaintActivity calls, then puts
 * the native side into a select-transform state when the finger lifts. While a touch is active,
 * draw outlines the polygon whose corners come from nTransformAnchor, using the paint built in
 * onTouchDown. onTouchUp clears the flag, ends the native touch and calls beginTransform, which
 * passes the stored transformMode and a density-scaled anchor range before notifying the view.
 */
package com.brivoro.android.colors.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.ui.views.CanvasView;

/**
 * 変形ツール。<br>
 * Transform tool.
 */
public class TransformTool implements Tool {

    /**
     * ツールの種類<br>
     * Tool type
     */
    private ToolType toolType;

    /**
     * 選択範囲を描くため<br>
     * For drawing the selection area
     */
    private Paint paint;

    /**
     * 変形モード<br>
     * Transform mode
     */
    private int transformMode = 0;

    /**
     * タッチ中かどうか<br>
     * Whether a touch is in progress or not
     */
    private boolean active = false;

    @Override
    public ToolType getToolType() {
        return toolType;
    }

    @Override
    public void setAlpha(float alpha) {
        // 使わない<br>
        // Not used
    }

    @Override
    public void setToolType(ToolType toolType) {
        this.toolType = toolType;
    }

    /**
     * 変形モードを設定します。<br>
     * Set transform mode
     *
     * @param viewType transform mode
     */
    public void setTransformMode(int viewType) {
        transformMode = viewType;
    }

    @Override
    public void reset(Bitmap bmp) {
        // Clearing the flag stops draw from outlining the anchor polygon; the bitmap itself is not
        // changed.
        active = false;
    }

    @Override
    public void draw(Bitmap bmp, Canvas canvas) {
        if (active) {
            int[] anchor = PaintActivity.nTransformAnchor();
            // The anchor array holds flat x,y pairs, so eight ints give four vertices, (a[0],a[1])
            // through (a[6],a[7]).
            int count = anchor.length / 2;

            // アンカー座標を結んだ閉じたパスを描く<br>
            // Draw a closed path through the anchor points
            Path path = new Path();
            path.moveTo(1.0f * anchor[0], 1.0f * anchor[1]);

            for (int i = 1; i < count; ++i) {
                path.lineTo(1.0f * anchor[i * 2], 1.0f * anchor[i * 2 + 1]);
            }

            // Going back to the first vertex closes the outline.
            path.lineTo(1.0f * anchor[0], 1.0f * anchor[1]);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void onTouchDown(Bitmap bmp, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();

        // The paint is built before active is set to true, and draw only uses it while active is
        // true.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x8081D4FA);

        active = true;

        PaintActivity.nTouchBegin(bmp, x, y, 1.0f);

        canvasView.redrawCanvas();
    }

    @Override
    public void onTouchMove(Bitmap bmp, MotionEvent event, CanvasView canvasView) {
        PaintActivity.nTouchMove(bmp, event.getX(), event.getY(), 1.0f);
        canvasView.refreshCanvas();
    }

    @Override
    public void onTouchUp(Bitmap bmp, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();

        active = false;

        PaintActivity.nTouchEnd(bmp, x, y, 1.0f);
        canvasView.refreshCanvas();
        beginTransform(canvasView);
        canvasView.updateCanvas();
    }

    /**
     * 変形を開始します。<br>
     * Start transform
     *
     * @param canvasView {@link CanvasView} instance
     */
    public void beginTransform(CanvasView canvasView) {
        // Uses the value setTransformMode last stored, or 0 if it was never called.
        PaintActivity.nBeginSelectTransform(transformMode);

        // タッチのアンカー判定用のサイズ<br>
        // Set anchor judgment size for touch
        PaintActivity.nSetAnchorRange((int) (canvasView.getDensity() * 48.0));
        canvasView.updateCanvas();

        canvasView.onTransformStarted();
    }
}
