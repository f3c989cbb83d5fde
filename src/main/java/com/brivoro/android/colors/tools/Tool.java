/*
 * Contract for drawing tools. Touch down, move and up each receive the target bitmap, the event
 * and the CanvasView; draw paints overlays on a Canvas; and reset takes the bitmap.
 */
package com.brivoro.android.colors.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.ui.views.CanvasView;

public interface Tool {
    public void setAlpha(float alpha);
    public void reset(Bitmap bitmap);
    public void draw(Bitmap bitmap, Canvas canvas);
    public void onTouchDown(Bitmap bitmap, MotionEvent event, CanvasView canvasView);
    public void onTouchMove(Bitmap bitmap, MotionEvent event, CanvasView canvasView);
    public void onTouchUp(Bitmap bitmap, MotionEvent event, CanvasView canvasView);
    public ToolType getToolType();
    public void setToolType(ToolType type);
}
