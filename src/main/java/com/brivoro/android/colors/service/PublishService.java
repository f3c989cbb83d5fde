/*
 * Started service that uploads a line-art image, a coloring image, or both, from internal files,
 * then polls the server until processing ends. onStartCommand stores the extras and starts the
 * line-art upload if it is present, otherwise the coloring upload. Each successful upload saves
 * its ids and starts checkUploadStatus, which polls every 10 s through DelayTask, and
 * handleUploadStatus decides the next step. A READY line art with a coloring pending chains into
 * the coloring upload under the new line-art id. Waiting states poll again until the one-hour
 * limit, and rejection or failure ends the run. finishPublish deletes both files, shows a result
 * toast and stops the service. The run's state lives in fields shared by all callbacks, and a new
 * start overwrites them.
 */
package com.brivoro.android.colors.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.api.UploadStatusTask;
import com.brivoro.android.colors.api.UploadTask;
import com.brivoro.android.colors.async.DelayTask;
import com.brivoro.android.colors.enums.UploadStatus;
import com.brivoro.android.colors.util.FileUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 線画・塗り絵を投稿するサービス
 */
public class PublishService extends Service {

    private static final String TAG = "PublishService";

    /**
     * ポーリングのインターバル
     */
    private static final Long pollIntervalMs = 10 * 1000L;

    /**
     * 投稿タイムアウト
     */
    private static final Long publishTimeoutMs = 60 * 60 * 1000L;

    /**
     * 線画ファイル名
     */
    private String lineArtFileName;
    /**
     * Empty or null means there is no coloring to upload.
     */
    private String colorFileName;
    /**
     * Set once per start. The one-hour timeout is measured from here across both uploads; it is
     * not reset when the coloring upload begins.
     */
    private Long startTimeMillis;

    /**
     * 投稿用非同期タスク
     */
    private UploadTask uploadTask;

    /**
     * アップロードステータス確認用非同期タスク
     */
    private UploadStatusTask statusCheckTask;

    /**
     * ポーリング用非同期タスク
     */
    private DelayTask retryTask;

    private int startId;

    /**
     * 線画投稿ID
     */
    private String parentContentsId;

    /**
     * Status id returned by the line-art upload, polled while lineArt is true. colorStatusId plays
     * the same role for the coloring.
     */
    private String lineArtStatusId;

    /**
     * Counts failed status requests. It is reset only when the coloring upload starts, not after a
     * successful poll, so errors add up within each phase.
     */
    private int errorCount;

    private String colorContentsId;
    private String colorStatusId;

    private View toastView;

    /**
     * Bitmap of the file being uploaded, shown in the result toast. It is recycled when the
     * toast's view detaches.
     */
    private Bitmap thumbnail;

    /**
     * Any of the three values may be left empty. A coloring-only publish needs parentContentsId,
     * because startColorUpload ends with an error without it.
     */
    public static Intent createIntent(Context context, String lineArtFileName, String colorFileName, String parentContentsId) {
        Intent intent = new Intent(context, PublishService.class);
        intent.putExtra("lineArtFileName", lineArtFileName);
        intent.putExtra("colorFileName", colorFileName);
        intent.putExtra("parentContentsId", parentContentsId);
        return intent;
    }

    /**
     * 現在のアップロードステータスを問い合わせる
     */
    private void checkUploadStatus(final boolean lineArt) {
        Log.d(TAG, "ステータスチェック");
        statusCheckTask = new UploadStatusTask(new UploadStatusTask.StatusListener() {
            public void onSuccess(String result) {
                Log.d(TAG, "status：" + result);
                UploadStatus uploadStatus = UploadStatus.fromValue(result);
                handleUploadStatus(lineArt, uploadStatus);
            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "通信エラー");
                // 通信エラー時のリトライは10回まで
                errorCount++;
                // Errors 1 to 9 each retry after 10 s. The 10th error ends the publish with -1.
                if (errorCount < 10) {
                    // リトライ
                    retryTask = new DelayTask(new DelayTask.DelayCallback() {
                        @Override
                        public void onDelayed() {
                            checkUploadStatus(lineArt);
                        }
                    });
                    retryTask.execute(pollIntervalMs);
                } else {
                    // 10回以上はエラー扱い
                    finishPublish(-1);
                }
            }
        });
        String statusId = lineArt ? lineArtStatusId : colorStatusId;
        // Runs on the thread pool, so the request is not queued behind other AsyncTasks on the
        // default serial executor.
        statusCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getApplicationContext(), statusId);
    }

    private void handleUploadStatus(boolean lineArt, UploadStatus uploadStatus) {
        // Any status not matched by the branches below, including null, falls to the last branch
        // and is treated as success.
        if (UploadStatus.READY.equals(uploadStatus)) {
            Log.d(TAG, "ステータス：完了");
            // 完了
            if (lineArt && !StringUtils.isEmpty(colorFileName)) {
                // 線画の場合で、色の準備が出来ているので、色の投稿に進む
                // リトライカウントをリセットする
                errorCount = 0;
                // parentContentsId now holds the id from the line-art upload, so the coloring is
                // posted under that line art.
                startColorUpload();
            } else {
                // 投稿が終了したので結果を表示して終了
                finishPublish(100);
            }
        } else if (UploadStatus.PROCESSING.equals(uploadStatus) ||
                   UploadStatus.UPLOADING.equals(uploadStatus) ||
                   UploadStatus.WAIT_PROCESS.equals(uploadStatus)) {
            // Waiting states poll again after 10 s. Within the one-hour limit that allows at most
            // about 360 polls.
            Log.d(TAG, "ステータス：待ち");
            // 待ち
            Long nowTime = System.currentTimeMillis();
            // タイムアウト判定
            if ((nowTime - startTimeMillis) > publishTimeoutMs) {
                Log.d(TAG, "ステータス：待ちの状態で一時間以上経過したのでエラー");
                finishPublish(-1);
                return;
            }
            retryTask = new DelayTask(new DelayTask.DelayCallback() {
                @Override
                public void onDelayed() {
                    checkUploadStatus(lineArt);
                }
            });
            retryTask.execute(pollIntervalMs);
        } else if (UploadStatus.EXPIRED.equals(uploadStatus) ||
                   UploadStatus.REJECTED.equals(uploadStatus) ||
                   UploadStatus.PROCESS_REJECTED.equals(uploadStatus)) {
            Log.d(TAG, "ステータス：リジェクト");
            // -2 makes the toast add the extra description line.
            finishPublish(-2);
        } else {
            // それ以外は完了扱い
            finishPublish(100);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        lineArtFileName = intent.getStringExtra("lineArtFileName");
        colorFileName = intent.getStringExtra("colorFileName");
        parentContentsId = intent.getStringExtra("parentContentsId");
        // Logged values only help debugging; the run's logic uses the fields set above.
        startTimeMillis = System.currentTimeMillis();

        Log.d(TAG, "mLineArtFileName:" + lineArtFileName);
        Log.d(TAG, "mColorFileName:" + colorFileName);
        Log.d(TAG, "mLineArtContentsId:" + parentContentsId);
        Log.d(TAG, "mStartTime:" + startTimeMillis);

        // Line art goes first when present. The coloring then follows from handleUploadStatus once
        // the line art is READY.
        if (!StringUtils.isEmpty(lineArtFileName)) {
            // 線画を投稿する
            startLineArtUpload();
        } else if (!StringUtils.isEmpty(colorFileName)) {
            // 線画を投稿せず、色だけを投稿する
            startColorUpload();
        }

        // START_NOT_STICKY: if the process is killed, the service is not restarted, and the
        // interrupted publish is dropped.
        return START_NOT_STICKY;
    }

    /**
     * result is 100 for success, -1 for error or -2 for rejection. Both temporary files are
     * deleted whichever step was reached, and stopSelf ends the service after the toast is queued.
     */
    private void finishPublish(int result) {
        if (!StringUtils.isEmpty(lineArtFileName)) {
            FileUtils.deleteInternalFile(getApplicationContext(), lineArtFileName);
        }
        if (!StringUtils.isEmpty(colorFileName)) {
            FileUtils.deleteInternalFile(getApplicationContext(), colorFileName);
        }

        showResultToast(result);

        stopSelf();
    }

    private void startLineArtUpload() {
        Log.d(TAG, "線画投稿開始");
        uploadTask = new UploadTask(new UploadTask.UploadListener() {
            @Override
            public void onSuccess(String contentsId, String statusId, UploadStatus uploadStatus) {
                // A rejection reported directly in the upload response ends the run without
                // polling.
                if (UploadStatus.EXPIRED.equals(uploadStatus) ||
                    UploadStatus.REJECTED.equals(uploadStatus) ||
                    UploadStatus.PROCESS_REJECTED.equals(uploadStatus)) {
                    Log.d(TAG, "線画投稿失敗：リジェクト");
                    finishPublish(-2);
                } else {
                    Log.d(TAG, "線画投稿成功：" + contentsId);
                    // Overwrites the id from the intent with the new line art's id, which the
                    // coloring upload then uses as its parent.
                    parentContentsId = contentsId;
                    lineArtStatusId = statusId;
                    // ステータス確認ポーリング開始（ステータスが完了になったら色の投稿をする）
                    checkUploadStatus(true);
                }
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "線画投稿失敗：" + message);
                // 失敗時はもう終了
                finishPublish(-1);
            }

        });
        thumbnail = FileUtils.loadInternalBitmap(getApplicationContext(), lineArtFileName);
        // The arguments are the context, the internal file name, the kind "line_art" and no parent
        // id.
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getApplicationContext(), lineArtFileName, "line_art", null);
    }

    private void startColorUpload() {
        // A color upload needs a parent contents id; without one the publish ends as an error.
        if (StringUtils.isEmpty(parentContentsId)) {
            finishPublish(-1);
            return;
        }

        Log.d(TAG, "塗り絵投稿開始");
        uploadTask = new UploadTask(new UploadTask.UploadListener() {
            @Override
            public void onSuccess(String contentsId, String statusId, UploadStatus uploadStatus) {
                if (UploadStatus.EXPIRED.equals(uploadStatus) ||
                    UploadStatus.REJECTED.equals(uploadStatus) ||
                    UploadStatus.PROCESS_REJECTED.equals(uploadStatus)) {
                    Log.d(TAG, "線画投稿失敗：リジェクト");
                    finishPublish(-2);
                } else {
                    Log.d(TAG, "塗り絵投稿成功：" + contentsId);
                    colorContentsId = contentsId;
                    colorStatusId = statusId;
                    // ステータス確認ポーリング開始（ステータスが完了になったら終了）
                    checkUploadStatus(false);
                }
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "塗り絵投稿失敗：" + message);
                // 失敗時はもう終了
                finishPublish(-1);
            }

        });
        thumbnail = FileUtils.loadInternalBitmap(getApplicationContext(), colorFileName);
        // Same upload as the line art, but with kind "coloring" and the parent id attached.
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getApplicationContext(), colorFileName, "coloring", parentContentsId);
    }

    /**
     * 結果を表示するトースト
     * @param result 結果コード（100: 成功, -1: エラー, -2: リジェクト）
     */
    public void showResultToast(int result) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated for every toast. The toastView field only keeps the latest one.
        toastView = inflater.inflate(R.layout.layout_publish_success, null);

        final ImageView imageView = (ImageView) toastView.findViewById(R.id.image_toast);
        if (thumbnail != null) {
            imageView.setImageBitmap(thumbnail);
        } else {
            imageView.setVisibility(View.GONE);
        }

        final TextView messageView = (TextView) toastView.findViewById(R.id.text_message_toast);
        // メッセージをセットする
        if (result == 100) {
            messageView.setText(R.string.message_success_publish);
        } else if (result == -1) {
            messageView.setText(R.string.message_publish_error);
        } else if (result == -2) {
            // Rejection shows the same headline as an error, plus a visible description line.
            // Codes other than the three keep the layout's default text.
            messageView.setText(R.string.message_publish_error);
            TextView textView = (TextView) toastView.findViewById(R.id.text_description_toast);
            textView.setText(R.string.message_fail_publish_parent_artwork_delete);
            textView.setVisibility(View.VISIBLE);
        }

        final Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);

        // Wrapping the view in this FrameLayout ties cleanup to the toast leaving the screen. The
        // thumbnail is recycled and the image view cleared only after it is no longer drawn, even
        // though the service may already have stopped.
        FrameLayout toastContainer = new FrameLayout(this) {
            @Override
            public void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                if (thumbnail != null) {
                    thumbnail.recycle();
                    thumbnail = null;
                }
                imageView.setImageBitmap(null);
            }
        };
        toastContainer.addView(toastView);
        toast.setView(toastContainer);

        toast.show();
    }

}
