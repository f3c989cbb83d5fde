/*
 * Records the touch down point in startX and startY and does nothing else; move, up, draw, reset
 * and setAlpha are empty. It keeps a tool type set through setToolType.
 */
package com.brivoro.android.colors.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.ui.views.CanvasView;

/**
 * タッチ開始地点を記録するツール
 */
public class StartPointTool implements Tool {

    /**
     * Overwritten on each touch down with the event's float coordinates.
     */
    private float startX, startY;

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

        // 開始地点を設定
        startX = x;
        startY = y;
    }

    @Override
    public void onTouchMove(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {

    }

    @Override
    public void onTouchUp(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {

    }

    @Override
    public ToolType getToolType() {
        return toolType;
    }

    /**
     * Returned unchanged by getToolType; it is null until setToolType is called.
     */
    private ToolType toolType;

    @Override
    public void setToolType(ToolType toolType) {
        this.toolType = toolType;

    }
}
