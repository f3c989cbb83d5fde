/*
 * Pans the canvas with one finger. Touch down records the start point and starts scrolling on the
 * view. Each move, and the release, scrolls by the difference from the previous point and then
 * stores the new point; the release also ends the scroll. The tool also stores a tool type for
 * getToolType.
 */
package com.brivoro.android.colors.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.ui.views.CanvasView;

/**
 * 手のひらツール
 */
public class HandTool implements Tool {

    /**
     * Previous point in whole pixels. Coordinates are truncated, so a down at (100.7, 50.2)
     * followed by a move to (110.9, 45.0) scrolls by (10, -5).
     */
    private int lastX, lastY;
    private int currentX, currentY;

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void reset(Bitmap bitmap) {

    }

    @Override
    public void draw(Bitmap bitmap, Canvas canvas) {

    }

    @Override
    public void onTouchDown(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();

        PaintActivity.nClearDirty();
        lastX = (int) x;
        lastY = (int) y;
        canvasView.startScroll();
    }

    @Override
    public void onTouchMove(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();

        // Any exception during a move is caught and ignored, and the gesture carries on.
        try {
            currentX = (int) x;
            currentY = (int) y;
            int dx = currentX - lastX;
            int dy = currentY - lastY;
            lastX = currentX;
            lastY = currentY;
            canvasView.scrollCanvas((float) dx, (float) dy);
        } catch (Exception e) {

        }
    }

    @Override
    public void onTouchUp(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();
        // Exceptions here are also caught and ignored; if scrollCanvas throws, endScroll is not
        // reached.
        try {
            currentX = (int) x;
            currentY = (int) y;
            int dx = currentX - lastX;
            int dy = currentY - lastY;
            lastX = currentX;
            lastY = currentY;

            canvasView.scrollCanvas((float) dx, (float) dy);
            canvasView.endScroll();

        } catch (Exception e) {

        }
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
