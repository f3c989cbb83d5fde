/*
 * Saves the current drawing as an MDP file on a background thread and reports the result to a
 * SaveCallback. Execute it with a Context, the source file name and a directory path. save writes
 * the file through PaintActivity's native calls, checks it, deletes the old source and cache,
 * moves the file's preference entries to the new name and makes the work take at least two
 * seconds. The returned name, or an empty string on failure, goes through onPostExecute to
 * onSaveFinished. Cancelling drops the callback, so no result is reported.
 */
package com.brivoro.android.colors.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.FileUtils;

/**
 * MDP形式 保存用非同期タスククラス<br />
 * Task for saving MDP
 */
public class SaveMdpTask extends AsyncTask {

    private static final String TAG = "h";
    /**
     * Set in save just before it returns an empty string, and passed to onSaveFailed.
     */
    private String errorMessage;

    /**
     * インターフェイス<br />
     * Interface
     */
    public interface SaveCallback {

        /**
         * 保存完了時呼び出し<br />
         * Called when finished saving
         *
         * @param savedName 保存したファイル名<br /> Saved file name
         */
        void onSaved(String savedName);

        /**
         * 保存失敗時呼び出し<br />
         * Called when saving failed
         *
         * @param message エラーメッセージ<br /> Error message
         */
        void onSaveFailed(String message);
    }

    private SaveCallback callback;

    /**
     * コンストラクタ<br />
     * Constructor
     *
     * @param callback コールバック<br /> Callback
     */
    public SaveMdpTask(SaveCallback callback) {
        this.callback = callback;
    }

    /**
     * その都度タスクで保存処理を実行します<br />
     * Execute save in a background thread
     *
     * @param params パラメータ<br /> Arguments
     * @return 完了結果<br /> Result
     */
    protected String save(Object... params) {
        // Parameters must arrive in this order and with these types, or the casts throw
        // ClassCastException.
        Context context = (Context) params[0];
        String srcName = (String) params[1];
        String dirPath = (String) params[2];
        
        Long tStartTime = System.currentTimeMillis();

        String saveName;
        // Any name other than cash.mdp gets a fresh name made of the current time in milliseconds
        // plus .mdp; cash.mdp is saved over itself.
        if (!"cash.mdp".equals(srcName)) {
            saveName = System.currentTimeMillis() + ".mdp";
        } else {
            saveName = srcName;
        }

        PaintActivity.nSetTmpFolder(dirPath);
        boolean ret = PaintActivity.nSaveMDP(dirPath + saveName);

        // The save fails if the native save returned false, the written file cannot be opened as
        // MDP, or the file does not exist; the empty string makes onSaveFinished call
        // onSaveFailed.
        if (!ret || !FileUtils.canOpenMdpFile(dirPath + saveName) || !FileUtils.fileExists(dirPath + saveName)) {
            errorMessage = context.getString(R.string.message_warning_cannot_save_in_device);
            return "";
        }

        String cacheStr = context.getFilesDir().toString() + "/tmp/";

        if (!"cash.mdp".equals(srcName)) {
            // キャッシュファイルでなければ、元のファイルとキャッシュを消す
            if (FileUtils.fileExists(dirPath + srcName)) {
                FileUtils.deleteInternalFile(context, srcName);
            }
            if (FileUtils.fileExists(cacheStr + "cash.mdp")) {
                FileUtils.clearTempCache(context);
            }
        }


        // Both values are read before they are removed. When the source is cash.mdp the old and
        // new keys are the same, so removing after the puts would erase what was just written.
        boolean isColor = PreferenceHelper.getInstance().getBoolean(context, srcName + "_isColor");
        String contentId = PreferenceHelper.getInstance().getString(context, srcName + "_contentId");
        PreferenceHelper.getInstance().remove(context, srcName + "_contentId");
        PreferenceHelper.getInstance().remove(context, srcName + "_isColor");

        PreferenceHelper.getInstance().putBoolean(context, saveName + "_isColor", isColor);
        PreferenceHelper.getInstance().putString(context, saveName + "_contentId", contentId);

        // 処理時間を最低2秒確保する
        try {
            Long tTotalTime = System.currentTimeMillis() - tStartTime;
            // For example, a save that took 500 ms sleeps 1500 ms; one that took 2300 ms gives a
            // negative rest and does not sleep.
            Long tRest = 2000 - tTotalTime;
            if (tRest > 0) {
                Thread.sleep(tRest);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return saveName;
    }

    /**
     * 完了時呼び出し<br />
     * Called when the task is done
     *
     * @param result タスクから返された結果<br /> Result returned from this task
     */
    protected void onSaveFinished(String result) {
        // The callback is null after onCancelled, so a cancelled task reports nothing.
        if (callback == null) {
            return;
        }

        if (!TextUtils.isEmpty(result)) {
            callback.onSaved(result);
        } else {
            callback.onSaveFailed(errorMessage);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return save(params);
    }

    @Override
    protected void onCancelled() {
        callback = null;
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object o) {
        onSaveFinished((String) o);
    }
}
