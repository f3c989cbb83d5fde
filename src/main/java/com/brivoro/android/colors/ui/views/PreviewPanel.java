/*
 * Hosts the preview screen's controls in a ViewAnimator and turns their events into native paint
 * calls and listener callbacks. The constructor inflates the layout, binds the annotated fields
 * and sets up the children; child 0 holds the menu, the line-art and transform buttons switch to
 * children 1 and 2, and their fix or cancel buttons return to 0. Zoom and rotation run the native
 * material calls in a ProgressTask and report onChanged when it finishes. A line-size change
 * repastes the session image through MaterialPasteTask with the stored zoom and materialScale.
 * Zoom scales by materialScale, which stays zero until setZoomProgress stores a value.
 */
package com.brivoro.android.colors.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.async.MaterialPasteTask;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.dialog.ProgressTask;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.views.BrivoroSeekBar;

import java.math.BigDecimal;

/**
 * プレビュー画面のビュー
 *
 */
public class PreviewPanel extends ViewAnimator implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, BrivoroSeekBar.OnBrivoroSeekBarChangeListener {
    
    /**
     * Fields below are filled by the binding class when ButterKnife.bind runs in initViews; they
     * are null before that and again after unbind.
     */
    @BindView(R.id.buttonPreviewMenuLineArt)
    Button mButtonPreviewMenuLineArt;
    @BindView(R.id.buttonPreviewMenuBack)
    Button mButtonPreviewMenuBack;
    @BindView(R.id.radioButtonLineArtType1)
    RadioButton mRadioButtonLineArtType1;
    @BindView(R.id.radioButtonLineArtType2)
    RadioButton mRadioButtonLineArtType2;
    @BindView(R.id.radioButtonLineArtType3)
    RadioButton mRadioButtonLineArtType3;
    @BindView(R.id.radioGroupLineArtType)
    RadioGroup mRadioGroupLineArtType;
    @BindView(R.id.buttonPreviewLineArtFix)
    Button mButtonPreviewLineArtFix;
    @BindView(R.id.buttonPreviewLineArtCancel)
    Button mButtonPreviewLineArtCancel;
    @BindView(R.id.buttonPreviewMenuStartDraw)
    Button mButtonPreviewMenuStartDraw;
    @BindView(R.id.buttonPreviewTransformCancel)
    Button mButtonPreviewTransformCancel;
    @BindView(R.id.buttonPreviewTransformFix)
    Button mButtonPreviewTransformFix;
    @BindView(R.id.buttonPreviewMenuTransform)
    Button mButtonPreviewMenuTransform;
    @BindView(R.id.buttonPreviewStampCancel)
    Button mButtonPreviewStampCancel;
    @BindView(R.id.buttonPreviewStampFix)
    Button mButtonPreviewStampFix;
    @BindView(R.id.seek_material_size)
    BrivoroSeekBar mSeekMaterialSize;
    @BindView(R.id.button_rotate)
    ImageButton mButtonRotate;

    @BindView(R.id.line_size1)
    RadioButton lineSize1;

    @BindView(R.id.line_size3)
    RadioButton lineSize3;

    @BindView(R.id.line_size5)
    RadioButton lineSize5;

    /**
     * Its checked id drives both getLineSize and the repaste in onCheckedChanged.
     */
    @BindView(R.id.line_size_btn_group)
    RadioGroup mLineSizeBtnGroup;

    // 素材に対する回転の値
    private int rotation = 0;
    // 素材に対するZoomの値
    private BigDecimal zoom = BigDecimal.ZERO;
    // 素材の表示サイズを調整する際のスケールに適用する値
   private BigDecimal materialScale = BigDecimal.ZERO;
    // 素材読み込み時の描画タスク
    private MaterialPasteTask pasteTask = null;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   アトリビュート
     */
    public PreviewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * ビューを初期化する。
     */
    private void initViews() {
        // Inflation must come first so that bind can find the ids in the inflated layout, and
        // setupViews in turn needs the bound fields.
        inflate(getContext(), R.layout.preview_panel, this);
        ButterKnife.bind(this);
        setupViews();
        onBound();
    }

    /**
     * 素材データに対してズーム処理を行う
     *
     * @param progress 素材のズームの値
     */
    private void zoomMaterial(int progress) {
        final BigDecimal p = new BigDecimal(progress);
        // Progress is a percentage of materialScale, rounded half-up to one decimal: progress 150
        // with materialScale 2.0 gives 1.5 × 2.0 = 3.00, kept as 3.0; progress 55 with 0.7 gives
        // 0.385, rounded to 0.4. With materialScale still zero the result is 0.0.
        final BigDecimal s = p.divide(new BigDecimal(100)).multiply(materialScale).setScale(1, BigDecimal.ROUND_HALF_UP);
        // The cast requires the panel to live in an Activity context; the native zoom runs in
        // computeInBackground, reached through doInBackground.
        new ProgressTask((Activity) getContext(), R.string.message_processing) {
            @Override
            protected Void computeInBackground(Void... v) {

                PaintActivity.nMaterialPasteZoomTo(s.doubleValue(), false);

                return null;
            }

            @Override
            protected void restoreAndDismiss(Void v) {
                super.restoreAndDismiss(v);

                // onChanged fires only once the task has finished and its dialog has been restored
                // and dismissed.
                if (listener != null) {
                    listener.onChanged();
                }
            }

            // These two overrides only forward to computeInBackground and restoreAndDismiss, which
            // hold the real work.
            @Override
            protected Void doInBackground(Void... params) {
                return computeInBackground(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                restoreAndDismiss(result);
            }

        }.execute(new Void[0]);
    }

    /**
     * ついかの初期化
     */
    private void setupViews() {
        // Starts on the menu child with line-art type 1 selected and the seek bar at zoom, which
        // is 0 at construction.
        setDisplayedChild(0);
        mRadioGroupLineArtType.check(R.id.radioButtonLineArtType1);
        mSeekMaterialSize.setProgress(zoom.intValue());
        mSeekMaterialSize.setOnSeekBarChangeListener(this);
        // The listener is attached before lineSize3 is checked, so that check reaches
        // onCheckedChanged while selectedLineSizeButton is still null; assigning it only
        // afterwards keeps the initial selection from starting a repaste.
        mLineSizeBtnGroup.setOnCheckedChangeListener(this);
        lineSize3.setChecked(true);
        selectedLineSizeButton = lineSize3;
    }

    /**
     * Bind後の処理
     */
    private void onBound() {
        // do nothing
    }

    /**
     * 素材を回転する。
     */
    private void rotateMaterial() {

        // Steps to the next quarter turn: 0 goes to 90, 90 to 180, 180 to 270, and 270 back to 0;
        // any value outside 90–359 lands on 90. Only this method writes rotation, so it always
        // holds one of those four values.
        if (90 <= rotation && rotation <= 179) {
            rotation = 180;
        } else if (180 <= rotation && rotation <= 269) {
            rotation = 270;
        } else if (270 <= rotation && rotation <= 359) {
            rotation = 0;
        } else {
            rotation = 90;
        }

        new ProgressTask((Activity) getContext(), R.string.message_processing) {
            @Override
            protected Void computeInBackground(Void... v) {

                // Degrees become radians for the native call, so 90 is passed as about 1.571.
                PaintActivity.nMaterialPasteRotTo(Math.toRadians(rotation), false);

                return null;
            }

            @Override
            protected void restoreAndDismiss(Void v) {
                super.restoreAndDismiss(v);

                if (listener != null) {
                    listener.onChanged();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                return computeInBackground(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                restoreAndDismiss(result);
            }

        }.execute(new Void[0]);
    }

    /**
     * SeekBar操作開始時に呼び出される
     *
     * @param seekBar SeekBar
     */
    @Override
    public void onStartTracking(BrivoroSeekBar seekBar) {
        // nothing to do
    }

    /**
     * SeekBar操作時に呼び出される
     *
     * @param seekBar  SeekBar
     * @param progress プログレスの値
     * @param fromUser ユーザー操作による値の変化の場合はtrue
     */
    @Override
    public void onProgressChanged(BrivoroSeekBar seekBar, int progress, boolean fromUser) {
        // nothing to do
    }

    /**
     * SeekBar操作終了時に呼び出される
     *
     * @param seekBar SeekBar
     */
    @Override
    public void onStopTracking(BrivoroSeekBar seekBar) {
        // Zoom is applied only when dragging ends, not on each progress change, so one task runs
        // per gesture.
        zoom = new BigDecimal(seekBar.getProgress());
        if (zoom.equals(BigDecimal.ZERO)) {
            // ZERO倍を指定しないで、とりあえず1倍の扱いにする。zoom is a percentage, so 1x is 100.
            zoom = new BigDecimal(100);
        }

        zoomMaterial(zoom.intValue());
    }

    /**
     * @return 描画幅を取得。
     */
    public int getLineSize() {
        // Falls back to 3 when no button is checked or the id matches none of the three.
        int lineSize = 3;
        switch (mLineSizeBtnGroup.getCheckedRadioButtonId()) {
            case R.id.line_size1:
                lineSize = 1;
                break;
            case R.id.line_size3:
                lineSize = 3;
                break;
            case R.id.line_size5:
                lineSize = 5;
                break;
            default:
                break;
        }
        return lineSize;
    }

    /**
     * ラインサイズ変更における前に選択していたボタン
     */
    private RadioButton selectedLineSizeButton = null;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Drops the callback fired during setupViews, before a previous button has been recorded.
        if (selectedLineSizeButton == null) {
            return;
        }

        // The previous button is unchecked by hand, and the new one is looked up by id so the next
        // change can do the same.
        selectedLineSizeButton.setChecked(false);
        selectedLineSizeButton = (RadioButton) findViewById(checkedId);

        // Without an image URI in the session there is nothing to repaste, so only the button
        // state changes.
        Uri uri = PaintSessionManager.getInstance().getImageUri();
        if (uri == null) {
            return;
        }
        Bitmap b = PaintSessionManager.getInstance().getThumbnail();
        // Requires the host to be a PictureMakingActivity, whose canvas view receives the repasted
        // material.
        PictureMakingActivity activity = (PictureMakingActivity) getContext();

        // An id outside the three leaves lineSize at 0, unlike getLineSize, which falls back to 3.
        int lineSize = 0;
        switch (checkedId) {
            case R.id.line_size1:
                lineSize = 1;
                break;
            case R.id.line_size3:
                lineSize = 3;
                break;
            case R.id.line_size5:
                lineSize = 5;
                break;
        }

        // Repastes with the current zoom and materialScale so the material keeps its size. The
        // task is held by this panel.
        pasteTask = new MaterialPasteTask(getContext(), b, uri.toString(),
                lineSize, activity.getCanvasView(), zoom.intValue(), materialScale);
        pasteTask.execute(new Void[0]);
    }

    /**
     * Callbacks to the host: onChanged after a zoom, rotation or filter has been applied, and
     * onAction with the id of the clicked button.
     */
    public interface PreviewListener {

        /**
         * フィルタ適用時に呼び出される。
         */
        void onChanged();

        /**
         * ボタンクリック時に呼び出される
         *
         * @param id クリックされたボタンのID
         */
        void onAction(int id);
    }

    /**
     * リスナ
     */
    private PreviewListener listener;

    /**
     * リスナを登録する
     *
     * @param listener リスナ
     */
    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    /**
     * ボタンクリックリスナ
     *
     */
    @OnClick({R.id.buttonPreviewMenuBack, R.id.buttonPreviewMenuLineArt, R.id.buttonPreviewMenuTransform, R.id.button_rotate,
            R.id.buttonPreviewMenuStartDraw, R.id.buttonPreviewStampCancel, R.id.buttonPreviewStampFix,
            R.id.buttonPreviewTransformCancel, R.id.buttonPreviewTransformFix, R.id.buttonPreviewLineArtFix, R.id.buttonPreviewLineArtCancel})
    @Override
    public void onClick(View v) {
        // Each case may call native paint code, switch the displayed child and forward the id to
        // the listener; back and start-draw also recycle the session thumbnail, but only when a
        // listener is set.
        switch (v.getId()) {
            case R.id.buttonPreviewMenuBack:
                if (listener != null) {
                    listener.onAction(v.getId());
                    PaintSessionManager.getInstance().recycleThumbnail();
                }
                break;
            case R.id.buttonPreviewMenuStartDraw:
                if (listener != null) {
                    listener.onAction(v.getId());
                    PaintSessionManager.getInstance().recycleThumbnail();
                }
                break;
            // Line-art mode previews the currently selected type at once, before the listener
            // hears of the action.
            case R.id.buttonPreviewMenuLineArt:
                setDisplayedChild(1);

                applyLineArtFilter(true);

                if (listener != null) {
                    listener.onAction(v.getId());
                }
                break;
            case R.id.buttonPreviewMenuTransform:
                setDisplayedChild(2);
                if (listener != null) {
                    listener.onAction(v.getId());
                }
                break;
            case R.id.button_rotate:
                // 素材を回転する。
                rotateMaterial();
                break;
            // Cancel ends filter mode without committing the previewed filter.
            case R.id.buttonPreviewLineArtCancel:

                PaintActivity.nEndFilterMode();

                setDisplayedChild(0);
                if (listener != null) {
                    listener.onAction(v.getId());
                }
                break;
            // The listener hears the action before the filter is committed;
            // applyLineArtFilter(false) then commits, ends filter mode and signals onChanged, and
            // a second onChanged follows after the return to the menu.
            case R.id.buttonPreviewLineArtFix: {

                if (listener != null) {
                    listener.onAction(v.getId());
                }

                applyLineArtFilter(false);
                setDisplayedChild(0);

                if (listener != null) {
                    listener.onChanged();
                }

                break;
            }
            // Stamp cancel discards the pasted material and stamp fix merges it; neither changes
            // the displayed child.
            case R.id.buttonPreviewStampCancel:
                PaintActivity.nDeleteMaterial();
                if (listener != null) {
                    listener.onAction(v.getId());
                }
                break;
            case R.id.buttonPreviewStampFix: {

                PaintActivity.nMergeMaterial();
                if (listener != null) {
                    listener.onAction(v.getId());
                }

                break;
            }
            // Transform cancel and fix each end the selection transform in the native layer and
            // return to the menu child.
            case R.id.buttonPreviewTransformCancel:
                PaintActivity.nCancelSelectTransform();
                setDisplayedChild(0);
                if (listener != null) {
                    listener.onAction(v.getId());
                }
                break;
            case R.id.buttonPreviewTransformFix:
                PaintActivity.nDoneSelectTransform();
                setDisplayedChild(0);
                if (listener != null) {
                    listener.onAction(v.getId());
                }
                break;
        }
    }

    /**
     * Returning true consumes every touch, so touches on the panel do not reach the views beneath
     * it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * ラインアートフィルタを適用する
     */
    public void applyLineArtFilter(boolean preview) {

        // All three types share lineType 126 and composeType 255 and differ only in alpha: 216,
        // 190 or 160. With no type checked, all three values stay 0.
        int composeType = 0;
        int alpha = 0;
        int lineType = 0;

        switch (mRadioGroupLineArtType.getCheckedRadioButtonId()) {
            case R.id.radioButtonLineArtType1:
                lineType = 126;
                alpha = 216;
                composeType = 255;
                break;
            case R.id.radioButtonLineArtType2:
                lineType = 126;
                alpha = 190;
                composeType = 255;
                break;
            case R.id.radioButtonLineArtType3:
                lineType = 126;
                alpha = 160;
                composeType = 255;
                break;
        }

        if (preview) {
            // プレビュー時に画像データは触られない。
            PaintActivity.nFilterLinePreview(lineType, alpha, composeType);
        } else {
            // Commit applies the filter and then leaves filter mode, so no separate cancel call is
            // needed afterwards.
            PaintActivity.nFilterLine(lineType, alpha, composeType);
            PaintActivity.nEndFilterMode();
        }

        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * ズーム率を設定する
     *
     * @param s ズーム率
     */
    public void setZoomProgress(BigDecimal s) {
        // Resets the user zoom to 100 percent on both the field and the slider, so the next scale
        // from zoomMaterial is progress/100 × s; with s at 1.5, a slider at 100 gives 1.5.
        zoom = new BigDecimal(100);
        mSeekMaterialSize.setProgress(100);
        materialScale = s;
    }
}
