package com.brivoro.android.colors.util;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Shared paints of the canvas overlays: the line tool's preview line and the loupe's crosshair and
 * frame. Used on the UI thread only.
 */
public class PaintProvider {
    private static Paint linePaint;
    private static Paint crossLinePaint;
    private static Paint framePaint;

    public static Paint getLinePaint() {
        if (linePaint == null) {
            linePaint = strokePaint(Color.BLACK, 2.0f);
        }
        return linePaint;
    }

    public static Paint getCrossLinePaint() {
        if (crossLinePaint == null) {
            crossLinePaint = strokePaint(0x80FF0000, 1.0f);
        }
        return crossLinePaint;
    }

    public static Paint getFramePaint() {
        if (framePaint == null) {
            framePaint = strokePaint(Color.DKGRAY, 2.0f);
        }
        return framePaint;
    }

    private static Paint strokePaint(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }
}
