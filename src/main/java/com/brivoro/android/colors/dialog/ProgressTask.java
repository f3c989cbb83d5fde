/*
 * AsyncTask that shows a non-cancelable progress dialog and fixes the screen orientation while
 * subclass work runs. onPreExecute locks the orientation and shows the dialog, and doInBackground
 * forwards to computeInBackground. onPostExecute then forwards to restoreAndDismiss, which
 * releases the orientation and dismisses the dialog. Subclasses override computeInBackground
 * rather than doInBackground.
 */
package com.brivoro.android.colors.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.brivoro.android.colors.util.ShareDialogHelper;

/**
 * 画面中央のプログレスバーを表示するAsyncTask。<br> ProgressDialog
 * のライフサイクルに合わせて画面の向きを自動調整します。<br> <br> このAsyncTaskでは
 * doInBackground を {@link #computeInBackground(Void...)computeInBackground}
 * に代替しました。
 */
public class ProgressTask extends AsyncTask<Void, Void, Void> {

    private String message;
    private ProgressDialog progressDialog;
    /**
     * Held from construction until restoreAndDismiss nulls it, together with the dialog and the
     * message.
     */
    private Activity activity;

    /**
     * コンストラクタ
     *
     * @param activity   Activity
     * @param messageRes 表示文字列リソースID
     */
    public ProgressTask(Activity activity, int messageRes) {
        this.activity = activity;
        this.message = activity.getString(messageRes);
    }

    /**
     * バックグラウンド処理をオーバライドしてください<br> バックグラウンドで行う処理を記述します。
     *
     * @param params バックグラウンドで使用する可変変数
     * @return バックグラウンド処理の戻り値
     */
    protected Void computeInBackground(Void... params) {
        return null;
    }

    /**
     * 画面の向きを戻し、プログレスダイアログを閉じます。
     *
     * @param param computeInBackground の戻り値
     */
    protected void restoreAndDismiss(Void param) {
        super.onPostExecute(param);
        // Any exception, for example from dismissing after the activity's window is gone, is
        // printed rather than thrown.
        try {
            if (ShareDialogHelper.isSmallScreen(activity.getApplicationContext())) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the references keeps the finished task from holding on to the activity.
        activity = null;
        progressDialog = null;
        message = null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return computeInBackground(params);
    }

    @Override
    protected void onPostExecute(Void param) {
        restoreAndDismiss(param);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Small screens are forced to portrait. Larger ones are locked to their current
        // orientation on API 18 and up and are left unchanged below that.
        if (ShareDialogHelper.isSmallScreen(activity.getApplicationContext())) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (Build.VERSION.SDK_INT >= 18) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        }
        // The arguments mean no title, not indeterminate and not cancelable, so the back key
        // cannot close the dialog.
        progressDialog = ProgressDialog.show(activity, null, message, false, false);
        progressDialog.show();
    }
}
