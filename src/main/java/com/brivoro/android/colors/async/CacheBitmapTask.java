/*
 * Exports the current paint session image to a file on a background thread, decodes it to a
 * Bitmap, and reports the result on the main thread through CacheBitmapCallback. loadCached
 * expects a Context as the first execute argument. deliver calls onLoaded with the bitmap and the
 * file path, or calls onError. Cancelling clears the callback, so nothing is reported afterwards.
 */
package com.brivoro.android.colors.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.banner.PaintSessionManager;

import java.io.File;

/**
 * 画像キャッシュのExport・読み込みタスク
 * 読み込み後は渡されたコールバックを呼び出す
 *
 */
public class CacheBitmapTask extends AsyncTask<Object, Void, Bitmap> {

	private static final String TAG = "g";
	private CacheBitmapCallback callback;
	private String path;
	private String errorMessage;

	/**
	 * コンストラクタ
	 *
	 * @param callback 完了時にコールされる
	 */
	public CacheBitmapTask(CacheBitmapCallback callback) {
		super();
		this.callback = callback;
	}

	/**
	 * 読み込み処理（非同期）
	 *
	 * @param params AsyncTask#execute() に渡された引数
	 * @return キャッシュから取得したBitmap/nullの場合はエラー
	 */
	protected Bitmap loadCached(Object... params) {
		Context context = (Context) params[0];
		try {
			File exportFile = PaintSessionManager.getInstance().exportImage(context, 0);
			// No exported file gives a null result without setting errorMessage, so onError then
			// receives null.
			if (exportFile == null) {
				return null;
			}
			// Kept in a field so deliver can pass the path along with the bitmap.
			path = exportFile.getAbsolutePath();
			return BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			// An exception gives a null result with a localized load-failure message.
			errorMessage = context.getString(R.string.message_loading_fail);
			return null;
		}
	}

	/**
	 * 読み込み完了時の呼び出し
	 * 
	 * @param result CacheBitmapCallback#onLoaded() に渡される
	 */
	protected void deliver(Bitmap result) {
		// The callback is null once the task has been cancelled.
		if (callback == null) {
			return;
		}
		if (result != null) {
			callback.onLoaded(result, path);
		} else {
			callback.onError(errorMessage);
		}
	}

	/**
	 * 以下AsyncTaskの実装
	 */

	@Override
	protected Bitmap doInBackground(Object... params) {
		return loadCached(params);
	}

	@Override
	protected void onCancelled() {
		callback = null;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliver(result);
	}

	/**
	 * 画像読み込み後のコールバックインターフェース
	 */
	public interface CacheBitmapCallback {
		void onLoaded(Bitmap bitmap, String filePath);
		void onError(String message);
	}

}
