package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Stand-in for GPUImage's vignette filter, done on the CPU: the picture darkens to black toward
 * its edges, from 0.3 to 0.75 of its size away from the centre.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {

    @Override
    Bitmap apply(Bitmap source) {
        Bitmap output = draw(source, null);
        // The gradient is laid out on a 1 x 1 square and stretched to the picture.
        RadialGradient gradient = new RadialGradient(0.5f, 0.5f, 0.75f,
                new int[]{0x00000000, 0x00000000, 0xFF000000}, new float[]{0f, 0.4f, 1f},
                Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(source.getWidth(), source.getHeight());
        gradient.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setShader(gradient);
        new Canvas(output).drawRect(0, 0, source.getWidth(), source.getHeight(), paint);
        return output;
    }
}
