/*
 * Checks with FileUtils that an MDP file can be opened, then opens it in the background through
 * PaintActivity's static calls, and reports to OpenMdpCallback on the main thread. execute expects
 * a Context, a file name and a folder path, in that order, and a slash is appended to the folder.
 * A null result leads to onError, and cancelling clears the callback so nothing is reported.
 */
package com.brivoro.android.colors.async;

import android.content.Context;
import android.os.AsyncTask;

import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.util.FileUtils;

/**
 * MDPオープンのAsyncTask
 *
 */
public class OpenMdpTask extends AsyncTask<Object, Void, Boolean> {

	private static final String TAG = "d";
	private OpenMdpCallback callback;
	private String errorMessage;

	public OpenMdpTask(OpenMdpCallback callback) {
		super();
		this.callback = callback;
	}

	protected Boolean openMdp(Object... params) {
		Context context = (Context) params[0];
		String fileName = (String) params[1];
		String folder = (String) params[2];

		// MDPが使用可能か判定
		if (!FileUtils.isMdpOpenable(folder + "/", fileName)) {
			// A file that cannot be opened ends in onError.
			return null;
		}

		// The temporary folder is set to the same folder before the file is opened from it.
		PaintActivity.nSetTmpFolder(folder + "/");
		PaintActivity.nOpenMDP(folder + "/" + fileName);

		return true;
	}

	protected void deliverResult(Boolean result) {
		if (callback == null) {
			return;
		}
		// onError receives errorMessage, which nothing in this class assigns, so it is null.
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onError(errorMessage);
		}
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		return openMdp(params);
	}

	@Override
	protected void onCancelled() {
		callback = null;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		deliverResult(result);
	}

	public interface OpenMdpCallback {
		void onSuccess(Boolean result);
		void onError(String message);
	}
}
