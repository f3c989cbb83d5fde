/*
 * Binds one Product to a pickup card view and routes that card's clicks to the parent
 * ContentsPickupFragment. The constructor picks a ContentType once: banner when asked for,
 * otherwise normal when the product has a resized image and offline when it has none. bindViews,
 * which ends by calling bindUserInfo, fills every view field plus the userId and avatarUrl that
 * openCreatorPage reads, so it must run before setFavorite, the creator path of handleClick or
 * release can do their work. Offline cards show a drawable resource instead of a URL image and
 * keep the author area hidden.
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
import com.brivoro.android.colors.fragments.ContentsPickupFragment;
import com.brivoro.android.colors.pages.CreatorContentListActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.brivoro.android.colors.views.DynamicHeightPhotoView;
import com.meg7.widget.CircleImageView;

/**
 * コンテンツとViewを１対１で紐づけ、そのアクションを受け取るクラス
 */
public class PickupContentHolder {
    /**
     * 登録するコンテンツの種類
     */
    public enum ContentType {
        /** 通常のコンテンツ */
        NORMAL_CONTENT,
        /** バナー表示コンテンツ */
        BANNER_CONTENT,
        /** オフライン表示 コンテンツ*/
        OFFLINE_CONTENT
    }
    /**
     * Root of the card; every findById lookup in bindViews and bindUserInfo searches under it.
     */
    private View view = null;
    private ContentsPickupFragment fragment = null;
    private Product product = null;
    /**
     * Fixed in the constructor, then decides which buttons, which image source and whether the
     * author area bindViews shows, and which drawing path handleClick takes.
     */
    private ContentType type = ContentType.NORMAL_CONTENT;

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
     * Filled only by bindUserInfo for non-offline content; while it is null or empty,
     * openCreatorPage does nothing.
     */
    private String userId;
    /**
     * Set only when the author has a non-empty avatar URL, so the creator page can receive null as
     * IconUrl.
     */
    private String avatarUrl;

    /**
     * コンテンツのHolder作成
     * @param fragment 親のフラグメント
     * @param view 配置先のView
     * @param content コンテンツ
     * @param isBanner バナーであればTrueを指定
     */
    public PickupContentHolder(ContentsPickupFragment fragment, View view, Product content, boolean isBanner) {
        super();
        this.view = view;
        this.product = content;
        this.fragment = fragment;
        // The banner flag is checked before the image, so a banner is never classed as offline and
        // bindViews will read its resized image URL. Example: isBanner false and getResizedImage()
        // null gives OFFLINE_CONTENT.
        if (isBanner) {
            type = ContentType.BANNER_CONTENT;
        } else {
            if (this.product.getResizedImage() != null) {
                type = ContentType.NORMAL_CONTENT;
            } else {
                type = ContentType.OFFLINE_CONTENT;
            }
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
                //お絵描きへ遷移
                AnalyticsTracker.trackStartColoring(3);
                // Offline cards open a new drawing through startNewDrawing, and the other types
                // download the artwork first. Both pass 1, and the analytics event sent just
                // before always reports 3 for this holder.
                if (type != ContentType.OFFLINE_CONTENT) {
                    fragment.downloadAndOpenArtwork(1);
                } else {
                    fragment.startNewDrawing(1);
                }
                break;
            // Shares the thumbnail image URL, not the resized one shown on the card, so
            // getThumbnailImage() must not be null here.
            case R.id.share_btn:
                //SNSへ共有
                fragment.shareText(product.getId(), product.getThumbnailImage().getUrl());
                break;
            // Both heart buttons share one path: the fragment receives the product's current flag,
            // which may be null, and decides the new state. The holder's buttons change only if
            // setFavorite is called later.
            case R.id.content_favorite_btn:
            case R.id.content_favorite_on_btn:
                //お気に入り
                fragment.toggleFavorite(product.getIsFavorite());
                AnalyticsTracker.trackFavorite(3);
                break;
            // A tap on either the name or the avatar opens the creator page, which returns early
            // when no author id was bound.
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
        // Only the two heart buttons change; the product's own favorite flag is left as is. The
        // button fields are null until bindViews has run.
        if (filledHeart) {
            favoriteOnButton.setVisibility(View.VISIBLE);
            favoriteOnButton.setEnabled(true);
            favoriteButton.setVisibility(View.GONE);
        } else {
            favoriteButton.setVisibility(View.VISIBLE);
            favoriteButton.setEnabled(true);
            favoriteOnButton.setVisibility(View.GONE);
        }
    }

    /**
     * コンテンツの種類に応じた設定を適用する
     */
    public void bindViews() {
        drawButton = (Button) ButterKnife.findById(view, R.id.criate_draw_btn);
        shareButton = (ImageButton) ButterKnife.findById(view, R.id.share_btn);
        postDrawImageButton = (Button) ButterKnife.findById(view, R.id.post_draw_image_btn);
        lineEditButton = (Button) ButterKnife.findById(view, R.id.line_edit_btn);
        favoriteButton = (Button) ButterKnife.findById(view, R.id.content_favorite_btn);
        favoriteOnButton = (Button) ButterKnife.findById(view, R.id.content_favorite_on_btn);
        deleteButton = (Button) ButterKnife.findById(view, R.id.delete_btn);

        // All three start hidden for every type; only normal content brings the share button back
        // further down.
        lineEditButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);

        //通常コンテンツ以外の場合
        if (type != ContentType.NORMAL_CONTENT) {
            // Banner and offline cards keep the draw button active and use INVISIBLE, which holds
            // the post button's space, whereas normal cards use GONE and drop it from the layout.
            drawButton.setEnabled(true);
            postDrawImageButton.setVisibility(View.INVISIBLE);
        }

        //通常コンテンツの場合
        if (type == ContentType.NORMAL_CONTENT) {
            shareButton.setVisibility(View.VISIBLE);

            drawButton.setEnabled(true);
            postDrawImageButton.setVisibility(View.GONE);
            // A null favorite flag counts as not favorite, so the empty heart is shown.
            if (product.getIsFavorite() != null && product.getIsFavorite()) {
                favoriteOnButton.setVisibility(View.VISIBLE);
                favoriteOnButton.setEnabled(true);
                favoriteButton.setVisibility(View.GONE);
            } else {
                favoriteButton.setVisibility(View.VISIBLE);
                favoriteButton.setEnabled(true);
                favoriteOnButton.setVisibility(View.GONE);
            }
        }

        //コンテンツの画像
        photoView = (DynamicHeightPhotoView) ButterKnife.findById(view, R.id.contents_image);
        // Reset to the placeholder first, so whatever the view held is dropped before the new
        // image source is applied.
        photoView.setImageResource(R.drawable.placeholder);
        if (type != ContentType.OFFLINE_CONTENT) {
            photoView.setImageUrl(product.getResizedImage().getUrl());
        } else {
            // For offline content the product's content id is used directly as a drawable resource
            // id; nothing is fetched by URL.
            photoView.setImageResource(product.getContentId());
        }

        // Runs last; it fills userId and avatarUrl, which openCreatorPage needs.
        bindUserInfo();
    }

    /**
     * ユーザーの作品一覧画面を表示
     */
    public void openCreatorPage() {
        // Offline cards and cards not yet bound have no userId, so the tap is ignored.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), CreatorContentListActivity.class);
        intent.putExtra("UserId", userId);
        // Sends the name as the view currently shows it, a CharSequence, not a String taken from
        // the product.
        intent.putExtra("UserName", userNameView.getText());
        intent.putExtra("IconUrl", avatarUrl);
        intent.putExtra("woCode", "1");
        // LoginState is true only when a stored token exists and is non-empty.
        intent.putExtra("LoginState", !TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(fragment.getActivity().getApplication())));
        // Started through the fragment with request code 256, so the result is delivered to the
        // fragment.
        fragment.startActivityForResult(intent, 256);
    }

    /**
     * コンテンツのユーザー情報をレイアウトに適用
     */
    public void bindUserInfo() {
        userIcon = (CircleImageView) ButterKnife.findById(view, R.id.user_icon);
        userNameView = (TextView) ButterKnife.findById(view, R.id.user_name);
        dateTimeText = (TextView) ButterKnife.findById(view, R.id.date_time_text);
        contentViewArea = (LinearLayout) ButterKnife.findById(view, R.id.content_view_area);
        viewCountText = (TextView) ButterKnife.findById(view, R.id.text_content_view_count);
        favoriteCountText = (TextView) ButterKnife.findById(view, R.id.text_content_favorite_count);

        // The date line is hidden for every type of card.
        dateTimeText.setVisibility(View.GONE);
        if (type != ContentType.OFFLINE_CONTENT) {
            //ユーザー情報
            Author user = product.getAuthor();
            String userName = user.getName();
            userNameView.setText(userName);
            // The author's id must be non-null here; it is turned into text with toString.
            userId = user.getId().toString();
            ProductImage avatar = user.getAvatarImage();
            // A missing avatar or an empty URL falls back to the stock person icon and leaves
            // avatarUrl untouched.
            if (avatar == null || TextUtils.isEmpty(avatar.getUrl())) {
                userIcon.setImageResource(R.drawable.ic_action_social_person);
            } else {
                GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(userIcon);
                avatarUrl = avatar.getUrl();
                Glide.with(fragment.getContext()).load(avatarUrl).into(target);
            }

            //統計情報
            Statistics statistics = product.getStatistics();
            // Missing statistics or a null count shows "0"; each count is checked on its own, so
            // one can be shown while the other falls back.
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
        } else {
            // Offline cards hide the author and statistics area and leave userId unset.
            contentViewArea.setVisibility(View.GONE);
        }
    }

    /**
     * コンテンツの表示をトラッキングする。
     */
    public void trackImpression() {
        // Always reports 3, whatever the content type.
        AnalyticsTracker.trackViewContent(3);
    }

    /**
     * ビュー上の参照を切ってメモリを解放する。
     */
    public void release() {
        // Only the draw and favorite buttons go through releaseViewImages; the other buttons keep
        // their images.
        ShareDialogHelper.releaseViewImages(drawButton);
        ShareDialogHelper.releaseViewImages(favoriteButton);

        // Clears the image and nulls the field, so getPhotoView returns null after release.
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

}
