/*
 * Loads thumbnails into ImageViews in the background, while each view carries its own in-flight
 * task. loadImage installs an AsyncDrawable that shows a temporary bitmap and holds a weak
 * reference to a BitmapLoaderTask, and getLoaderTask reads that task back from the view's
 * drawable. cancelStaleLoad cancels a task loading a different URL and says whether a new load is
 * needed. showBitmap sets a result only if the view still points at the same task, so a reused
 * view does not get an older image.
 */
package com.brivoro.android.colors.async;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.brivoro.android.colors.util.FileUtils;

import java.lang.ref.WeakReference;

/**
 * ImageViewへの非同期画像ロード
 *
 */
public class ImageLoader {
	
	/**
	 * Returns false only when the view's task already has the same URL. A task with another URL is
	 * cancelled and true is returned. So is a task whose url is still null, because url is set
	 * only once loading starts in the background. A view with no task also returns true.
	 */
	public static boolean cancelStaleLoad(String url, ImageView view) {
		BitmapLoaderTask task = getLoaderTask(view);
		if (task != null) {
			String other = task.url;
			if (other == null || !other.equals(url)) {
				task.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 読込み中のタスクを保持するDrawable
	 */
	static class AsyncDrawable extends BitmapDrawable {
		/**
		 * A weak reference, so the drawable does not keep a finished or abandoned task alive.
		 */
		private final WeakReference<BitmapLoaderTask> taskRef;
		
		public AsyncDrawable(Resources res, Bitmap bitmap, BitmapLoaderTask task) {
			super(res, bitmap);
			this.taskRef = new WeakReference<>(task);
		}
		
		public BitmapLoaderTask getTask() {
			return taskRef.get();
		}
	}

	private static BitmapLoaderTask getLoaderTask(ImageView view) {
		if (view != null) {
			Drawable drawable = view.getDrawable();
			// Any other drawable, such as a bitmap set after loading, means no task is in flight.
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}
		return null;
	}

	/**
	 * 画像ロード
	 * 
	 * @param path URL書式
	 * @param view ImageView
	 * @param background 一時画像
	 */
	public void loadImage(Context context, String path, ImageView view, Bitmap background) {
		// Viewに対応する別URLの読込み中タスクがあれば中断し、
		// 同じURLのタスクが無ければ新たに起動する
		if (ImageLoader.cancelStaleLoad(path, view)) {
			// ImageView用ローダータスク生成
			BitmapLoaderTask loaderTask = new BitmapLoaderTask(view, context);

			// 一時画像とタスクを持つDrawableをセットする
			AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), background, loaderTask);
			// The drawable is set before execute, so a later cancelStaleLoad on this view finds
			// the task.
			view.setImageDrawable(asyncDrawable);
			// タスクを非同期実行
			loaderTask.execute(path);
		}
	}
	
	/**
	 * ImageView用の画像読込みタスク
	 */
	class BitmapLoaderTask extends AsyncTask<String, Void, Bitmap> {

		Context context = null;
		String url;
		/**
		 * A weak reference, so a pending load does not keep a discarded view alive.
		 */
		private final WeakReference<ImageView> imageViewRef;
		int width;
		int height;

		public BitmapLoaderTask(ImageView view, Context context) {
			imageViewRef = new WeakReference<>(view);
			width = view.getWidth();
			height = view.getHeight();
			this.context = context;
		}

		protected Bitmap loadBitmap(String... urls) {
			url = urls[0];
			return FileUtils.loadThumbnail(context, url);
		}

		/**
		 * 取得したBitmapをImageView上で表示する
		 * 
		 * @param result
		 */
		protected void showBitmap(Bitmap result) {
			Bitmap bitmap = result;
			// A cancelled task's result is dropped.
			if (isCancelled()) {
				bitmap = null;
			}
			
			if (imageViewRef != null && bitmap != null) {
				final ImageView imageView = imageViewRef.get();
				BitmapLoaderTask task = ImageLoader.getLoaderTask(imageView);
				// The identity check skips views that have since moved on to another task.
				if (this == task && imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
		
		/**
		 * 以下AsyncTaskの実装
		 */
		
		@Override
		protected Bitmap doInBackground(String... params) {
			return loadBitmap(params);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}
	}
}
