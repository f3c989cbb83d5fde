package com.brivoro.android.colors.views.uriImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

import com.brivoro.android.colors.views.DynamicHeightImageView;

import java.lang.ref.SoftReference;

/**
 * A DynamicHeightImageView that loads its image by URL through BitmapCache and ImageLoader. The
 * image already shown stays until the new one is ready.
 */
public class UrlImageView extends DynamicHeightImageView {

    private String imageUrl;
    private final Handler handler = new Handler();

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        imageUrl = url;
        if (showFromCache(url)) {
            return;
        }
        ImageLoader.getInstance().enqueue(new UriImageTask(url, getContext().getCacheDir(), new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFromCache(url);
                    }
                });
            }
        }), ImageLoader.Priority.HIGH);
    }

    /**
     * Skips a URL this view no longer shows (its cell was reused for another item).
     */
    private boolean showFromCache(String url) {
        if (url == null || !url.equals(imageUrl)) {
            return false;
        }
        SoftReference<Bitmap> ref = BitmapCache.get(getContext().getCacheDir(), url);
        Bitmap bitmap = ref != null ? ref.get() : null;
        if (bitmap == null) {
            return false;
        }
        setImageBitmap(bitmap);
        return true;
    }
}
