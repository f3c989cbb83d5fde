/*
 * An image view that takes its height from its width and loads a bitmap by URL through
 * BitmapCache. setImageUrl builds an UriImageTask and shows a cached bitmap at once when one is
 * held; otherwise it enqueues the task at high priority. The task is given postLoader, which moves
 * to the handler and reads the cache again. ImageLoadListener hears when a load misses the cache
 * and starts, and each cache hit.
 */
package com.brivoro.android.colors.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

import com.brivoro.android.colors.views.uriImageView.BitmapCache;
import com.brivoro.android.colors.views.uriImageView.ImageLoader;
import com.brivoro.android.colors.views.uriImageView.UriImageTask;

import java.lang.ref.SoftReference;

public class DynamicHeightPhotoView extends GestureTransformableImageView {

    private double heightRatio;
    private String imageUrl;
    private final Context context;
    private boolean loading = false;
    private final Handler handler = new Handler();
    /**
     * A no-op default, so the load paths can call the listener without null checks.
     */
    private DynamicHeightPhotoView.ImageLoadListener listener = new ImageLoadListener() {
        @Override public void onLoadStart(String imageUrl) {}
        @Override public void onLoadComplete(String imageUrl) {}
    };

    private UriImageTask imageRequest;

    public DynamicHeightPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DynamicHeightPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private boolean loadFromCache() {
        SoftReference<Bitmap> ref = BitmapCache.get(context.getCacheDir(), imageUrl);
        // Both the reference and its bitmap are checked, since the garbage collector may already
        // have cleared a softly referenced bitmap.
        if (ref != null && ref.get() != null) {
            setImageBitmap(ref.get());
            listener.onLoadComplete(imageUrl);
            loading = false;
            return true;
        }
        return false;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0.0) {
            // set the view's height based on its width
            // and the height-to-width ratio
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // E.g. a ratio of 0.75 on a 400px width measures 300px; a ratio of 0 or below leaves
            // measuring to the parent class.
            int height = (int) (width*heightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Sets this view's ratio of height to width,
     * and forces it to re-calculate its layout.
     */
    public void setHeightRatio(double heightRatio) {
        if (heightRatio != this.heightRatio) {
            this.heightRatio = heightRatio;
            requestLayout();
        }
    }

    /**
     * Request an image to be loaded into this view.
     * @param url the scheme://host/path/to/file of the image to be loaded
     */
    public void setImageUrl(final String url) {
        imageUrl = url;
        loading = true;
        // Created before the cache check, so imageRequest holds the task for the latest URL even
        // when the cache answers.
        imageRequest = new UriImageTask(imageUrl, context.getCacheDir(), postLoader);
        if (loadFromCache()) {
            return;
        }

        listener.onLoadStart(imageUrl);
        ImageLoader
                .getInstance()
                .enqueue(imageRequest, ImageLoader.Priority.HIGH);
    }

    public void setOnImageLoadListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    private final Runnable postLoader = new Runnable() {
        @Override
        public void run() {
            // Posting to the handler moves the cache read and setImageBitmap onto the looper of
            // the thread that built the view.
            handler.post(loadFromCacheTask);
        }
    };

    private final Runnable loadFromCacheTask = new Runnable() {
        @Override
        public void run() {
            // Reads the imageUrl field at run time, so a late callback from an earlier request
            // loads whichever URL is current.
            loadFromCache();
        }
    };

    /**
     * Simple listener for determining when
     * an image starts loading or has loaded.
     */
    public interface ImageLoadListener {
        void onLoadStart(String imageUrl);
        void onLoadComplete(String imageUrl);
    }
}
