/*
 * Base activity that receives picked images and runs subclass cleanup before back navigation. When
 * a result arrives with RESULT_OK and request code 1136, onActivityResult shows a progress dialog,
 * picks the URI, and passes it to the registered UriCallback. The URI comes from the result
 * intent, or from ImageUriHelper's picture URI when the intent carries none. onCreate binds
 * ButterKnife views, and onBackPressed calls onCleanup before the default back handling.
 */
package com.brivoro.android.colors.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.brivoro.android.colors.util.ImageUriHelper;
import com.brivoro.android.colors.util.ShareDialogHelper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Last URI delivered by onActivityResult. Only that method assigns it.
     */
    private Uri selectedUri = null;
    /**
     * When null, a selection still shows the progress dialog, but nobody is told about the URI.
     */
    private UriCallback callback = null;

    /**
     * Created in onActivityResult, and nothing in this class dismisses it. getProgressDialog lets
     * other code reach it.
     */
    private ProgressDialog progressDialog = null;

    public boolean enabled = true;

    /**
     * Interface definition for a callback to be invoked when an URI is selected.
     */
    public interface UriCallback {
        void onUriSelected(Uri uri);
    }

    /**
     * Sets a callback for the URI.
     * @param callback a callback
     */
    public void setCallback(UriCallback callback) {
        this.callback = callback;
    }

    /**
     * This is called when the back key is pressed, before the activity handles it.
     */
    abstract public void onCleanup();

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 1136: image selection request
            if (requestCode == 1136) {
                progressDialog = ShareDialogHelper.createProgressDialog(this);
                progressDialog.show();

                // A result with no intent, or an intent with no data, falls back to the URI held
                // by ImageUriHelper.
                if (data != null && data.getData() != null) {
                    selectedUri = data.getData();
                } else {
                    selectedUri = ImageUriHelper.getInstance().getPictureUri();
                }
                if (null != callback) {
                    callback.onUriSelected(selectedUri);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // onCleanup runs before super.onBackPressed, so subclass cleanup happens before the
        // default back handling can finish the activity.
        onCleanup();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.setDebug(true);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
    }
}
