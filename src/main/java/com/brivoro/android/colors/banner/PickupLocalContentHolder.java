/*
 * Shows one artwork saved on the device, identified by a preference key, on a pickup card and
 * handles its buttons. The constructor reads whether the work is colored from the key plus
 * "_isColor" and builds a PublishLauncher. bindViews then fetches the views, sets up the buttons
 * by that flag, loads the thumbnail bitmap, calls bindInfo and, for colored works only, prepares
 * an interstitial ad. handleClick uses the bitmap, key and launcher set up by those steps, so
 * bindViews must come first, and release nulls the view and fragment, so it must come last.
 */
package com.brivoro.android.colors.banner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.fragments.ContentsPickupFragment;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.FileUtils;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.brivoro.android.colors.views.DynamicHeightPhotoView;
import com.meg7.widget.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * ローカルに保存済みのコンテンツに関する表示とイベント処理を担うクラス
 */
public class PickupLocalContentHolder {
    private View view = null;
    private ContentsPickupFragment fragment = null;

    //ボタン
    private Button drawButton = null;
    private Button postDrawImageButton = null;
    private Button lineEditButton = null;
    private Button deleteButton = null;
    private Button favoriteButton = null;
    private Button favoriteOnButton = null;
    private ImageButton shareButton = null;
    private ImageButton moreButton = null;
    private ImageButton exportButton = null;
    private DynamicHeightPhotoView photoView = null;
    private CircleImageView userIcon = null;
    private TextView userNameView = null;
    private TextView dateTimeText = null;
    private LinearLayout contentViewArea = null;
    private TextView viewCountText = null;
    private TextView favoriteCountText = null;
    private Space buttonSpace = null;

    //コンテンツ情報
    private String contentKey = "";
    /**
     * Read once in the constructor. bindViews and handleClick unbox it, so it must be non-null
     * there. trackImpression skips tracking when it is null.
     */
    private Boolean isColor;
    /**
     * Thumbnail loaded by bindViews; the share button saves it, and release recycles it.
     */
    private Bitmap image = null;
    /**
     * Built in the constructor and handed to the fragment when the post button is pressed.
     */
    private PublishLauncher publisher = null;

    /**
     * Stays null for line art, because setupAds runs only for colored works; handleClick then
     * starts drawing at once.
     */
    private InterstitialAd interstitialAd = null;

    /**
     * コンテンツの情報から表示用のHolderを作成する。
     * @param fragment ContentsPickupFragment
     * @param view 収容先のView
     * @param key コンテンツのプリファレンス上のキー
     */
    public PickupLocalContentHolder(ContentsPickupFragment fragment, View view, String key) {
        super();
        this.fragment = fragment;
        this.view = view;
        this.contentKey = key;
        // Read once; a later change to this preference is not seen by this holder.
        this.isColor = PreferenceHelper.getInstance().getBoolean(this.fragment.getContext(), this.contentKey + "_isColor");
        this.publisher = new PublishLauncher(this.fragment.getActivity());
    }

    private void setupAds() {
        Context context = fragment.getContext();
        // Without an attached context no ad is set up, which leaves interstitialAd null.
        if (context == null) {
            return;
        }
        String unitId = context.getString(R.string.admob_unit_id_interstitial_return_to_canvas);
        // The same unit id is used to initialize the SDK and as the ad unit.
        MobileAds.initialize(context, unitId);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the ad is what starts drawing, so while an ad is shown the draw button does not
        // start drawing itself.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests the next ad before moving on, so a later tap can show one again.
                interstitialAd.loadAd(new AdRequest.Builder().build());

                // The analytics code is 1 for line art and 0 for color; since ads exist only for
                // colored works, this path sends 0.
                AnalyticsTracker.trackStartColoring(!isColor ? 1 : 0);
                fragment.startDrawing(1, isColor);
            }
        });
    }

    /**
     * ローカルコンテンツの画像ビューを取得する。
     * @return ローカルコンテンツの画像ビュー
     */
    public DynamicHeightPhotoView getPhotoView() {
        return photoView;
    }

    /**
     * 管理しているViewに対してイベントを受け取る。
     * @param v onClickで押されたボタン
     */
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.criate_draw_btn:
                //お絵描きへ遷移
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    AnalyticsTracker.trackStartColoring(!isColor ? 1 : 0);
                    fragment.startDrawing(1, isColor);
                }
                break;
            case R.id.share_btn:
                // Saves the thumbnail loaded by bindViews; it is null if bindViews has not run.
                fragment.saveBitmap(image);
                break;
            case R.id.post_draw_image_btn:
                fragment.publish(publisher, contentKey);
                break;
            case R.id.line_edit_btn:
                //線画に戻る
                AnalyticsTracker.trackLineEdit();
                // Mode 0 reopens the line-drawing step, whereas the draw button passes 1.
                fragment.startDrawing(0, isColor);
                break;
            // The analytics event is sent on the tap, before the user confirms.
            case R.id.delete_btn:
                AnalyticsTracker.trackDelete();
                //アラートを出す。
                new AlertDialog.Builder(fragment.getActivity())
                        .setTitle(R.string.delete_btn_title)
                        .setMessage(R.string.delete_artwork)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            // On OK, both preference entries and the internal file for the key are
                            // removed, then the host activity finishes with RESULT_OK and an empty
                            // Intent. Cancel has a null listener and only closes the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //削除する。
                                PreferenceHelper.getInstance().remove(fragment.getContext(), contentKey + "_contentId");
                                PreferenceHelper.getInstance().remove(fragment.getContext(), contentKey + "_isColor");
                                FileUtils.deleteInternalFile(fragment.getContext(), contentKey);
                                Intent i = new Intent();
                                fragment.getActivity().setResult(FragmentActivity.RESULT_OK, i);
                                fragment.getActivity().finish();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).show();
                break;
            case R.id.export_btn:
                // The toast shows whatever message the copy returns, for success and failure
                // alike.
                String outMessage = FileUtils.copyMdpToExternalFolder(fragment.getActivity().getApplicationContext(), contentKey);
                Toast.makeText(fragment.getContext(), outMessage, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 配置領域に応じてビューの調整を行う
     */
    public void bindViews() {
        drawButton = (Button) ButterKnife.findById(view, R.id.criate_draw_btn);
        postDrawImageButton = (Button) ButterKnife.findById(view, R.id.post_draw_image_btn);
        lineEditButton = (Button) ButterKnife.findById(view, R.id.line_edit_btn);
        favoriteButton = (Button) ButterKnife.findById(view, R.id.content_favorite_btn);
        favoriteOnButton = (Button) ButterKnife.findById(view, R.id.content_favorite_on_btn);
        deleteButton = (Button) ButterKnife.findById(view, R.id.delete_btn);
        shareButton = (ImageButton) ButterKnife.findById(view, R.id.share_btn);
        moreButton = (ImageButton) ButterKnife.findById(view, R.id.more_btn);
        exportButton = (ImageButton) ButterKnife.findById(view, R.id.export_btn);
        buttonSpace = (Space) ButterKnife.findById(view, R.id.space_btn_area);
        photoView = (DynamicHeightPhotoView) ButterKnife.findById(view, R.id.contents_image);


        //共通設定
        drawButton.setEnabled(true);
        postDrawImageButton.setEnabled(true);
        // Local works have no favorite state, so both heart buttons are hidden.
        favoriteButton.setVisibility(View.GONE);
        favoriteOnButton.setVisibility(View.GONE);

        // Line art keeps the line-edit button; colored works hide it and show the spacer in its
        // place. isColor must be non-null here, or unboxing fails.
        if (!isColor) {
            //線画の場合に有効になるボタン
            lineEditButton.setEnabled(true);
        } else {
            //彩色時に隠すボタン
            lineEditButton.setVisibility(View.GONE);
            buttonSpace.setVisibility(View.VISIBLE);
        }
        deleteButton.setEnabled(true);

        shareButton.setVisibility(View.VISIBLE);
        // INVISIBLE hides the more button but keeps its space in the layout.
        moreButton.setVisibility(View.INVISIBLE);

        if (isColor) {
            // Colored works relabel the draw button with the continue-coloring text.
            drawButton.setText(fragment.getString(R.string.continue_color));
        }

        //サムネイル画像の取得
        image = FileUtils.loadThumbnail(fragment.getContext(), contentKey);
        photoView.setImageBitmap(image);
        bindInfo();

        if(isColor){
            // Ads are prepared only after the views are bound, and only for colored works.
            setupAds();
        }
    }

    /**
     * コンテンツの情報を配置に反映させる。
     */
    public void bindInfo() {
        userIcon = (CircleImageView) ButterKnife.findById(view, R.id.user_icon);
        userNameView = (TextView) ButterKnife.findById(view, R.id.user_name);
        dateTimeText = (TextView) ButterKnife.findById(view, R.id.date_time_text);
        contentViewArea = (LinearLayout) ButterKnife.findById(view, R.id.content_view_area);
        viewCountText = (TextView) ButterKnife.findById(view, R.id.text_content_view_count);
        favoriteCountText = (TextView) ButterKnife.findById(view, R.id.text_content_favorite_count);
        // Local works have no author or statistics, so the icon, the name and the statistics area
        // are hidden and only the date is shown.
        userIcon.setVisibility(View.GONE);
        userNameView.setVisibility(View.GONE);
        contentViewArea.setVisibility(View.GONE);

        //日付を取得
        String filesDir = fragment.getContext().getFilesDir() + "/";
        SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // File.lastModified returns 0 when the file is missing, which formats as the epoch in the
        // device time zone.
        Long lastModified = new File(filesDir + contentKey).lastModified();
        dateTimeText.setText(date.format(lastModified));
    }

    /**
     * コンテンツの表示をアナリティクスへ送信する。
     */
    public void trackImpression() {
        // Tracking is skipped only when the flag is null; line art sends 1 and color sends 0.
        if (isColor != null) {
            //インプレッション発生をトラッキングする。
            AnalyticsTracker.trackViewContent(!isColor ? 1 : 0);
        }
    }

    /**
     * Viewを解放してメモリリークを回避する。
     */
    public void release() {
        // userIcon is passed as well, although bindInfo only hides it.
        ShareDialogHelper.releaseViewImages(drawButton);
        ShareDialogHelper.releaseViewImages(postDrawImageButton);
        ShareDialogHelper.releaseViewImages(lineEditButton);
        ShareDialogHelper.releaseViewImages(deleteButton);
        ShareDialogHelper.releaseViewImages(shareButton);
        ShareDialogHelper.releaseViewImages(moreButton);
        ShareDialogHelper.releaseViewImages(userIcon);

        // After this, handleClick, bindViews and bindInfo would fail, so release must be the last
        // call.
        view = null;
        fragment = null;

        // The thumbnail is recycled, so it must not be saved or shown again after this.
        if (image != null) {
            image.recycle();
            image = null;
        }

        if (photoView != null) {
            photoView.setImageBitmap(null);
            photoView.setImageDrawable(null);
            photoView = null;
        }
    }

}
