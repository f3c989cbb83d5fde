package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUImage's exposure filter, done on the CPU: each channel is multiplied by 2 to the
 * power of the exposure (0 unchanged); a very high exposure turns every colour but black to white.
 */
public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure = 0.0f;

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    @Override
    Bitmap apply(Bitmap source) {
        // Past 256 every non-zero channel is white already; the cap keeps the factor finite.
        float scale = (float) Math.min(Math.pow(2, exposure), 256);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1);
        return draw(source, matrix);
    }
}
