/*
 * A tool whose touch, draw, reset and alpha methods all do nothing. It only stores the tool type
 * given to setToolType and returns it from getToolType.
 */
package com.brivoro.android.colors.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.ui.views.CanvasView;

/**
 * 何もしないダミーのツール
 */
public class StubTool implements Tool {

    /**
     * Null until setToolType is called.
     */
    private ToolType toolType;

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void reset(Bitmap bitmap) {

    }

    @Override
    public void draw(Bitmap bitmap, Canvas canvas) {

    }

    /**
     * Touch events leave the bitmap, the native state and the view unchanged.
     */
    @Override
    public void onTouchDown(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {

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

    @Override
    public void setToolType(ToolType toolType) {
        this.toolType = toolType;
    }
}
