package com.brivoro.android.colors.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.brivoro.android.colors.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * サンプル画像と画像保存のユーティリティです。<br>
 * Utilities for sample images and saving images
 */
public class ImageUtils {

    /**
     * Get drawable ID of the uncolored image for the specified sample color image.
     *
     * @param resourceId drawable ID
     * @return drawable ID, or 0 if not a sample color image
     */
    public static int getSampleResourceId(int resourceId) {
        // Returns 0 for any id that is not one of the six colored samples, including the uncolored
        // ones themselves.
        int resId = 0;
        switch (resourceId) {
            case R.drawable.local_sample_1_color:
                resId = R.drawable.local_sample_1;
                break;
            case R.drawable.local_sample_2_color:
                resId = R.drawable.local_sample_2;
                break;
            case R.drawable.local_sample_3_color:
                resId = R.drawable.local_sample_3;
                break;
            case R.drawable.local_sample_4_color:
                resId = R.drawable.local_sample_4;
                break;
            case R.drawable.local_sample_5_color:
                resId = R.drawable.local_sample_5;
                break;
            case R.drawable.local_sample_6_color:
                resId = R.drawable.local_sample_6;
                break;
        }
        return resId;
    }

    /**
     * Get name of the specified sample image.
     *
     * @param context    {@link Activity} instance
     * @param resourceId drawable ID
     * @return name of sample
     */
    public static String getSampleName(Activity context, int resourceId) {
        // The plain and colored variants of a sample share one name, and unknown ids yield "".
        String sampleName = "";
        int resId;
        switch (resourceId) {
            case R.drawable.local_sample_1:
            case R.drawable.local_sample_1_color:
                resId = R.string.local_sample_1;
                break;
            case R.drawable.local_sample_2:
            case R.drawable.local_sample_2_color:
                resId = R.string.local_sample_2;
                break;
            case R.drawable.local_sample_3:
            case R.drawable.local_sample_3_color:
                resId = R.string.local_sample_3;
                break;
            case R.drawable.local_sample_4:
            case R.drawable.local_sample_4_color:
                resId = R.string.local_sample_4;
                break;
            case R.drawable.local_sample_5:
            case R.drawable.local_sample_5_color:
                resId = R.string.local_sample_5;
                break;
            case R.drawable.local_sample_6:
            case R.drawable.local_sample_6_color:
                resId = R.string.local_sample_6;
                break;
            default:
                return sampleName;
        }

        return String.valueOf(context.getString(resId));
    }

    /**
     * Bitmapの内容をギャラリーに保存します。<br>
     * Save Bitmap as PNG to gallery
     *
     * @param context  Context
     * @param canvasBm source bitmap
     * @return saved file
     */
    public static File saveBitmapAsPng(Activity context, Bitmap canvasBm) {
        String imageFolder = FileUtils.getDrawingFolder();
        // Without a drawing folder nothing is written and the caller receives null.
        if (imageFolder == null) {
            return null;
        }
        File file = new File(imageFolder);

        // The name is the current time in milliseconds, such as 1700000000000.png. Two saves in
        // the same millisecond would use the same file name.
        String filename = System.currentTimeMillis() + ".png";
        File image = new File(file, filename);

        try {
            FileOutputStream fil = new FileOutputStream(image);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            canvasBm.compress(Bitmap.CompressFormat.PNG, 100, fil);
            fil.flush();
            fil.close();
        } catch (IOException e) {
            e.fillInStackTrace();
            // On a write failure the method returns null and the gallery is not updated.
            return null;
        }

        // The image is registered with the gallery only after the file has been fully written and
        // closed.
        FileUtils.addImageToGallery(context.getApplicationContext(), imageFolder, filename);

        return image;
    }
}
