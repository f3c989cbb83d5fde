/*
 * Draws freehand strokes by passing each touch point to PaintActivity's native stroke calls at
 * alpha 1.0. It redraws the view after down and move and finishes the drawing on release. A touch
 * down that lands on the settings target of the active layer also opens the material settings
 * panel with the current material color and width.
 */
package com.brivoro.android.colors.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.ui.views.CanvasView;

/**
 * ブラシツール
 */
public class BrushTool implements Tool {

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
        PaintActivity.nTouchBegin(bitmap, x, y, 1.0F);
        // Checked after nTouchBegin, using the touch point and the index of the active layer.
        if (PaintActivity.nIsSettingClicked(x, y, PaintActivity.nGetActiveLayer())) {
            canvasView.showMaterialSetting(PaintActivity.nGetMaterialColor(), PaintActivity.nGetMaterialWidth());
        }
        canvasView.refreshCanvas();
    }

    @Override
    public void onTouchMove(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        PaintActivity.nTouchMove(bitmap, event.getX(), event.getY(), 1.0F);
        canvasView.refreshCanvas();
    }

    @Override
    public void onTouchUp(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        PaintActivity.nTouchEnd(bitmap, event.getX(), event.getY(), 1.0F);
        canvasView.finishDrawing();
    }

    @Override
    public ToolType getToolType() {
        // No type is kept: this returns null, and setToolType ignores its argument.
        return null;
    }

    @Override
    public void setToolType(ToolType toolType) {
        ;
    }
}
