/*
 * Fetches one original image by URL through OriginalImageModel, keeps the response and its URL,
 * and tells an optional listener whether the load succeeded.
 */
package com.brivoro.android.colors.loader;

import android.content.Context;

import com.brivoro.android.colors.api.ApiError;
import com.brivoro.android.colors.api.OriginalImageModel;
import com.brivoro.android.colors.entity.OriginalImageResponseBody;

public class OriginalImagePresenter implements OriginalImageModel.OriginalImageListener {


    private Context context = null;
    /**
     * Stays empty until the first successful load and keeps the last loaded URL after an error.
     */
    private String url = "";
    /**
     * Within this class, OriginalImageListener names the nested interface below, not the model's
     * interface that the class implements.
     */
    private OriginalImageListener listener = null;
    private OriginalImageModel api = new OriginalImageModel();
    OriginalImageResponseBody image = null;

    public OriginalImagePresenter(Context context) {
        super();
        this.context = context;
    }

    public void setListener(OriginalImageListener listener) {
        this.listener = listener;
    }

    public void loadImage(String url) {
        api.setListener(this);
        api.loadOriginalImage(this.context, url);
    }

    public String getUrl() {
        return url;
    }

    /**
     * オリジナル画像取得完了
     */
    @Override
    public void onSuccess(OriginalImageResponseBody image) {

        this.image = image;
        url = image.getUrl();
        if (listener != null) listener.onImageLoaded();

    }

    @Override
    public void onError(ApiError error) {
        if (listener != null) listener.onImageError();
    }

    public interface OriginalImageListener {

        void onImageLoaded();

        void onImageError();

    }
}
