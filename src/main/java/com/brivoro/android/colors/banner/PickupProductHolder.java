/*
 * Binds one server-side Product to a pickup card and forwards the card's actions to
 * ContentsPickupFragment. The constructor fixes an analytics action code from whether the product
 * is published and whether its category is coloring, and every tracking call in the class sends
 * that code. bindViews first runs bindInfo, which fills the author, date, statistics and avatar,
 * then sets up the buttons and loads the resized image with Glide. setFavorite keeps the product's
 * flag in step with the heart buttons, so the next toggle reports the current state.
 */
package com.brivoro.android.colors.banner;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.entity.Author;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.entity.ProductImage;
import com.brivoro.android.colors.entity.Statistics;
import com.brivoro.android.colors.enums.Category;
import com.brivoro.android.colors.fragments.ContentsPickupFragment;
import com.brivoro.android.colors.pages.CreatorContentListActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.DateFormatUtils;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.brivoro.android.colors.views.DynamicHeightPhotoView;
import com.meg7.widget.CircleImageView;

/** コンテンツ　１つにつき　１つの対で作成されるクラス */
public class PickupProductHolder {
    private View view = null;
    private ContentsPickupFragment fragment = null;
    private Product product = null;

    /**
     * True when the product's category is COLORING; it is used only to choose actionCode.
     */
    private boolean isColoring = false;
    private boolean isPublished = false;
    /**
     * Analytics code sent by trackImpression and by the draw and favorite buttons.
     */
    private int actionCode = 0;

    private Button drawButton = null;
    private Button postDrawImageButton = null;
    private Button lineEditButton = null;
    private Button deleteButton = null;
    private Button favoriteButton = null;
    private Button favoriteOnButton = null;
    private DynamicHeightPhotoView photoView = null;
    private CircleImageView userIcon = null;
    private TextView userNameView = null;
    private TextView dateTimeText = null;
    private LinearLayout contentViewArea = null;
    private TextView viewCountText = null;
    private TextView favoriteCountText = null;
    private ImageButton shareButton = null;

    /**
     * Set by bindInfo only when the product has an author; openCreatorPage does nothing while it
     * is empty.
     */
    private String userId;
    /**
     * Set by loadAvatar only for a non-empty avatar URL; otherwise it stays null and is sent as
     * null.
     */
    private String avatarUrl;

    /**
     * コンテンツのHolder作成
     * @param fragment 親のフラグメント
     * @param view 配置先のView
     * @param content コンテンツ
     * @param isPublished 内部データではなく、取得したオブジェクトであれば True
     */
    public PickupProductHolder(ContentsPickupFragment fragment, View view, Product content, boolean isPublished) {
        super();
        this.view = view;
        this.product = content;
        this.fragment = fragment;
        // A category other than COLORING, null included, counts as not coloring.
        this.isColoring = this.product.getCategory() == Category.COLORING;
        this.isPublished = isPublished;
        // Example: a published product gives 2 whatever its category; an unpublished COLORING
        // product gives 4, and any other unpublished product gives 5.
        this.actionCode = isPublished ? 2 : (isColoring ? 4 : 5);
    }

    private void loadAvatar() {
        Author author = product.getAuthor();
        // A null author and a null avatar both lead to the stock person icon.
        ProductImage avatar = author != null ? author.getAvatarImage() : null;
        if (avatar == null || TextUtils.isEmpty(avatar.getUrl())) {
            userIcon.setImageResource(R.drawable.ic_action_social_person);
        } else {
            GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(userIcon);
            avatarUrl = avatar.getUrl();
            // Loads through the fragment's context into the circular avatar view.
            Glide.with(fragment.getContext()).load(avatarUrl).into(target);
        }
    }

    /**
     * コンテンツのPhotoViewを取得。
     * @return ビューのImageView
     */
    public DynamicHeightPhotoView getPhotoView() {
        return photoView;
    }

    /**
     * View上のアクションを処理
     * @param v イベントを発生させたView、通常はButton
     */
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.criate_draw_btn:
                // The draw button always downloads the artwork with 1; only the tracking code
                // differs by product.
                AnalyticsTracker.trackStartColoring(actionCode);
                fragment.downloadAndOpenArtwork(1);
                break;
            // Shares the thumbnail image URL, so getThumbnailImage() must not return null.
            case R.id.share_btn:
                //SNSへ共有
                fragment.shareText(product.getId(), product.getThumbnailImage().getUrl());
                break;
            case R.id.content_favorite_btn:
            case R.id.content_favorite_on_btn:
                //お気に入り
                fragment.toggleFavorite(product.getIsFavorite());
                AnalyticsTracker.trackFavorite(actionCode);
                break;
            case R.id.user_name:
            case R.id.user_icon:
                openCreatorPage();
                break;
            default:
                break;
        }
    }

    /**
     * お気に入りの表示を切り替え
     * @param filledHeart お気に入りであればTrue
     */
    public void setFavorite(boolean filledHeart) {
        if (filledHeart) {
            favoriteOnButton.setVisibility(View.VISIBLE);
            favoriteOnButton.setEnabled(true);
            favoriteButton.setVisibility(View.GONE);
        } else {
            favoriteButton.setVisibility(View.VISIBLE);
            favoriteButton.setEnabled(true);
            favoriteOnButton.setVisibility(View.GONE);
        }

        // Writing the flag back means the next tap passes the new state to toggleFavorite.
        product.setIsFavorite(filledHeart);
    }

    /**
     * 配置領域に応じた設定を適用する。
     */
    public void bindViews() {
        // Runs first, so the user views and userId exist before the buttons are set; the
        // loadAvatar call inside it needs userIcon.
        bindInfo();
        drawButton = (Button) ButterKnife.findById(view, R.id.criate_draw_btn);
        favoriteButton = (Button) ButterKnife.findById(view, R.id.content_favorite_btn);
        favoriteOnButton = (Button) ButterKnife.findById(view, R.id.content_favorite_on_btn);
        shareButton = (ImageButton) ButterKnife.findById(view, R.id.share_btn);
        postDrawImageButton = (Button) ButterKnife.findById(view, R.id.post_draw_image_btn);
        lineEditButton = (Button) ButterKnife.findById(view, R.id.line_edit_btn);
        deleteButton = (Button) ButterKnife.findById(view, R.id.delete_btn);

        //通常アイテム
        lineEditButton.setVisibility(View.GONE);
        // Line edit and delete are always hidden on this card.
        deleteButton.setVisibility(View.GONE);

        //ステータスの表示
        drawButton.setEnabled(true);
        // The post button is removed from the layout with GONE.
        postDrawImageButton.setVisibility(View.GONE);
        // A null favorite flag shows the empty heart.
        if (product.getIsFavorite() != null && product.getIsFavorite()) {
            favoriteOnButton.setVisibility(View.VISIBLE);
            favoriteOnButton.setEnabled(true);
            favoriteButton.setVisibility(View.GONE);
        } else {
            favoriteButton.setVisibility(View.VISIBLE);
            favoriteButton.setEnabled(true);
            favoriteOnButton.setVisibility(View.GONE);
        }
        shareButton.setVisibility(View.VISIBLE);

        //コンテンツの画像
        photoView = (DynamicHeightPhotoView) ButterKnife.findById(view, R.id.contents_image);
        // Glide shows the placeholder until the resized image arrives; dontAnimate skips the
        // transition, and getResizedImage() must not be null.
        Glide.with(fragment.getContext())
                .load(product.getResizedImage().getUrl())
                .placeholder(R.drawable.placeholder)
                .dontAnimate()
                .into(photoView);
    }

    /**
     * ユーザーの作品一覧画面を表示
     */
    public void openCreatorPage() {
        // Without a bound author id, taps on the name or icon are ignored.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), CreatorContentListActivity.class);
        intent.putExtra("UserId", userId);
        intent.putExtra("UserName", userNameView.getText());
        intent.putExtra("IconUrl", avatarUrl);
        intent.putExtra("woCode", "1");
        intent.putExtra("LoginState", !TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(fragment.getActivity().getApplication())));
        fragment.startActivityForResult(intent, 256);
    }

    /**
     * ユーザー情報をレイアウトに反映
     */
    public void bindInfo() {
        userIcon = (CircleImageView) ButterKnife.findById(view, R.id.user_icon);
        userNameView = (TextView) ButterKnife.findById(view, R.id.user_name);
        dateTimeText = (TextView) ButterKnife.findById(view, R.id.date_time_text);
        contentViewArea = (LinearLayout) ButterKnife.findById(view, R.id.content_view_area);
        viewCountText = (TextView) ButterKnife.findById(view, R.id.text_content_view_count);
        favoriteCountText = (TextView) ButterKnife.findById(view, R.id.text_content_favorite_count);

        // The date line shows the product's publish date as formatted by DateFormatUtils.
        dateTimeText.setText(DateFormatUtils.formatDate(product.getPublishDate()));

        //ユーザー情報
        Author user = product.getAuthor();
        // Without an author, the name view keeps its layout text and userId stays null.
        if (user != null) {
            String userName = product.getAuthor().getName();
            userNameView.setText(userName);
            // The id is narrowed with intValue before it becomes text.
            userId = Integer.valueOf(user.getId().intValue()).toString();

        }


        //統計情報
        Statistics statistics = product.getStatistics();
        // Missing statistics or a null count shows "0", each count checked on its own.
        if (statistics == null || statistics.getViewCount() == null) {
            viewCountText.setText("0");
        } else {
            Integer viewCount = statistics.getViewCount().intValue();
            viewCountText.setText(viewCount.toString());
        }
        if (statistics == null || statistics.getFavoriteCount() == null) {
            favoriteCountText.setText("0");
        } else {
            Integer favoriteCount = statistics.getFavoriteCount().intValue();
            favoriteCountText.setText(favoriteCount.toString());
        }

        //コンテンツ下部エリアを表示する。
        contentViewArea.setVisibility(View.VISIBLE);

        // The avatar loads last, after the name and id are set.
        loadAvatar();
    }

    /**
     * ビュー上の参照を切ってメモリを解放する。
     */
    public void release() {

        // Only the draw and favorite buttons go through releaseViewImages.
        ShareDialogHelper.releaseViewImages(drawButton);
        ShareDialogHelper.releaseViewImages(favoriteButton);

        // Clears the image and nulls the field, so getPhotoView returns null afterwards.
        if (photoView != null) {
            //GCして使えなくなっていないかもしれないが、可能な限り解放しておく。
            photoView.setImageDrawable(null);
            photoView.setImageBitmap(null);
            photoView = null;
        }

        if (userIcon != null) {
            //GCして使えなくなっていないかもしれないが、可能な限り解放しておく。
            userIcon.setImageBitmap(null);
            userIcon.setImageDrawable(null);
            userIcon = null;
        }
    }

    /**
     * Sends the action code chosen in the constructor.
     */
    public void trackImpression() {
        AnalyticsTracker.trackViewContent(actionCode);
    }

}
