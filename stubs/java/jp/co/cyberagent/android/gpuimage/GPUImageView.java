package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for GPUImage's GPUImageView (an OpenGL surface, which doesn't run here): a plain view
 * showing its GPUImage's filtered picture, scaled to fill the view and centred.
 */
public class GPUImageView extends View {
    private final GPUImage gpuImage;
    /** The filtered picture on show; null until it is made again. */
    private Bitmap shown;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
        gpuImage.view = this;
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
    }

    /**
     * What the view shows, as a bitmap of the view's size (before layout: the filtered picture).
     */
    public Bitmap capture() throws InterruptedException {
        Bitmap picture = gpuImage.getBitmapWithFilterApplied();
        if (picture == null || getWidth() == 0 || getHeight() == 0) {
            return picture;
        }
        Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(output), picture);
        return output;
    }

    synchronized void pictureChanged() {
        shown = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap picture;
        synchronized (this) {
            if (shown == null) {
                shown = gpuImage.getBitmapWithFilterApplied();
            }
            picture = shown;
        }
        if (picture != null) {
            drawPicture(canvas, picture);
        }
    }

    private void drawPicture(Canvas canvas, Bitmap picture) {
        float scale = Math.max((float) getWidth() / picture.getWidth(),
                (float) getHeight() / picture.getHeight());
        float width = picture.getWidth() * scale;
        float height = picture.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        canvas.drawBitmap(picture, null, new RectF(left, top, left + width, top + height), paint);
    }
}
