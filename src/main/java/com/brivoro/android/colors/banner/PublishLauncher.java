/*
 * Turns a saved work into PNG files and hands them to PublishService for upload. publishContent
 * reads the work's color flag and content id from preferences under the given key, exports one or
 * two PNGs into the app's files directory, and stops with a warning toast if any export returns an
 * empty name. Otherwise startPublish starts the service through the application context and shows
 * a progress toast.
 */
package com.brivoro.android.colors.banner;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.service.PublishService;
import com.brivoro.android.colors.util.FileUtils;

/**
 * 内部に保管されているmdpから画像を生成して、投稿サービスを呼び出して画像を入稿するクラス
 */
public class PublishLauncher {

    private Activity activity = null;

    /**
     * コンストラクタ、活動中のActivityが必須。アプリケーションコンテキストが必要。
     * @param activity 呼び出し元のActivity
     */
    public PublishLauncher(Activity activity) {
        this.activity = activity;

    }

    private void startPublish(String lineFileName, String colorFileName, String illustId) {

        Intent intent = PublishService.createIntent(activity.getApplicationContext(), lineFileName, colorFileName, illustId);
        activity.getApplicationContext().startService(intent);
        Toast.makeText(activity.getApplicationContext(), R.string.message_publish_running, Toast.LENGTH_LONG).show();

    }

    /**
     * Checks the names in order and stops at the first null or empty one, showing a single
     * warning; true means publishing must stop.
     */
    private boolean hasEmptyField(String... strings) {

        for (String string : strings) {
            boolean ret = TextUtils.isEmpty(string);
            if (ret) {
                Toast.makeText(activity.getApplicationContext(), R.string.message_warning_cannot_save_in_device, Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return false;
    }

    /**
     * コンテンツを投稿する。
     * @param colorKey キャンバスのキー
     */
    public void publishContent(String colorKey) {
        // Whichever file is not exported stays "" when passed to the service.
        String lineFilename = "";
        String colorFilename = "";

        //投稿のためにファイルを作成する。
        String filesDir = activity.getFilesDir().toString() + "/";

        boolean isColor = PreferenceHelper.getInstance().getBoolean(activity.getApplicationContext(), colorKey + "_isColor");
        // May be null or empty; it is passed to the service as read.
        String illustId = PreferenceHelper.getInstance().getString(activity.getApplicationContext(), colorKey + "_contentId");

        // Line art sends only its PNG as the line file. A colored work with a content id sends
        // only the color PNG; without one, the base layer is also exported as the line file, so
        // both files are sent.
        if (!isColor) { //線画の場合
            //線画のPNGを出力
            lineFilename = FileUtils.exportMdpAsPng(filesDir, filesDir, colorKey, true);
            if (hasEmptyField(lineFilename)) {
                return;
            }
        } else { //カラーの場合
            //イラストIDがある場合は色画像だけ送る
            if (!TextUtils.isEmpty(illustId)) {
                colorFilename = FileUtils.exportMdpAsPng(filesDir, filesDir, colorKey, true);
                if (hasEmptyField(colorFilename)) {
                    return;
                }
            } else {
                colorFilename = FileUtils.exportMdpAsPng(filesDir, filesDir, colorKey, true);
                lineFilename = FileUtils.exportMdpBaseLayerAsPng(filesDir, filesDir, colorKey, true);
                if (hasEmptyField(colorFilename, lineFilename)) {
                    return;
                }
            }
        }
        startPublish(lineFilename, colorFilename, illustId);
    }

}
