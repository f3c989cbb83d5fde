/*
 * Fetches the home feed by calling the feature endpoint with layout 20 and the stored token. It
 * hands the unwrapped body or an ApiError to one HomeListener. The inherited isBusy flag is set
 * before the call is enqueued and cleared first in both callbacks.
 */
package com.brivoro.android.colors.api;

import android.content.Context;
import android.util.Log;

import com.brivoro.android.colors.entity.HomeResponse;
import com.brivoro.android.colors.entity.HomeResponseBody;
import com.brivoro.android.colors.model.BaseModel;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeModel extends BaseModel {

    public interface HomeListener {
        void onSuccess(HomeResponseBody body);

        void onError(ApiError error);
    }

    /**
     * Only one listener is kept. With none set, results are dropped but isBusy is still cleared.
     */
    private HomeListener listener = null;

    public void loadHome(Context context) {
        isBusy = true;
        Map<String, String> fields = new HashMap<>();
        fields.put("layout", "20");
        String token = PreferenceHelper.getInstance().getToken(context);
        // An HTTP error status wraps the Response, and a network or conversion failure wraps the
        // Throwable. Both reach the same onError.
        ApiClient.applicationService.getFeature(token, fields).enqueue(new Callback<HomeResponse>() {
            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    HomeResponseBody body = response.body().getBody();
                    if(listener != null) {
                        listener.onSuccess(body);
                    }
                }
                else {
                    if(listener != null) {
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                isBusy = false;
                if(listener != null) {
                    listener.onError(new ApiError(t));
                }
                Log.e("errer", t.fillInStackTrace().toString());
            }
        });
    }

    public void setListener(HomeListener listener) {
        this.listener = listener;
    }

}
