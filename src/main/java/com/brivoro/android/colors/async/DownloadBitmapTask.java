/*
 * Downloads an image over HTTP on a background thread and hands the decoded Bitmap, or null, to
 * BitmapCallback on the main thread. Only the first URL passed to execute is used.
 */
package com.brivoro.android.colors.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 画像をダウンロードするタスク
 * ダウンロード後は渡されたコールバックを呼び出す
 *
 */
public class DownloadBitmapTask extends AsyncTask<String, Void, Bitmap> {

	// 最終的な画像の配布先
	// 必須、nullはエラー
	BitmapCallback callback = null;
	String url;

	/**
	 * コンストラクタ
	 *
	 * @param callback 完了時にコールされる
	 */
	public DownloadBitmapTask(BitmapCallback callback) {
		this.callback = callback;
	}

	/**
	 * ダウンロード処理（非同期）
	 * 
	 * @param path URL文字列
	 */
	protected Bitmap download(String... path) {
		url = path[0];
		HttpURLConnection con = null;
		try {
			URL imageUrl = new URL(url);
			con = (HttpURLConnection) imageUrl.openConnection();
			con.setDoInput(true);
			con.connect();
			// decodeStream returns null for data it cannot decode, and an IOException also gives
			// null. The connection is closed in finally either way.
			return BitmapFactory.decodeStream(con.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * ダウンロード完了時の呼び出し
	 * 
	 * @param result {@link android.graphics.Bitmap}
	 */
	protected void deliver(Bitmap result) {
		// The callback receives null when the download or the decode failed, so it must handle a
		// null bitmap.
		callback.onBitmapLoaded(result);
	}

	/**
	 * 以下AsyncTaskの実装
	 */

	@Override
	protected Bitmap doInBackground(String... params) {
		return download(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		deliver(result);
	}

	public interface BitmapCallback {
		void onBitmapLoaded(Bitmap bitmap);
	}
}
