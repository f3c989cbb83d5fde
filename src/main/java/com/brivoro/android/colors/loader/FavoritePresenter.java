/*
 * Adds or removes a product from the user's favorites through the API and reports the outcome to
 * an optional listener. toggleFavorite picks the delete or put call from the current state and
 * sends it asynchronously with the stored token. When the call completes, it calls either the
 * error callback or the changed callback with the new state.
 */
package com.brivoro.android.colors.loader;

import android.app.Activity;

import com.brivoro.android.colors.api.ApiClient;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritePresenter {

    public interface FavoriteListener {

        // エラーが発生
        void onFavoriteError();

        void onFavoriteChanged(boolean isRegistered);

    }

    private FavoriteListener listener = null;
    private Activity activity = null;

    public FavoritePresenter(Activity activity) {
        super();
        this.activity = activity;
    }

    public void setListener(FavoriteListener listener) {
        this.listener = listener;
    }

    public void toggleFavorite(final boolean isFavorite, String productId) {
        // isFavorite true sends deleteFavorite and false sends putFavorite; both carry the token
        // that PreferenceHelper returns for the activity's application.
        final Call<Void> call = isFavorite
                ? ApiClient.applicationService.deleteFavorite(
                PreferenceHelper.getInstance().getToken(activity.getApplication()), productId)
                : ApiClient.applicationService.putFavorite(
                PreferenceHelper.getInstance().getToken(activity.getApplicationContext()), productId);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (listener != null) listener.onFavoriteError();
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The listener is read when the response arrives, not when the call is made, so a
                // listener set or cleared in between takes effect; a non-2xx status is reported
                // the same way as a network failure.
                if (listener != null && !response.isSuccessful()) {
                    listener.onFavoriteError();
                } else if (listener != null) {
                    // Reports the state after the toggle: isFavorite true and a successful delete
                    // give onFavoriteChanged(false).
                    listener.onFavoriteChanged(!isFavorite);
                }
            }
        });
    }

}
