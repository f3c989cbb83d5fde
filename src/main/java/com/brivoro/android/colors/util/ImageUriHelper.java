package com.brivoro.android.colors.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Opens the device's picture gallery to pick the picture to draw on. The result comes back to
 * the activity with request code 1136 (BaseActivity).
 */
public class ImageUriHelper {

    private static ImageUriHelper instance = new ImageUriHelper();

    /**
     * The picked picture when the result does not carry it. A gallery pick always carries it, so
     * this stays null and the import is dropped.
     */
    private Uri pictureUri = null;

    private ImageUriHelper() {
    }

    public static ImageUriHelper getInstance() {
        return instance;
    }

    public void openCameraRoll(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 1136);
    }

    public Uri getPictureUri() {
        return pictureUri;
    }
}
