/*
 * IntentService that, on its worker thread, checks the logged-in user's profile using the stored
 * token. If the server answers with code E010003, it clears the token and resets the publish-terms
 * agreement. Nothing happens when no one is logged in, when the HTTP call fails or on an IO error.
 */
package com.brivoro.android.colors.service;

import android.app.IntentService;
import android.content.Intent;

import com.brivoro.android.colors.api.ApiClient;
import com.brivoro.android.colors.entity.EmptyBody;
import com.brivoro.android.colors.entity.LoginResponse;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncMyIdService extends IntentService {

    public SyncMyIdService() {
        // The string only names the worker thread.
        super("SyncMyIdService");
    }

    /**
     * ログイン中のプロフィールを確認し、コード E010003 の場合はトークンをクリアする
     * @param intent インテント
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (!PreferenceHelper.getInstance().isLoggedIn(getApplicationContext())) {
            // 未ログインは同期しない
            return;
        }
        // トークンを取得
        String token = PreferenceHelper.getInstance().getToken(getApplicationContext());

        EmptyBody body = new EmptyBody();

        Call<LoginResponse> call = ApiClient.applicationService.getProfile(token, body);
        Response<LoginResponse> response = null;

        try {
            // A synchronous call is acceptable here because onHandleIntent runs off the main
            // thread.
            response = call.execute();
            // Only a successful response carrying that exact code changes state. Other codes or
            // HTTP errors leave the token as it is.
            if (response.isSuccessful() && "E010003".equals(response.body().getCode())) {
                // ログアウト処理を行う
                PreferenceHelper.getInstance().setToken(getApplicationContext(), "");
                // 投稿規約への同意をリセットする
                PreferenceHelper.getInstance().putBoolean(getApplicationContext(), "publish_terms_agree", false);
            }
        } catch (IOException e) {

        }

    }
}
