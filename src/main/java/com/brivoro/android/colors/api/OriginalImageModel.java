/*
 * Requests the original image data for one content id and delivers the unwrapped body or an
 * ApiError to a single OriginalImageListener. The inherited isBusy flag stays set while the call
 * is pending. Unlike the other loaders, it sends no token and no field map; contentId is the only
 * argument to getOriginalImage.
 */
package com.brivoro.android.colors.api;

import android.content.Context;
import android.util.Log;

import com.brivoro.android.colors.entity.OriginalImageResponse;
import com.brivoro.android.colors.entity.OriginalImageResponseBody;
import com.brivoro.android.colors.model.BaseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OriginalImageModel extends BaseModel {

    public interface OriginalImageListener {
        void onSuccess(OriginalImageResponseBody body);

        void onError(ApiError error);
    }

    private OriginalImageListener listener = null;

    /**
     * Only a 2xx response reaches onSuccess. Both an HTTP error status and a network failure go to
     * onError.
     */
    public void loadOriginalImage(Context context, String contentId) {
        isBusy = true;
        ApiClient.applicationService.getOriginalImage(contentId).enqueue(new Callback<OriginalImageResponse>() {
            @Override
            public void onResponse(Call<OriginalImageResponse> call, Response<OriginalImageResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    OriginalImageResponseBody body = response.body().getBody();
                    if (listener != null) {
                        listener.onSuccess(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<OriginalImageResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onError(new ApiError(t));
                }
                Log.e("errer", t.fillInStackTrace().toString());
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null stops delivery but does not cancel a pending
     * call.
     */
    public void setListener(OriginalImageListener listener) {
        this.listener = listener;
    }

}
