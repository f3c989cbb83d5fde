/*
 * Samples a color from the canvas under the finger. While the finger is down, draw shows a ring at
 * the finger whose center band shows the color under it. On release the tool samples the release
 * point, sets that color as the native paint color, reports it to the view and switches the view
 * back to the tool type held in toolType.
 */
package com.brivoro.android.colors.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.ui.views.CanvasView;

/**
 * スポイトツール
 */
public class ColorPickerTool implements Tool {

    /**
     * True between touch down and touch up; draw does nothing while it is false.
     */
    private boolean isActive = false;
    private float cursorX, cursorY;
    /**
     * Taken from the view on each touch down; it scales the ring radius and stroke widths.
     */
    private float density;
    private Paint paint;

    public ColorPickerTool() {
        this.paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void reset(Bitmap bitmap) {
        isActive = false;
    }

    @Override
    public void draw(Bitmap bitmap, Canvas canvas) {
        if (!isActive) return;

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(density * 12);
        // Three strokes on one circle of radius 48 × density, each narrower and centered on the
        // same path, leave white and black edges around the sampled color. At density 2 the radius
        // is 96 and the widths are 24, 20 and 16.
        canvas.drawCircle(cursorX, cursorY, density * 48, paint);

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(density * 10);
        canvas.drawCircle(cursorX, cursorY, density * 48, paint);

        // The returned array is read as red, green and blue at indices 0 to 2.
        int[] color = PaintActivity.nSpoitColor((int) cursorX, (int) cursorY);
        paint.setColor(Color.rgb(color[0], color[1], color[2]));
        paint.setStrokeWidth(density * 8);
        canvas.drawCircle(cursorX, cursorY, density * 48, paint);
    }

    @Override
    public void onTouchDown(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();

        density = canvasView.getDensity();

        isActive = true;
        cursorX = x;
        cursorY = y;
        canvasView.refreshCanvas();
    }

    @Override
    public void onTouchMove(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();
        cursorX = x;
        cursorY = y;
        canvasView.refreshCanvas();
    }

    @Override
    public void onTouchUp(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();
        isActive = false;
        canvasView.refreshCanvas();

        // 保持しているツールに戻す
        canvasView.setCurrentTool(toolType);

        // スポイトで選択した色を設定
        int[] color = PaintActivity.nSpoitColor((int) x, (int) y);
        PaintActivity.nSetColor(color[0], color[1], color[2]);
        canvasView.onColorPicked(Color.rgb(color[0], color[1], color[2]));
    }

    @Override
    public ToolType getToolType() {
        return toolType;
    }

    private ToolType toolType;

    @Override
    public void setToolType(ToolType toolType) {
        this.toolType = toolType;
    }
}
