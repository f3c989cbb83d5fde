/*
 * Fragment helpers for sharing, reporting, publishing and opening the paint screen. saveBitmap
 * checks the storage permission and that storage is mounted, then writes a PNG and opens the share
 * dialog for it. publish stops if a publish is already running and sends logged-out users to
 * WelcomeActivity. Users who have agreed to the terms get a confirmation dialog; everyone else
 * gets the agreement dialog, which stores the agreement flag before calling
 * PublishLauncher.publishContent. openPaintActivity registers a new PaintInfo with
 * PaintSessionManager, starts PictureMakingActivity, and finishes the host activity with a result.
 */
package com.brivoro.android.colors.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivoro.android.colors.ColoringApp;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.banner.PublishLauncher;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.ActivityLauncher;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.ApiRequests;
import com.brivoro.android.colors.util.FileUtils;
import com.brivoro.android.colors.util.ImageUtils;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.brivoro.android.colors.model.PaintInfo;
import com.brivoro.android.colors.pages.ContentsDetailActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.pages.WebViewActivity;
import com.brivoro.android.colors.pages.WelcomeActivity;

import java.io.File;
import java.util.Locale;

public class PublishFragment extends BaseFragment {

    @Override
    public void handleMessage(Message msg) {
        // do nothing
    }

    public void onContentMenuItemClick(int itemId) {
    }

    public void saveBitmap(Bitmap bitmap) {
        AnalyticsTracker.trackShare();

        // From API 23 the write permission must be granted at runtime. If it is missing, the
        // permission is requested with code 272 and the method returns, so nothing is saved on
        // this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !FileUtils.hasWriteStoragePermission(getContext())) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 272);
            return;
        }

        // A false result abandons the save before any file is written.
        if (!FileUtils.ensureStorageMounted(getContext(),
                R.string.message_externalstorage_not_found_cannot_use)) {
            return;
        }
        File file = ImageUtils.saveBitmapAsPng(getActivity(), bitmap);
        // A null file means the PNG was not written, so no share dialog appears.
        if (null != file) {
            ShareDialogHelper.showShareDialog(getActivity(), file, bitmap);
        }
    }

    public void showContentMenu(View view, final String contentId) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.content_menu, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_report) {
                    String lang = Locale.getDefault().toString();
                    // The report URL is the ColoringApp.getBaseUrl() prefix followed by the
                    // formatted resource. For example, locale "ja_JP" and content "123" are
                    // inserted as its two arguments.
                    String url = ColoringApp.getBaseUrl() +
                            getString(R.string.web_report, lang, contentId);
                    startActivity(WebViewActivity.createIntent(getActivity(), url));
                }
                if (item.getItemId() == R.id.action_creator_info) {
                    // Creator info is delegated to onContentMenuItemClick with the menu item id. The default does
                    // nothing, so subclasses must override it.
                    onContentMenuItemClick(item.getItemId());
                }
                // Returning true marks every item as handled, including items that match neither
                // branch.
                return true;
            }
        });

        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {

            }
        });
    }

    public void showPublishDialog(final PublishLauncher launcher, final String limitation) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_publish_agree, null);
        TextView termsCondition = (TextView) view.findViewById(R.id.text_read_terms);
        termsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ColoringApp.getBaseUrl() + getString(R.string.app_terms_url);
                ActivityLauncher.openUrl(getActivity(), url);
            }
        });
        final CheckBox agreeCheckBox = (CheckBox) view.findViewById(R.id.checkbox_agree);
        // The buttons are given null listeners here and replaced after show(). getButton only
        // returns the buttons once the dialog is shown. Because the custom listeners replace the
        // default handling, the dialog stays open until it is dismissed explicitly.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.publish, null)
                .setNegativeButton(R.string.cancel, null)
                .show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box unchecked, tapping publish does nothing and the dialog stays open.
                if (!agreeCheckBox.isChecked()) {
                    return;
                }
                // Once this flag is stored, later publish calls skip this dialog and show the
                // simple confirmation instead.
                PreferenceHelper.getInstance().putBoolean(getContext(),
                        "publish_terms_agree", true);
                launcher.publishContent(limitation);
                dialog.dismiss();
            }
        });


        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void shareText(String description, String imageUrl) {
        // A null or empty description shows no dialog.
        if (!TextUtils.isEmpty(description)) {
            ShareDialogHelper.showShareDialogWithImage(getActivity(), description, imageUrl);
        }
    }

    public void openPaintActivity(String fileName, boolean isTracking, int pageType) {
        // The session is created and registered with PaintSessionManager before the paint activity
        // is started.
        PaintInfo session =
                PaintSessionManager.getInstance().createPaintInfo(isTracking);
        session.setFileName(fileName);
        PaintSessionManager.getInstance().setPaintInfo(session);

        Intent intent = new Intent(getContext(), PictureMakingActivity.class);
        intent.putExtra("PageType", pageType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The host must be a ContentsDetailActivity, or the cast on the next line fails. The host
        // is finished with result 1088 right after the paint screen is started.
        startActivityForResult(intent, 1088);
        ((ContentsDetailActivity) getActivity()).finishWithResult(1088);
        // Glide's in-memory cache is cleared after the paint screen has been launched.
        Glide.get(getContext()).clearMemory();
    }

    public void publish(final PublishLauncher launcher, final String limitation) {
        // While a publish service is running, the user sees a toast and the method returns before
        // any tracking or dialog.
        if (ColoringApp.isPublishServiceRunning()) {
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.message_now_publishing, Toast.LENGTH_LONG).show();
            return;
        }
        AnalyticsTracker.trackPublish();
        // Publishing requires a logged-in user
        if (!ApiRequests.isLoggedIn(getActivity().getApplicationContext())) {
            // Logged-out users are sent to WelcomeActivity with request code 256, and publishing
            // stops for this call.
            AnalyticsTracker.trackShowLogin(2);
            startActivityForResult(new Intent(getContext(),
                    WelcomeActivity.class), 256);
        } else if (PreferenceHelper.getInstance().getBoolean(getContext(),
                "publish_terms_agree")) {
            // Terms were already agreed, so only a confirmation is shown. OK publishes, and cancel
            // closes the dialog without publishing.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.title_publish_brivoro)
                    .setMessage(R.string.message_comfirm_publish)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launcher.publishContent(limitation);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            // The terms have not been agreed yet, so the agreement dialog is shown first.
            showPublishDialog(launcher, limitation);
        }
    }
}
