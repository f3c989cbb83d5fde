/*
 * Shows one item in the detail screen, either a local gallery file or a downloaded product, and
 * starts drawing or favorite actions from it. The factory arguments decide in onCreateView which
 * one of three holders is created: PickupLocalContentHolder for gallery files, PickupContentHolder
 * for page type 0, and PickupProductHolder for every other page type. getPhotoView, onClick and
 * onDestroyView repeat that same branch to reach the active holder. Favorite toggling goes through
 * FavoritePresenter behind a progress dialog and falls back to the login screen when no token is
 * stored. The drawing paths write an .mdp file, store preferences keyed by its path and then open
 * the paint screen.
 */
package com.brivoro.android.colors.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cache.core.ContextCache;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.async.DownloadBitmapTask;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.banner.PickupContentHolder;
import com.brivoro.android.colors.banner.PickupLocalContentHolder;
import com.brivoro.android.colors.banner.PickupProductHolder;
import com.brivoro.android.colors.base.PublishFragment;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.Category;
import com.brivoro.android.colors.enums.PageType;
import com.brivoro.android.colors.loader.FavoritePresenter;
import com.brivoro.android.colors.loader.OriginalImagePresenter;
import com.brivoro.android.colors.model.PaintInfo;
import com.brivoro.android.colors.pages.ContentsDetailActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.pages.WelcomeActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.FileUtils;
import com.brivoro.android.colors.util.ImageUtils;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.brivoro.android.colors.util.TimeConstants;
import com.brivoro.android.colors.views.DynamicHeightPhotoView;
import com.brivoro.android.colors.views.uriImageView.BitmapCache;
import com.meg7.widget.CircleImageView;

/**
 * ピックアップ表示用Fragment
 */
public class ContentsPickupFragment extends PublishFragment implements FavoritePresenter.FavoriteListener {

    /**
     * onCreateView creates exactly one of these three holders per instance, so the other two stay
     * null, which is why refreshHelpers and onContentMenuItemClick check each one for null.
     */
    private PickupContentHolder bannerHelper = null;
    private PickupLocalContentHolder myGalleryHelper = null;
    private PickupProductHolder contentsHelper = null;

    /**
     * Path of the .mdp file being worked on. It is set from the ColorFilePath argument in gallery
     * mode and replaced by startDrawing and by the new-drawing paths. It is also the prefix of the
     * "_isColor" and "_contentId" preference keys.
     */
    private String filePath = "";
    private Product mContentsData = null;
    private Bitmap bitmap = null;
    /**
     * Boxed value that stays null until onCreateView sets it, so getPhotoView, onClick and
     * onDestroyView must not run before that, because unboxing null throws NullPointerException.
     */
    private Boolean isMyGallery;
    /**
     * A value of 0 selects the banner holder, and any other value selects the product holder. It
     * is never read from the arguments in gallery mode, so it stays 0 there.
     */
    private int mPageType = 0;
    /**
     * Created by toggleFavorite and downloadAndOpenArtwork. The favorite callbacks dismiss it
     * without a null check, so they depend on toggleFavorite having shown it first.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Cast from getActivity() in onCreateView, so the host must be a ContentsDetailActivity or the
     * cast throws ClassCastException.
     */
    private ContentsDetailActivity detailActivity = null;

    private FavoritePresenter favoritePresenter = null;
    private Unbinder mUnbinder;

    /**
     * The bound views are filled in by ContentsPickupFragment_ViewBinding during onCreateView and
     * set back to null by mUnbinder.unbind() in onDestroyView.
     */
    @BindView(R.id.status_layout)
    LinearLayout statusLayout;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.more_btn)
    ImageButton moreBtn;
    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.share_btn)
    ImageButton shareButton;
    @BindView(R.id.content_favorite_btn)
    Button favoriteButton;
    @BindView(R.id.content_favorite_on_btn)
    Button favoriteOnButton;
    @BindView(R.id.export_btn)
    ImageButton exportBtn;
    @BindView(R.id.user_icon)
    CircleImageView userIcon;
    @BindView(R.id.user_name)
    TextView userName;

    /**
     * Holds the product id only when a product with a non-null id was passed in, and stays null in
     * gallery mode.
     */
    private String contentId = null;

    /**
     * ピックアップ表示インスタンス取得
     *
     * @return ピックアップ表示Fragmentインスタンス
     */
    public static ContentsPickupFragment newContentsInstance(
            int pageType, int counter, Product contentsData,
            boolean isBanner, boolean isShowSwipeDirection,
            boolean isRight) {
        // onCreateView reads back "contentsData", "PageType" and "isBanner". The product goes in
        // through putSerializable, so Product must be Serializable.
        Bundle args = new Bundle();
        args.putSerializable("contentsData", contentsData);
        args.putInt("PageType", pageType);
        args.putInt("Position", counter);
        args.putBoolean("isShowSwipeDirection", isShowSwipeDirection);
        args.putBoolean("isRight", isRight);
        args.putBoolean("isBanner", isBanner);

        ContentsPickupFragment fragment = new ContentsPickupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * マイギャラリー表示インスタンス取得
     *
     * @return マイギャラリー表示Fragmentインスタンス
     */
    public static ContentsPickupFragment newMyGalleryInstance(
            int pageType, String filePath, String lineFilePath,
            boolean isShowSwipeDirection,
            boolean isRight) {
        // Setting "isMyGallery" to true sends onCreateView into the gallery branch, which reads
        // only "ColorFilePath" back. The page type is stored under "MyImageType", not "PageType".
        Bundle args = new Bundle();
        args.putBoolean("isMyGallery", true);
        args.putInt("MyImageType", pageType);
        args.putString("ColorFilePath", filePath);
        args.putString("LineFilePath", lineFilePath);
        args.putBoolean("isShowSwipeDirection", isShowSwipeDirection);
        args.putBoolean("isRight", isRight);

        ContentsPickupFragment fragment = new ContentsPickupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFavoriteError() {
        // Closes the dialog that toggleFavorite opened before the presenter call failed.
        progressDialog.dismiss();
        Toast.makeText(getContext(), R.string.communication_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onContentMenuItemClick(int id) {
        // Only the creator-info item is handled. It goes to whichever holder exists, and gallery
        // mode has no creator page to open.
        if (id == R.id.action_creator_info) {
            if (bannerHelper != null) {
                bannerHelper.openCreatorPage();
            } else if (myGalleryHelper != null) {
                // マイギャラリーでは何もしない
            } else if (contentsHelper != null) {
                contentsHelper.openCreatorPage();
            }
        }
    }

    public void startDrawing(int type, boolean isColor) {

        // カラーでない場合はコピーを作成する
        if (type == 1 && !isColor) {
            // For type 1 without color, the current file is copied into the app files directory
            // under a name made of the current milliseconds plus ".mdp". filePath is pointed at
            // that copy, so painting changes the copy and not the source.
            String destPath = getContext().getFilesDir() + "/";
            filePath = FileUtils.copyFile(destPath, destPath, this.filePath, System.currentTimeMillis() + ".mdp");

            // コピーした方に_isColorフラグを立てる
            PreferenceHelper.getInstance().putBoolean(getContext(), filePath + "_isColor", true);
        }
        // The second argument is true only when type is 1. For example, type 2 passes false
        // together with the unchanged filePath.
        openPaintActivity(filePath, type == 1 ? true : false, type);

        // Null-checked because startDrawing can run without toggleFavorite or
        // downloadAndOpenArtwork having created a dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // A message with what == 42 pops this fragment's manager back stack, and every other
        // message is ignored.
        if (msg.what == 42) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onFavoriteChanged(boolean isFavorite) {
        // Called by FavoritePresenter after toggleFavorite, and closes the dialog shown there.
        progressDialog.dismiss();

        // The condition holds for PageType.PUBLIC_GALLERY and for every non-zero page type, so
        // only the remaining case goes to bannerHelper. That matches the holder onCreateView
        // created.
        if (mPageType == PageType.PUBLIC_GALLERY || mPageType != 0) {
            contentsHelper.setFavorite(isFavorite);
        } else {
            bannerHelper.setFavorite(isFavorite);
        }
        // The changed product is pushed back to the host activity so its copy of the list shows
        // the new favorite state.
        mContentsData.setIsFavorite(isFavorite);
        detailActivity.replaceProduct(mContentsData);
    }

    /**
     * Uses the same branch order as onCreateView, so the photo view comes from the one holder that
     * was actually created.
     */
    public DynamicHeightPhotoView getPhotoView() {
        if (isMyGallery) {
            return myGalleryHelper.getPhotoView();
        }
        if (mPageType == PageType.PUBLIC_GALLERY) {
            return contentsHelper.getPhotoView();
        } else if (mPageType == 0) {
            return bannerHelper.getPhotoView();
        }
        return contentsHelper.getPhotoView();
    }

    public void startNewDrawing(int type) {

        // 画像取得
        if (mContentsData != null) {
            // The image comes from a bundled sample resource chosen by the content id, not from
            // the network. It is decoded and written out as a new .mdp file.
            int sampleResourceId = ImageUtils.getSampleResourceId(mContentsData.getContentId());
            filePath = FileUtils.createNewMdpFromBitmap(getContext(), BitmapFactory.decodeResource(getResources(), sampleResourceId));

            Log.d("hoge", "mContentsData.getContentId():" + mContentsData.getContentId());
            String fileName = ImageUtils.getSampleName(getActivity(), mContentsData.getContentId());
            // Records the sample name as the file's content id and marks the file as not colored.
            // If mContentsData is null, this whole block is skipped and filePath keeps its earlier
            // value.
            PreferenceHelper.getInstance().putString(getContext(), filePath + "_contentId", fileName);
            PreferenceHelper.getInstance().putBoolean(getContext(), filePath + "_isColor", false);
        }

        openPaintActivity(filePath, true, type);
    }

    public void toggleFavorite(boolean isFavorite) {
        // With a stored token, the presenter does the toggle and the result arrives in
        // onFavoriteChanged or onFavoriteError. Without one, the login screen opens with request
        // code 1104, which onActivityResult handles.
        if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getContext()))) {
            progressDialog = ShareDialogHelper.createProgressDialog(getContext());
            progressDialog.show();
            favoritePresenter.toggleFavorite(isFavorite, mContentsData.getId());
        } else {
            // 未ログインの場合
            AnalyticsTracker.trackShowLogin(1);
            Intent intent = new Intent(getContext(), WelcomeActivity.class);
            startActivityForResult(intent, 1104);
        }
    }

    public String getContentId() {
        return contentId;
    }

    /**
     * 作品取得＆ダウンロードして開く
     *
     * @param type ペイント画面に渡すページ種別
     */
    public void downloadAndOpenArtwork(final int type) {
        // Runs in two stages. OriginalImagePresenter first loads the image record by id, then
        // DownloadBitmapTask fetches the bitmap from the URL that the presenter exposes. A failure
        // in either stage closes the dialog and shows the same toast.
        progressDialog = ShareDialogHelper.createProgressDialog(getContext());
        progressDialog.show();

        final OriginalImagePresenter imagePresenter = new OriginalImagePresenter(getContext());
        imagePresenter.setListener(new OriginalImagePresenter.OriginalImageListener() {
            @Override
            public void onImageLoaded() {
                new DownloadBitmapTask(new DownloadBitmapTask.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap originalBitmap) {
                        // A null bitmap means the download failed, so no file is created and no
                        // activity is started.
                        if (originalBitmap != null) {
                            // MDPファイルを作成
                            filePath = FileUtils.createNewMdpFromBitmap(getContext(), originalBitmap);

                            // フラグ設定
                            PreferenceHelper.getInstance().putBoolean(getContext(), filePath + "_isColor", mContentsData.getCategory() == Category.COLORING);

                            // contentId登録
                            PreferenceHelper.getInstance().putString(getContext(), filePath + "_contentId",
                                    mContentsData.getCategory() == Category.LINE_ART
                                            ? mContentsData.getId()
                                            : mContentsData.getOriginId());

                            // お絵かきセッション開始
                            PaintInfo paintInfo = PaintSessionManager.getInstance().createPaintInfo(true);
                            // The paint session is stored in the PaintSessionManager singleton
                            // before the paint activity starts, so the new file is the session
                            // file when the activity opens.
                            paintInfo.setFileName(filePath);
                            PaintSessionManager.getInstance().setPaintInfo(paintInfo);

                            // ペイントインテント開始
                            Intent paintIntent = new Intent(getContext(), PictureMakingActivity.class);
                            paintIntent.putExtra("PageType", type);
                            // The paint activity is started from this fragment with request code
                            // 1088, and then the detail activity is finished with that same code.
                            paintIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ContentsPickupFragment.this.startActivityForResult(paintIntent, 1088);
                            detailActivity.finishWithResult(1088);

                            progressDialog.dismiss();

                            // The ContextCache is cleared only after the hand-off to the paint
                            // screen, once this screen no longer needs it.
                            ContextCache.getInstance(getContext()).clear();

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getContext(), R.string.message_fail_download_parent_artwork_delete,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }).execute(imagePresenter.getUrl());
            }

            @Override
            public void onImageError() {
                progressDialog.dismiss();
                Toast.makeText(getContext(), R.string.message_fail_download_parent_artwork_delete,
                        Toast.LENGTH_LONG).show();
            }
        });

        // The first stage starts here, and everything above runs later through the listener
        // callbacks.
        imagePresenter.loadImage(mContentsData.getCategory() == Category.LINE_ART
                ? mContentsData.getId()
                : mContentsData.getOriginId());
    }

    /**
     * 各ホルダーの更新を遅延実行する。
     */
    public void refreshHelpers() {
        // After one second, each holder that exists records an impression. new Handler() binds to
        // the calling thread's looper, so this must be called from a thread that has one, such as
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bannerHelper != null) {
                    bannerHelper.trackImpression();
                }

                if (myGalleryHelper != null) {
                    myGalleryHelper.trackImpression();
                }

                if (contentsHelper != null) {
                    contentsHelper.trackImpression();
                }
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for the login screen's result (1104). Once a token exists, the favorite toggle is
        // retried with false.
        if (requestCode == 1104 && !TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(getContext()))) {
            // Passing false here means the retried toggle does not use the value from the original
            // tap.
            toggleFavorite(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the superclass.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pickup_contents_dialog, container, false);
        // Fills the @BindView fields and wires the click bindings. The returned Unbinder is kept
        // for onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);

        // The root view must be focusable and focused so that its key listener receives the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is acted on only at key-up, where it finishes the host with RESULT_CANCELED
                // and consumes the event. Key-down and other keys return false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    detailActivity.finishWithResult(Activity.RESULT_CANCELED);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // These are set before the mode branches because the back listener, favorite callbacks and
        // drawing paths all use them.
        detailActivity = (ContentsDetailActivity) getActivity();
        favoritePresenter = new FavoritePresenter(getActivity());
        favoritePresenter.setListener(this);

        // Defaults to false, so instances built by newContentsInstance take the product branch.
        isMyGallery = getArguments().getBoolean("isMyGallery", false);
        if (isMyGallery) {
            filePath = getArguments().getString("ColorFilePath");

            myGalleryHelper = new PickupLocalContentHolder(this, view, filePath);
            myGalleryHelper.bindViews();

        } else {
            mPageType = getArguments().getInt("PageType", 0);
            mContentsData = (Product) getArguments().getSerializable("contentsData");
            if (mContentsData != null) {
                if (mContentsData.getId() != null) {
                    contentId = mContentsData.getId();
                }
            }

            if (mPageType == PageType.PUBLIC_GALLERY) {
                contentsHelper = new PickupProductHolder(this, view, mContentsData, false);

            } else if (mPageType == 0) {

                // Page type 0 requires a non-null product, because getResizedImage is called on it
                // directly. The more button is hidden when there is no resized image.
                if (mContentsData.getResizedImage() == null) {
                    moreBtn.setVisibility(View.GONE);
                }

                boolean isBanner = getArguments().getBoolean("isBanner", false);
                bannerHelper = new PickupContentHolder(this, view, mContentsData, isBanner);
                bannerHelper.bindViews();
                // Returns early because the banner holder is already bound, so the shared
                // bindViews call below runs only for the product holder.
                return view;
            } else {
                contentsHelper = new PickupProductHolder(this, view, mContentsData, true);
            }
            contentsHelper.bindViews();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the context cache and the bitmap cache directory each time this view is torn
        // down.
        ContextCache.getInstance(getContext()).clear();
        BitmapCache.clearCache(getActivity().getCacheDir());
        // Listeners are detached before unbind, because unbind sets these fields to null.
        moreBtn.setOnClickListener(null);
        backBtn.setOnClickListener(null);
        shareButton.setOnClickListener(null);
        favoriteButton.setOnClickListener(null);
        favoriteOnButton.setOnClickListener(null);
        userIcon.setOnClickListener(null);
        userName.setOnClickListener(null);

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        // Releases the one holder that onCreateView created, using the same branch selection.
        if (isMyGallery) {
            myGalleryHelper.release();
        } else {
            if (mPageType == PageType.PUBLIC_GALLERY) {
                contentsHelper.release();
            } else if (mPageType == 0) {
                bannerHelper.release();
            } else {
                contentsHelper.release();
            }
        }

        // Must come last, because the lines above still use the bound fields.
        mUnbinder.unbind();
    }

    @OnClick({R.id.back_btn, R.id.more_btn, R.id.share_btn, R.id.content_favorite_btn,
            R.id.content_favorite_on_btn, R.id.user_icon, R.id.user_name, R.id.criate_draw_btn,
            R.id.post_draw_image_btn, R.id.line_edit_btn, R.id.delete_btn, R.id.export_btn})
    public void onClick(final View view) {
        // Each click disables the clicked view for TimeConstants.DEFAULT_TIMEOUT, so repeated taps
        // cannot start the same action twice. The posted runnable enables it again.
        view.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, TimeConstants.DEFAULT_TIMEOUT);

        switch (view.getId()) {
            case R.id.back_btn:
                detailActivity.finishWithResult(Activity.RESULT_CANCELED);
                break;

            case R.id.more_btn:
                // Needs a product, since the id comes from mContentsData.
                showContentMenu(view, mContentsData.getId());
                break;

            default:
                // Every other button is passed to the active holder, chosen the same way as in
                // onCreateView.
                if (isMyGallery) {
                    myGalleryHelper.handleClick(view);
                } else {
                    if (mPageType == PageType.PUBLIC_GALLERY) {
                        contentsHelper.handleClick(view);
                    } else if (mPageType == 0) {
                        bannerHelper.handleClick(view);
                    } else {
                        contentsHelper.handleClick(view);
                    }
                }
                break;
        }
    }
}
