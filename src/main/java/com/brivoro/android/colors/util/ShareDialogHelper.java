/*
 * Static UI helpers: a loading progress dialog, a fullscreen switch, two share dialogs built from
 * the same layout, recursive release of view images, and a small-screen test. The file variant
 * shows the given bitmap, and each button passes the file to the matching ActivityLauncher method.
 * The URL variant builds a link from the app's base URL and a suffix, loads the preview with
 * Glide, and hides the export button. Both variants give their click handlers the application
 * context rather than the activity.
 */
package com.brivoro.android.colors.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.brivoro.android.colors.ColoringApp;
import com.brivoro.android.colors.R;

import java.io.File;

public class ShareDialogHelper {
    private static final String TAG = "s";

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // The dialog is not cancelable, so the back key cannot close it; the caller has to dismiss
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.loading));
        return progressDialog;
    }

    /**
     * フルスクリーン表示を行う
     */
    public static void setFullScreen(Activity activity) {
        // Passing FLAG_FULLSCREEN as both value and mask turns on that one flag and leaves the
        // other window flags unchanged.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * シェアするためのダイアログを表示する
     */
    public static void showShareDialog(Activity activity, final File file, Bitmap bitmap) {

        final Context appContext = activity.getApplicationContext();
        // Get the layout inflater
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating with a null parent drops the root's layout params; the view gets its parent
        // only when the dialog adds it through setView.
        View customViewLayout = inflater.inflate(R.layout.layout_share_app_list, null);

        //コントローラを保持
        ImageButton lineButton = (ImageButton) customViewLayout.findViewById(R.id.share_line_btn);
        ImageButton twitterButton = (ImageButton) customViewLayout.findViewById(R.id.share_twitter_btn);
        ImageButton facebookButton = (ImageButton) customViewLayout.findViewById(R.id.share_facebook_btn);
        ImageButton gmailButton = (ImageButton) customViewLayout.findViewById(R.id.share_gmail_btn);
        ImageButton otherButton = (ImageButton) customViewLayout.findViewById(R.id.share_other_btn);
        ImageButton exportButton = (ImageButton) customViewLayout.findViewById(R.id.export_btn);
        ImageView imageView = (ImageView) customViewLayout.findViewById(R.id.image_share_content);

        // The caller's bitmap is shown as given; it is neither copied nor recycled here.
        imageView.setImageBitmap(bitmap);

        // Each button calls one ActivityLauncher method with the same final file captured by the
        // listener.
        lineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.shareFileToLine(appContext, file);
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.shareFileToTwitter(appContext, file);
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.shareFileToFacebook(appContext, file);
            }
        });
        gmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.shareFileToGmail(appContext, file);
            }
        });
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.shareFileToOther(appContext, file);
            }
        });
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.exportFile(appContext, file);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(customViewLayout);

        // show() both creates and displays the dialog. No reference is kept or returned, so the
        // user must close it, since a builder's dialog is cancelable by default.
        builder.show();
    }

    /**
     * シェアするためのダイアログを表示する
     */
    public static void showShareDialogWithImage(Activity activity, String urlSuffix, String imageUrl) {

        final Context appContext = activity.getApplicationContext();
        // For example, the suffix "abc" gives getBaseUrl() followed by "/coloring/abc". All five
        // share buttons send this same link.
        final String url = ColoringApp.getBaseUrl() + "/coloring/" + urlSuffix;

        // Get the layout inflater
        LayoutInflater inflater = activity.getLayoutInflater();
        View customViewLayout = inflater.inflate(R.layout.layout_share_app_list, null);

        //コントローラを保持
        ImageButton lineButton = (ImageButton) customViewLayout.findViewById(R.id.share_line_btn);
        ImageButton twitterButton = (ImageButton) customViewLayout.findViewById(R.id.share_twitter_btn);
        ImageButton facebookButton = (ImageButton) customViewLayout.findViewById(R.id.share_facebook_btn);
        ImageButton gmailButton = (ImageButton) customViewLayout.findViewById(R.id.share_gmail_btn);
        ImageButton otherButton = (ImageButton) customViewLayout.findViewById(R.id.share_other_btn);
        ImageButton exportButton = (ImageButton) customViewLayout.findViewById(R.id.export_btn);
        ImageView imageView = (ImageView) customViewLayout.findViewById(R.id.image_share_content);

        // 画像をロードする
        com.bumptech.glide.request.target.GlideDrawableImageViewTarget target = new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView);
        // Glide loads imageUrl in the background, tied to the activity's lifecycle, and the target
        // puts the drawable into imageView once it arrives.
        Glide.with(activity).load(imageUrl).into(target);

        lineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.shareUrlToLine(appContext, url);
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.shareUrlToTwitter(appContext, url);
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.shareUrlToFacebook(appContext, url);
            }
        });
        gmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.shareUrlToGmail(appContext, url);
            }
        });
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.shareUrlToOther(appContext, url);
            }
        });

        // 書き出しボタンは非表示にする
        exportButton.setVisibility(View.GONE);
        // The export button is removed from layout and disabled. It gets no click listener in this
        // variant.
        exportButton.setEnabled(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(customViewLayout);

        builder.show();
    }

    /**
     * 画像の解放処理
     */
    public static final void releaseViewImages(View v) {
        // Null is accepted, which lets the recursion call this on any child without checking
        // first.
        if (v == null)
            return;

        // ImageButton is tested before ImageView because it is a subclass of ImageView. Each view
        // matches at most one branch, and only the Button branch clears the click listener.
        if (v instanceof ImageButton) {
            ((ImageButton) v).setImageDrawable(null);
            v.setBackground(null);
            ((ImageButton) v).setImageBitmap(null);
        } else if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(null);
            v.setBackground(null);
            ((ImageView) v).setImageBitmap(null);
        } else if (v instanceof SeekBar) {
            ((SeekBar) v).setProgressDrawable(null);
            ((SeekBar) v).setThumb(null);
            v.setBackground(null);
        } else if (v instanceof Button) {
            v.setOnClickListener(null);
            v.setBackground(null);
        }

        // This is a separate test rather than part of the else chain, so any ViewGroup has its
        // children released depth first, whether or not it matched a branch above.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int count = vg.getChildCount();
            for (int i = 0; i < count; ++i) {
                releaseViewImages(vg.getChildAt(i));
            }
        }
    }

    public static boolean isSmallScreen(Context context) {
        // The smallest width in dp decides: a 360 dp phone counts as small, while a 600 dp tablet
        // does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
