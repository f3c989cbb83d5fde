package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUImage's saturation filter, done on the CPU: 0 grey, 1 unchanged, above 1 more
 * colourful.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1.0f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    Bitmap apply(Bitmap source) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return draw(source, matrix);
    }
}
