/*
 * Decodes an image file on a background thread, scales it to fit the screen while keeping its
 * aspect ratio, and passes the result, or null on failure, to ScaledBitmapCallback on the main
 * thread. The file path is the first execute argument.
 */
package com.brivoro.android.colors.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

/**
 * 画像を画面サイズに合わせて拡縮するタスク
 * 処理後は渡されたコールバックを呼び出す
 *
 */
public class ScaledBitmapTask extends AsyncTask<String, Void, Bitmap> {

	Activity activity = null;

	// 最終的な画像の配布先
	// 必須、nullはエラー
	ScaledBitmapCallback callback = null;
	String path;

	/**
	 * コンストラクタ
	 *
	 * @param activity 親Activity
	 * @param callback 完了時にコールされる
	 */
	public ScaledBitmapTask(Activity activity, ScaledBitmapCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	/**
	 * Bitmapを画面サイズに収まるようにスケールアップ／ダウンさせる
	 *
	 * @param activity Activity
	 * @param image 対象となるBitmap
	 * @return Bitmap
	 */
	public static Bitmap scaleToScreen(Activity activity, Bitmap image) {

		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		Matrix matrix = new Matrix();
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		float screenWidth = outMetrics.widthPixels;
		float screenHeight = outMetrics.heightPixels;

		float widthScale = screenWidth / imageWidth;
		float heightScale = screenHeight / imageHeight;
		
		// The smaller of the two scales makes both sides fit. For a 1080x1920 screen and a
		// 540x1440 image, the width scale is 2.0 and the height scale is 1.333, so the height
		// scale applies and the result is 720x1920.
		if (widthScale > heightScale) {
			// Zoom by height
			matrix.postScale(heightScale, heightScale);
		} else {
			// Zoom by width
			matrix.postScale(widthScale, widthScale);
		}

		// The scaled bitmap is built through the matrix with filtering on.
		return Bitmap.createBitmap(image, 0, 0, imageWidth, imageHeight, matrix, true);
	}

	/**
	 * 読込み、スケーリング処理（非同期）
	 * 
	 * @param path String
	 * @return Bitmap
	 */
	protected Bitmap loadScaled(String... path) {
		this.path = path[0];
		Bitmap bmp = null;
		try {
			// If the file cannot be decoded, decodeFile yields null, scaleToScreen then throws,
			// and the catch turns that into a null result.
			bmp = BitmapFactory.decodeFile(this.path);
			bmp = scaleToScreen(activity, bmp);
		} catch (Exception e) {
			e.printStackTrace();
			bmp = null;
		}
		return bmp;
	}

	/**
	 * 処理完了時の呼び出し
	 * 
	 * @param result {@link android.graphics.Bitmap}
	 */
	protected void deliver(Bitmap result) {
		// The callback receives null when loading or scaling failed.
		callback.onBitmapLoaded(result);
	}
	
	/**
	 * 以下AsyncTaskの実装
	 */
	
	@Override
	protected Bitmap doInBackground(String... params) {
		return loadScaled(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		deliver(result);
	}

	public interface ScaledBitmapCallback {
		void onBitmapLoaded(Bitmap bitmap);
	}
}
