package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GPUImage's filter group, done on the CPU: its filters run one after the other, in
 * the order they were added.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    Bitmap apply(Bitmap source) {
        Bitmap picture = super.apply(source);
        for (GPUImageFilter filter : filters) {
            Bitmap next = filter.apply(picture);
            picture.recycle();
            picture = next;
        }
        return picture;
    }
}
