/*
 * Runs the follow-related API calls: list follows, follow, unfollow and fetch user info. Each call
 * sets the inherited isBusy flag, reads the token from PreferenceHelper, enqueues a Retrofit call
 * and clears isBusy in both onResponse and onFailure. Results go to one FollowCallback. Both
 * non-2xx responses and transport failures arrive at onError as an ApiError. follow and unfollow
 * both report plain onSuccess, so the listener cannot tell which one finished from the callback
 * alone.
 */
package com.brivoro.android.colors.api;

import android.content.Context;
import android.util.Log;

import com.brivoro.android.colors.entity.FollowsResponse;
import com.brivoro.android.colors.entity.FollowsResponseBody;
import com.brivoro.android.colors.entity.UserInfoResponse;
import com.brivoro.android.colors.entity.UserInfoResponseBody;
import com.brivoro.android.colors.model.BaseModel;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowModel extends BaseModel {

    /**
     * The callbacks read this field when the call completes, not when it starts. Replacing or
     * clearing it redirects or drops results of calls still in flight.
     */
    private FollowCallback listener = null;

    public void fetchFollows(Context context, String page) {
        // Stays true only while a request is in flight, because every completion path below resets
        // it.
        this.isBusy = true;

        String token = PreferenceHelper.getInstance().getToken(context);
        Map<String, String> query = new HashMap<>();
        query.put("page", page);
        // The page size comes from BaseModel.getPerPageNum, so every paged call here uses the same
        // per_page.
        query.put("per_page", getPerPageNum());

        ApplicationService api = ApiClient.applicationService;
        Call<FollowsResponse> response = api.getFollows(token, query);
        response.enqueue(new Callback<FollowsResponse>() {
            @Override
            public void onResponse(Call<FollowsResponse> call, Response<FollowsResponse> response) {
                isBusy = false;
                // isSuccessful is true only for 2xx. The payload is unwrapped through getBody
                // before it reaches the listener.
                if (response.isSuccessful()) {
                    FollowsResponse res = response.body();
                    FollowsResponseBody body = res.getBody();
                    if (listener != null) {
                        listener.onFollowsLoaded(body);
                    }
                } else {
                    if (listener != null) {
                        // ApiError reads and parses the error body here, so the listener receives
                        // the server's code and message when they are present.
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<FollowsResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onError(new ApiError(t));
                }
                // Logged after the listener is notified, so the log runs even when no listener is
                // set.
                Log.e("error", t.fillInStackTrace().toString());
            }
        });
    }

    public void setListener(FollowCallback listener) {
        this.listener = listener;
    }

    // フォローする場合、APIをコール
    public void follow(Context context, String userId) {
        // userId is sent as the {id} of the follows path, the same id that removeFollow and
        // getUserInfo take.
        this.isBusy = true;

        String token = PreferenceHelper.getInstance().getToken(context);
        ApplicationService api = ApiClient.applicationService;

        // PUT on the follows path. A success carries no body, only onSuccess.
        Call<Void> response = api.putFollow(token, userId);
        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onError(new ApiError(t));
                }
                Log.e("error", t.fillInStackTrace().toString());
            }
        });
    }

    // フォロー外す場合、APIをコール
    public void unfollow(Context context, String userId) {
        this.isBusy = true;

        String token = PreferenceHelper.getInstance().getToken(context);
        ApplicationService api = ApiClient.applicationService;

        // DELETE on the same path that follow uses with PUT.
        Call<Void> response = api.removeFollow(token, userId);
        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onError(new ApiError(t));
                }
                Log.e("error", t.fillInStackTrace().toString());
            }
        });

    }

    // ユーザー情報取得 APIをコール
    public void fetchUserInfo(Context context, String userId) {
        this.isBusy = true;

        String token = PreferenceHelper.getInstance().getToken(context);

        ApplicationService api = ApiClient.applicationService;
        // userId fills the path of the users endpoint. The response body is unwrapped before
        // onUserInfoLoaded.
        Call<UserInfoResponse> response = api.getUserInfo(token, userId);
        response.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    UserInfoResponse res = response.body();
                    UserInfoResponseBody body = res.getBody();
                    if (listener != null) {
                        listener.onUserInfoLoaded(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onError(new ApiError(t));
                }
                Log.e("error", t.fillInStackTrace().toString());
            }
        });
    }

    /**
     * onFollowsLoaded answers fetchFollows and onUserInfoLoaded answers fetchUserInfo. onSuccess
     * answers both follow and unfollow, and onError serves all four calls.
     */
    public interface FollowCallback {
        void onSuccess();

        void onError(ApiError error);

        void onFollowsLoaded(FollowsResponseBody body);

        void onUserInfoLoaded(UserInfoResponseBody body);
    }

}
