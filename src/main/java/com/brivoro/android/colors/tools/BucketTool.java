/*
 * Fills a region on release; touch down only clears native dirty state and move only redraws. On
 * touch up, a point outside any current selection first builds a selection from the bitmap at that
 * point. Whenever a selection then exists, it is filled, cleared and the drawing finished.
 */
package com.brivoro.android.colors.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.ui.views.CanvasView;

/**
 * バケツツール
 */
public class BucketTool implements Tool {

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
    }

    @Override
    public void onTouchMove(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();
        canvasView.refreshCanvas();
    }

    @Override
    public void onTouchUp(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();
        Log.d("onTouchUp", "BucketTool:" + PaintActivity.nGetActiveLayer());
        // The selection is made while layer 1 is active, and then layer 0 is set active.
        if (!PaintActivity.nIsSelectInside(x, y)) {
            PaintActivity.nSetActiveLayer(1);
            PaintActivity.nMakeSelectArea(bitmap, x, y);
            PaintActivity.nSetActiveLayer(0);
        }
        // True either for an existing selection tapped inside or for one just built. With no
        // selection, nothing is filled and finishDrawing is not called.
        if (PaintActivity.nSelectExists()) {
            PaintActivity.nEventFillSelect();
            PaintActivity.nSelectClear();
            canvasView.finishDrawing();
        }
    }

    @Override
    public ToolType getToolType() {
        return null;
    }

    @Override
    public void setToolType(ToolType toolType) {
        ;
    }
}
