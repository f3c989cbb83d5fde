package com.brivoro.android.colors.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts other screens and apps: store pages, web pages, and sharing of a picture or a URL to
 * LINE, Twitter, Facebook, Gmail or any app. Share targets are called with the application
 * context, so every intent here that may get one starts a new task.
 */
public class ActivityLauncher {

    private static final String LINE = "jp.naver.line.android";
    private static final String TWITTER = "com.twitter.android";
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String GMAIL = "com.google.android.gm";

    public static void launch(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens this app's page in the store.
     */
    public static void openGooglePlay(Activity activity) {
        openUrl(activity, "market://details?id=" + activity.getPackageName());
    }

    public static void launchRateApp(Activity activity) {
        openGooglePlay(activity);
    }

    public static void shareFileToLine(Context context, File file) {
        share(context, fileIntent(context, file), LINE);
    }

    public static void shareFileToTwitter(Context context, File file) {
        share(context, fileIntent(context, file), TWITTER);
    }

    public static void shareFileToFacebook(Context context, File file) {
        share(context, fileIntent(context, file), FACEBOOK);
    }

    public static void shareFileToGmail(Context context, File file) {
        share(context, fileIntent(context, file), GMAIL);
    }

    public static void shareFileToOther(Context context, File file) {
        share(context, fileIntent(context, file), null);
    }

    /**
     * The picture is already saved in the drawing folder and the gallery; this opens it there.
     */
    public static void exportFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri(context, file), "image/png");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void shareUrlToLine(Context context, String url) {
        share(context, urlIntent(url), LINE);
    }

    public static void shareUrlToTwitter(Context context, String url) {
        share(context, urlIntent(url), TWITTER);
    }

    public static void shareUrlToFacebook(Context context, String url) {
        share(context, urlIntent(url), FACEBOOK);
    }

    public static void shareUrlToGmail(Context context, String url) {
        share(context, urlIntent(url), GMAIL);
    }

    public static void shareUrlToOther(Context context, String url) {
        share(context, urlIntent(url), null);
    }

    private static Intent fileIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, contentUri(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Intent urlIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        return intent;
    }

    /**
     * Sends to the given app, or through the chooser when it is null or not installed.
     */
    private static void share(Context context, Intent intent, String packageName) {
        intent.setPackage(packageName);
        if (packageName == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent = Intent.createChooser(intent.setPackage(null), null);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The gallery's uri of a picture the app registered there, else the file's own uri.
     */
    private static Uri contentUri(Context context, File file) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DISPLAY_NAME + "=?",
                new String[]{file.getName()}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        return Uri.fromFile(file);
    }
}
