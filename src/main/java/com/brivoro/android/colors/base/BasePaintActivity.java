package com.brivoro.android.colors.base;

import android.app.ProgressDialog;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.ui.views.CanvasView;

public class BasePaintActivity extends BaseActivity {
    private ProgressDialog progressDialog;

    /**
     * Invoked after the canvas has been saved.
     * @param canvasView the canvas view
     */
    public void onCanvasSaved(CanvasView canvasView) {
        // progressDialog is null if showProgress never ran or failed. The catch keeps
        // onSaveFinished reachable either way.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        canvasView.onSaveFinished();
    }

    @Override
    public void onCleanup() {
        // Do nothing
    }

    public void saveImage() {
        // The dialog is shown before the save starts.
        this.showProgress(R.string.saving);
        PaintSessionManager.getInstance().save(getApplicationContext(), false);
    }

    public void showProgress(int message) {
        // Only one dialog at a time. Calls made while one is showing are ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        try {
            progressDialog = ProgressDialog.show(this, null, getString(message), false, false);
            progressDialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed on destroy so the dialog does not outlive its window.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
