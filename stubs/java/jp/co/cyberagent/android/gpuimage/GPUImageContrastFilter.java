package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUImage's contrast filter, done on the CPU: each channel moves away from mid-grey
 * by the factor (1 unchanged, 0 all grey).
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1.0f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    Bitmap apply(Bitmap source) {
        float offset = 127.5f * (1 - contrast);
        return draw(source, new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
    }
}
