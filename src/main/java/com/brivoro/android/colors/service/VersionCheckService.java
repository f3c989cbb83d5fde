/*
 * IntentService that fetches "version.json" synchronously on its worker thread and reacts to the
 * reported status. NEW_VERSION_AVAILABLE posts an event on the shared bus, and UPDATE_REQUIRED
 * opens the forced-update screen. Other statuses, unsuccessful responses and IO errors end the
 * check with no effect.
 */
package com.brivoro.android.colors.service;

import android.app.IntentService;
import android.content.Intent;

import com.brivoro.android.colors.api.ApiClient;
import com.brivoro.android.colors.bus.BusProvider;
import com.brivoro.android.colors.bus.NewVersionAvailableEvent;
import com.brivoro.android.colors.entity.AppVersionResponse;
import com.brivoro.android.colors.pages.UpdateApkActivity;
import com.brivoro.android.colors.util.ActivityLauncher;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * バージョンチェック用Service
 */
public class VersionCheckService extends IntentService {

    public VersionCheckService() {
        // The string only names the worker thread.
        super("SyncMyIdService");
    }

    /**
     * バージョンチェックする
     *
     * @param intent インテント
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Call<AppVersionResponse> call
                = ApiClient.downloadService.getAppVersion("version.json");

        Response<AppVersionResponse> response = null;

        try {
            response = call.execute();
            // A non-success HTTP response ends the check silently, exactly like an IO error.
            if (!response.isSuccessful()) {
                return;
            }
            AppVersionResponse appVersionResponse = response.body();
            switch (appVersionResponse.getAppVersionStatus()) {
                case NEW_VERSION_AVAILABLE:
                    // 新バージョンが存在する
                    BusProvider.getInstance().post(new NewVersionAvailableEvent());
                    break;
                case UPDATE_REQUIRED:
                    // 強制アップデート画面へ
                    ActivityLauncher.launch(getApplicationContext(), UpdateApkActivity.class);
                    break;
                default:
                    break;
            }

        } catch (IOException e) {
        }
    }

}
