/*
 * Draws a straight line. Touch down starts a native stroke at the start point. Each move sends the
 * current point to the native stroke and stores it as the end of a preview line. Release ends the
 * stroke and finishes the drawing. isActive gates move and up, and isDrawing limits the preview to
 * the time between down and up.
 */
package com.brivoro.android.colors.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.ui.views.CanvasView;
import com.brivoro.android.colors.util.PaintProvider;

/**
 * 直線ツール
 */
public class LineTool implements Tool {

    /**
     * The preview shows only while both flags are true; isDrawing is cleared on every release.
     */
    private boolean isDrawing = false;
    private boolean isActive = false;
    private float startX, startY, endX, endY;

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void reset(Bitmap bitmap) {
        isDrawing = false;
        isActive = false;
    }

    @Override
    public void draw(Bitmap bitmap, Canvas canvas) {
        if (isDrawing && isActive) {
            canvas.drawLine(startX, startY, endX, endY, PaintProvider.getLinePaint());
        }
    }

    @Override
    public void onTouchDown(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();
        // Reset first so that a refused touch leaves move and up doing nothing. In mode 2, a touch
        // outside the selection is refused.
        isActive = false;
        if (PaintActivity.nGetNurieMode() == 2 && !PaintActivity.nIsSelectInside(x, y)) {
            return;
        }
        isDrawing = true;
        isActive = true;
        startX = x;
        startY = y;
        PaintActivity.nClearDirty();
        PaintActivity.nTouchBegin(bitmap, x, y, 1.0F);
    }

    @Override
    public void onTouchMove(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();
        if (!isActive) {
            return;
        }
        isDrawing = true;
        endX = x;
        endY = y;
        PaintActivity.nTouchMove(bitmap, x, y, 1.0F);
        canvasView.refreshCanvas();
    }

    @Override
    public void onTouchUp(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();
        isDrawing = false;
        if (!isActive) {
            isActive = false;
        } else {
            // Only an accepted touch ends the stroke and finishes the drawing.
            PaintActivity.nTouchEnd(bitmap, x, y, 1.0F);
            canvasView.finishDrawing();
        }
    }

    @Override
    public ToolType getToolType() {
        return null;
    }

    @Override
    public void setToolType(ToolType type) {
        ;
    }
}
