/*
 * Pastes a material image into the paint canvas on a background thread, then zooms the canvas. A
 * non-cancelable progress dialog is shown from onPreExecute until the task completes or is
 * cancelled. The context must be a PictureMakingActivity, because completion casts it to refresh
 * that activity's canvas view. The running flag is true between onPreExecute and either completion
 * or cancellation.
 */
package com.brivoro.android.colors.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.ui.views.CanvasView;
import com.brivoro.android.colors.util.PaintInitializer;

import java.math.BigDecimal;

public class MaterialPasteTask extends AsyncTask<Void, Void, Boolean> {

	private Context context = null;
	private Bitmap bitmap = null;
	private String path = "";
	private float contrast = 0.0f;
	private CanvasView canvas = null;

	// プログレスダイアログの操作用
	private ProgressDialog progressDialog;
	
	/**
	 * ズームの基準スケール
	 */
	private BigDecimal scale = BigDecimal.ZERO;
	/**
	 * ズーム率（%）
	 */
	private int zoomPercent;
	
	/**
	 * scale is the base zoom scale, and zoomPercent is applied to it as a percentage.
	 */
	public MaterialPasteTask(Context c, Bitmap b, String path, float contrast, CanvasView canvas, int zoomPercent, BigDecimal scale) {
		context = c;
		bitmap = b;
		this.path = path;
		this.contrast = contrast;
		this.canvas = canvas;
		this.zoomPercent = zoomPercent;
		this.scale = scale;
	}

	protected Boolean pasteMaterial(Void... params) {
		//*** 該当領域にデータを貼り付ける
		PaintInitializer.pasteMaterialImage(contrast, bitmap, path, context);
		// 貼付後にズーム
		BigDecimal percentScale = new BigDecimal(zoomPercent).divide(new BigDecimal(100));
		// zoomPercent 150 with scale 2.0 gives 3.0. zoomPercent 33 with scale 1.25 gives 0.4125,
		// which rounds half up to 0.4.
		BigDecimal zoomScale = percentScale.multiply(scale).setScale(1, BigDecimal.ROUND_HALF_UP);
		PaintActivity.nMaterialPasteZoomTo(zoomScale.doubleValue(), false);
		//*** 貼り付け処理完了

		return true;
	}

	/**
	 * 処理遅延を考慮してProgressダイアログを表示します。
	 */
	public void showProgress() {
		// Runs from onPreExecute on the main thread, so the dialog is built there.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(context.getString(R.string.loading));
		progressDialog.show();
	}

	/**
	 * 貼り付け完了時の処理
	 * @param result boolean
	 */
	protected void onPasteFinished(Boolean result) {
		super.onPostExecute(result);

		// The cast fails if the task was built with any other kind of context.
		PictureMakingActivity pm = (PictureMakingActivity)context;
		CanvasView p = pm.getCanvasView();
		p.refreshCanvas();

		dismissProgress();

		running = false;
	}
	
	/**
	 * プログレスダイアログを非表示にします
	 */
	public void dismissProgress() {
		// Reached from either completion or cancellation, which AsyncTask never both delivers for
		// one run.
		progressDialog.dismiss();
		progressDialog = null;
	}

	private Boolean running;

	@Override
	protected Boolean doInBackground(Void... params) {
		return pasteMaterial(params);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissProgress();
		running = false;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onPasteFinished(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The flag is set before the dialog appears.
		running = true;
		showProgress();
	}
}
