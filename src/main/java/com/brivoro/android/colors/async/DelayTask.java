package com.brivoro.android.colors.async;

import android.os.AsyncTask;

/**
 * ディレイ用非同期タスククラス <br />
 * Task for delay
 */
public class DelayTask extends AsyncTask {

    @SuppressWarnings("unused")
    private static final String TAG = "i";

    /**
     * インターフェイス<br />
     * Interface
     */
    public interface DelayCallback {

        /**
         * ディレイ完了時呼び出し<br />
         * Called when the task is done
         */
        void onDelayed();
    }

    private DelayCallback callback;

    /**
     * コンストラクタ<br />
     * Constructor
     *
     * @param callback コールバック<br /> Callback
     */
    public DelayTask(DelayCallback callback) {
        this.callback = callback;
    }

    /**
     * ディレイをかけます<br />
     * Execute delay in a background thread
     *
     * @param params パラメータ<br /> Arguments
     * @return 完了結果<br /> Result
     */
    protected Boolean delay(Object... params) {
        // params[0] must be a Long. An Integer fails the cast, null fails on unboxing, and a
        // negative value makes Thread.sleep throw IllegalArgumentException.
        Long waitTime = (Long) params[0];

        try {
            Thread.sleep(waitTime);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early but still returns true, so the callback still
            // fires.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 完了時呼び出し<br />
     * Called when the task is done
     *
     * @param result タスクから返された結果<br /> Result returned from this task
     */
    protected void onDelayFinished(Boolean result) {
        // The callback is null after onCancelled, so onDelayed is skipped.
        if (callback == null) {
            return;
        }

        callback.onDelayed();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return delay(params);
    }

    @Override
    protected void onCancelled() {
        callback = null;
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object o) {
        onDelayFinished((Boolean) o);
    }
}
