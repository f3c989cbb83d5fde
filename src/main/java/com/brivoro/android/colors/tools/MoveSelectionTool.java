/*
 * Moves a selection by passing touch down, move and up to the native stroke calls at alpha 1.0.
 * Move redraws only the selection, release finishes the drawing, and reset releases the native
 * shift and control key states.
 */
package com.brivoro.android.colors.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.ui.views.CanvasView;

/**
 * 選択範囲移動ツール
 */
public class MoveSelectionTool implements Tool {

    private boolean isMoving = false;

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void reset(Bitmap bitmap) {
        PaintActivity.nKeyUpShift(bitmap);
        PaintActivity.nKeyUpControl(bitmap);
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
    }

    @Override
    public void onTouchMove(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();
        // Checked before this point is passed to nTouchMove.
        if (PaintActivity.nSelectMoving()) {
            isMoving = true;
        }
        PaintActivity.nTouchMove(bitmap, x, y, 1.0F);
        // While the selection moves, only the selection is redrawn; the full finish happens on
        // release.
        canvasView.refreshSelection();
    }

    @Override
    public void onTouchUp(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        PaintActivity.nTouchEnd(bitmap, event.getX(), event.getY(), 1.0F);
        canvasView.finishDrawing();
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
