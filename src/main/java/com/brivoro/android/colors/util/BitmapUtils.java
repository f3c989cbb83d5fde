package com.brivoro.android.colors.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtils {

    /**
     * Returns a new bitmap of the source's size with its corners rounded by the radii; radii of
     * at least half the size give a circle or an ellipse. The source is kept.
     */
    public static Bitmap roundCorners(Bitmap source, float rx, float ry) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                rx, ry, paint);
        return output;
    }
}
