package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Stand-in for GPUImage's GPUImageFilter (an OpenGL shader, which doesn't run here): a filter
 * done on the CPU with android.graphics. This base filter leaves the picture as it is.
 */
public class GPUImageFilter {

    /**
     * Returns a new, filtered picture; the source is kept.
     */
    Bitmap apply(Bitmap source) {
        return draw(source, null);
    }

    /**
     * Draws the source through the colour matrix (none: a plain copy) into a new bitmap.
     */
    static Bitmap draw(Bitmap source, ColorMatrix matrix) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        new Canvas(output).drawBitmap(source, 0, 0, paint);
        return output;
    }
}
