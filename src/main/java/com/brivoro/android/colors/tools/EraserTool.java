/*
 * Erases either by stroke or by region, chosen by nIsEraserBucket. In stroke mode, touch down
 * picks an alpha from the native mode and the selection, and move and up pass that alpha, or 1.0,
 * to the native stroke calls. In region mode, down and move do nothing, and touch up builds a
 * selection at the point and clears the layer inside it.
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
 * 消しゴムツール
 */
public class EraserTool implements Tool {

    /**
     * Stroke alpha kept from touch down for move and up. setAlpha can overwrite it, but the next
     * stroke-mode touch down in a mode other than 1 recomputes it.
     */
    private float alpha = 1.0F;

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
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

        if (!PaintActivity.nIsEraserBucket()) {
            if (PaintActivity.nGetNurieMode() == 1) {
                PaintActivity.nClearDirty();
                PaintActivity.nTouchBegin(bitmap, x, y, 1.0F);
            } else {
                // Mode 0 gives 1.0 inside the selection. Other modes need the point inside the
                // selection and no multi-select, so mode 2 with multi-select on gives 0.0.
                if (PaintActivity.nGetNurieMode() == 0 ?
                        PaintActivity.nIsSelectInside(x, y) : PaintActivity.nIsSelectInside(x, y) && !PaintActivity.nIsMultiSelect()) {
                    alpha = 1.0F;
                } else {
                    alpha = 0.0F;
                }

                PaintActivity.nClearDirty();
                PaintActivity.nTouchBegin(bitmap, x, y, alpha);
            }
        }
    }

    @Override
    public void onTouchMove(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();
        if (!PaintActivity.nIsEraserBucket()) {
            // Modes 0 and 2 reuse the alpha chosen at touch down; every other mode strokes at 1.0.
            PaintActivity.nTouchMove(bitmap, x, y, PaintActivity.nGetNurieMode() == 2 || PaintActivity.nGetNurieMode() == 0 ? this.alpha : 1.0F);
            canvasView.refreshCanvas();
        }
    }

    @Override
    public void onTouchUp(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();
        Log.d("onTouchUp", "EraserTool:" + PaintActivity.nGetActiveLayer());
        if (PaintActivity.nIsEraserBucket()) {
            PaintActivity.nSelectClear();
            PaintActivity.nMakeSelectArea(bitmap, x, y);
            // With no selection at the point, the touch ends without clearing the layer or
            // finishing the drawing.
            if (!PaintActivity.nSelectExists()) {
                return;
            }
            PaintActivity.nClearLayer();
            PaintActivity.nSelectClear();
            canvasView.finishDrawing();
        } else {
            PaintActivity.nTouchEnd(bitmap, x, y, PaintActivity.nGetNurieMode() == 2 || PaintActivity.nGetNurieMode() == 0 ? this.alpha : 1.0F);
            canvasView.refreshCanvas();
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
