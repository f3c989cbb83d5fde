package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

/**
 * Stand-in for GPUImage (an OpenGL renderer, which doesn't run here): it holds a picture, an image
 * or the camera's latest preview frame, and gives it back with its filter applied on the CPU.
 */
public class GPUImage implements Camera.PreviewCallback {
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /** The view showing this picture, or null. */
    GPUImageView view;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        synchronized (this) {
            image = bitmap;
        }
        changed();
    }

    public void setFilter(GPUImageFilter filter) {
        synchronized (this) {
            this.filter = filter;
        }
        changed();
    }

    /**
     * A new bitmap of the picture through the filter, or null before there is a picture.
     */
    public synchronized Bitmap getBitmapWithFilterApplied() {
        return image == null ? null : filter.apply(image);
    }

    /**
     * From now on each preview frame (NV21) of the camera, turned by the degrees and flipped,
     * becomes the picture.
     */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal,
                            boolean flipVertical) {
        rotation = degrees;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        camera.setPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap frame = toBitmap(data, size.width, size.height);
        if (rotation != 0 || flipHorizontal || flipVertical) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
            frame = Bitmap.createBitmap(frame, 0, 0, size.width, size.height, matrix, true);
        }
        setImage(frame);
    }

    private void changed() {
        if (view != null) {
            view.pictureChanged();
        }
    }

    /**
     * NV21: the Y plane, then V and U bytes interleaved for each 2 x 2 block.
     */
    private static Bitmap toBitmap(byte[] data, int width, int height) {
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            int uv = width * height + (row / 2) * width;
            for (int col = 0; col < width; col++) {
                float y = data[row * width + col] & 0xff;
                int v = (data[uv + (col & ~1)] & 0xff) - 128;
                int u = (data[uv + (col & ~1) + 1] & 0xff) - 128;
                int r = clamp(y + 1.402f * v);
                int g = clamp(y - 0.344f * u - 0.714f * v);
                int b = clamp(y + 1.772f * u);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
