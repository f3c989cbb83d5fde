/*
 * Draws strokes through the native stroke calls with an alpha chosen on touch down. Mode 1 always
 * strokes at 1.0. In mode 0 the alpha is 1.0 inside the selection and 0.0 outside; in other modes
 * it is 1.0 only inside the selection with multi-select off. Move and release reuse that alpha in
 * modes 0 and 2 and use 1.0 otherwise, and release only redraws.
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
 * ペンツール
 */
public class PenTool implements Tool {

    /**
     * setAlpha can set this value, but any touch down outside mode 1 overwrites it.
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

        if (PaintActivity.nGetNurieMode() == 1) {
            PaintActivity.nClearDirty();
            PaintActivity.nTouchBegin(bitmap, x, y, 1.0F);
        } else {
            // For example, in mode 2 a touch inside the selection with multi-select on gives 0.0
            // for the whole stroke.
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

    @Override
    public void onTouchMove(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        PaintActivity.nTouchMove(bitmap, event.getX(), event.getY(), PaintActivity.nGetNurieMode() == 2 || PaintActivity.nGetNurieMode() == 0 ? alpha : 1.0F);
        canvasView.refreshCanvas();
    }

    @Override
    public void onTouchUp(Bitmap bitmap, MotionEvent event, CanvasView canvasView) {
        float x = event.getX();
        float y = event.getY();

        Log.d("onTouchUp", "PenTool:" + PaintActivity.nGetActiveLayer());
        PaintActivity.nTouchEnd(bitmap, x, y, PaintActivity.nGetNurieMode() == 2 || PaintActivity.nGetNurieMode() == 0 ? alpha : 1.0F);
        canvasView.refreshCanvas();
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
