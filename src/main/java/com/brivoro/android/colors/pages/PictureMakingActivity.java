/*
 * Runs the drawing screen. It reads the "PageType" intent extra to build either a color palette
 * (BrushPanel) or a line palette (LineTutorial), registers listeners on the session manager,
 * preview panel, canvas and brush shortcut, then asks PaintSessionManager to restore state.
 * Restoring ends in onRestored, which picks the active layer, brush, tool, color and size through
 * PaintActivity's static calls, and sets up the canvas and preview once the view is ready. Whether
 * colorPalette is null is how most methods tell line mode from color mode. Each tool choice goes
 * both to CanvasView and to PaintActivity.nSetTool, while BrushShortcut mirrors the palette's
 * color, opacity and width.
 */
package com.brivoro.android.colors.pages;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.async.CacheBitmapTask;
import com.brivoro.android.colors.banner.LineTutorial;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.banner.TutorialBubbleManager;
import com.brivoro.android.colors.base.BasePaintActivity;
import com.brivoro.android.colors.enums.PageType;
import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.model.Brush;
import com.brivoro.android.colors.model.PaintInfo;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.tools.TransformTool;
import com.brivoro.android.colors.ui.views.BrushShortcut;
import com.brivoro.android.colors.ui.views.CanvasView;
import com.brivoro.android.colors.ui.views.LoupeView;
import com.brivoro.android.colors.ui.views.PreviewPanel;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.BrushFactory;
import com.brivoro.android.colors.util.FileUtils;
import com.brivoro.android.colors.util.PaintInitializer;
import com.brivoro.android.colors.util.RateAppHelper;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.brivoro.android.colors.views.panels.BrushPanel;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * 描き込み画面
 *
 */
public class PictureMakingActivity extends BasePaintActivity implements
        LineTutorial.LineTutorialListener,
        BrushPanel.ColorPanelListener {

    /**
     * Created only by initColorPalette for COLOR_DRAWING_PAGE. A null value marks line mode for
     * showCanvasMenu, applyBrush, showPinchGuide, onToolSelected, the hand-button tutorial and
     * onDestroy.
     */
    private BrushPanel colorPalette = null;

    /**
     * Created only by initLinePalette for LINE_DRAWING_PAGE. Branches taken when colorPalette is
     * null dereference it without a check.
     */
    private LineTutorial linePalette = null;
    @BindView(R.id.btn_open_layer)
    ImageButton btnOpenLayer;

    /**
     * Read from the intent in initAnimations and compared with PageType constants in onRestored,
     * hideHeader and showHeader.
     */
    private int pageType = 0;
    @BindView(R.id.canvasview)
    CanvasView mCanvasview;
    @BindView(R.id.brush_shortcut)
    BrushShortcut mBrushShortcut;
    @BindView(R.id.preview_panel)
    PreviewPanel mPreviewPanel;
    @BindView(R.id.loupeView)
    LoupeView mLoupeView;
    /**
     * Built lazily by BrushFactory.createBrushList and indexed by the palette's brush index. Line
     * mode always uses index 1, and onToolSelected(PEN_TOOL) reads it, so it must exist before
     * that call.
     */
    private List<Brush> brushes = null;
    @BindView(R.id.text_assist_message)
    TextView mTextAssistMessage;
    @BindView(R.id.assist_panel)
    LinearLayout mAssistPanel;
    @BindView(R.id.text_message_area)
    TextView mTextMessageArea;
    @BindView(R.id.button_assist_finish)
    Button mAssistFinish;
    @BindView(R.id.buttonRedo)
    ImageButton mButtonRedo;
    @BindView(R.id.buttonUndo)
    ImageButton mButtonUndo;

    @BindView(R.id.button_pinch_guide)
    Button mButtonPinchGuide;
    @BindView(R.id.pinch_guide)
    LinearLayout mPinchGuide;
    @BindView(R.id.hand_btn)
    ImageButton mHandBtn;
    @BindView(R.id.menu_btn)
    ImageButton mMenuBtn;
    @BindView(R.id.header)
    LinearLayout mHeader;
    @BindView(R.id.sub_tool_layer)
    LinearLayout mSubToolLayer;
    @BindView(R.id.return_full_btn)
    ImageButton returnFullBtn;

    /**
     * Non-null only while hand-button tutorial bubbles are on screen. It is set back to null by
     * onReset, by the shortcut's onTutorialFinished and when showBubbles throws.
     */
    private TutorialBubbleManager tutorial = null;

    /**
     * 0 means idle. startPinchTutorial sets 1, switching to the hand tool at step 1 sets 2, and
     * leaving the hand tool at step 2 hands the palette its step 3 and sets 0 again.
     */
    private int tutorialStep = 0;
    @BindView(R.id.image_resize_transform)
    ImageView imageResizeTransform;
    @BindView(R.id.toolViewAnimator)
    ViewAnimator toolViewAnimator;

    /**
     * The end listeners added in initAnimations set the header GONE after sliding up and VISIBLE
     * after sliding down, so header visibility follows the animations rather than the call sites.
     */
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;

    /**
     * The click listener is attached after show(), but still before any item can be tapped. Every
     * branch returns true, including the early returns that ignore a tutorial request.
     */
    private void showCanvasMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.popup_canvas_menu, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_share:
                        shareImage();
                        break;
                    case R.id.popup_clear:
                        // The confirmation text matches the mode, because a null colorPalette
                        // means the line layer is the one being cleared.
                        String message = colorPalette == null ?
                                getString(R.string.message_confirm_clear_layer_line)
                                : getString(R.string.message_confirm_clear_layer_color);
                        new AlertDialog.Builder(PictureMakingActivity.this)
                                .setTitle(R.string.clear)
                                .setMessage(message)
                                .setPositiveButton(
                                        R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Clears the selection first, so the whole layer is
                                                // cleared. It then hides the multi-select assist
                                                // panel and turns multi-select off, so the panel and
                                                // the multi-select flag stay in step, and refreshes
                                                // the canvas.
                                                PaintActivity.nSelectClear();
                                                PaintActivity.nClearLayer();
                                                mAssistPanel.setVisibility(View.GONE);
                                                PaintActivity.nSetMultiSelect(false);
                                                mCanvasview.refreshCanvas();
                                            }
                                        }
                                )
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        break;
                    case R.id.popup_tutorial:
                        // A replay is refused while a tutorial is running, or while the palette's
                        // own tutorial is still active or unfinished.
                        if (tutorial != null) {
                            return true;
                        }
                        if (colorPalette != null) {
                            if (!colorPalette.isTutorialInactive()) {
                                return true;
                            }
                        } else if (!linePalette.isTutorialFinished()) {
                            return true;
                        }
                        // The step is reset and the guide is forced, so it shows even when the
                        // stored "key_tutorial_*" flag would hide it.
                        tutorialStep = 0;
                        showPinchGuide(true);
                        break;
                    case R.id.popup_preview:
                        // Preview resets the zoom and switches to the hand tool through
                        // onClick(mHandBtn), so the same tutorial steps run as for a real tap. The
                        // call is guarded because onClick toggles the hand tool. The header is
                        // then hidden and the return button fades in.
                        mCanvasview.resetZoom();
                        if (mCanvasview.getCurrentToolType() != ToolType.HAND_TOOL) {
                            onClick(mHandBtn);
                        }
                        hideHeader();
                        mBrushShortcut.setTool(ToolType.HAND_TOOL);
                        returnFullBtn.startAnimation(fadeInAnimation);
                        break;
                    case R.id.popup_reset_zoom:
                        mCanvasview.resetZoom();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * In color mode it copies the palette's color, opacity and width for the shortcut's current
     * state into the shortcut. It then picks the tool from the palette's brush index, not from the
     * brush argument: 0 gives BUCKET_TOOL with nSetTool(4), 6 gives GRAD_TOOL with nSetTool(5),
     * and any other index sets up the brush as a pen with nSetTool(0). In line mode it only pushes
     * the brush at full opacity. Both modes end with a canvas refresh.
     */
    private void applyBrush(Brush brush, boolean resetBrushSize) {
        if (colorPalette != null) {
            mBrushShortcut.setColor(colorPalette.getCurrentColor());
            // The palette gives opacity as a float that is scaled to a whole percent with
            // truncation, so 0.355 becomes 35.5 and then 35.
            mBrushShortcut.setAlpha((int) (colorPalette.getOpacity(
                    mBrushShortcut.getState()) * 100.0f));
            mBrushShortcut.setWidth(colorPalette.getBrushSize(
                    mBrushShortcut.getState()));
            if (colorPalette.getBrushIndex() == 0) {
                mCanvasview.setCurrentTool(ToolType.BUCKET_TOOL);
                PaintActivity.nSetTool(4);
                mBrushShortcut.setTool(ToolType.BUCKET_TOOL);
            } else if (colorPalette.getBrushIndex() == 6) {
                mCanvasview.setCurrentTool(ToolType.GRAD_TOOL);
                PaintActivity.nSetTool(5);
                mBrushShortcut.setTool(ToolType.GRAD_TOOL);
            } else {
                // The brush bitmap is loaded from internal storage once, only when a file name
                // exists, and kept on the Brush object for later calls.
                if (brush.mBitmapName != null && brush.mBitmap == null) {
                    brush.mBitmap = FileUtils.loadInternalBitmap(getApplicationContext(),
                            brush.mBitmapName);
                }
                brush.setNative(getApplicationContext());
                PaintActivity.nSetBrushOpaque(colorPalette.getBrushOpacity());
                PaintActivity.nSetBrushSize(colorPalette.getBrushSizeForCurrent());
                mCanvasview.setCurrentTool(ToolType.PEN_TOOL);
                PaintActivity.nSetTool(0);
                // The assist panel belongs to multi-select, so it is hidden when a pen brush is
                // applied with multi-select off.
                if (!PaintActivity.nIsMultiSelect() && mAssistPanel.getVisibility() == View.VISIBLE) {
                    mAssistPanel.setVisibility(View.GONE);
                }
                mBrushShortcut.setTool(ToolType.PEN_TOOL);
            }
        } else {
            brush.setNative(getApplicationContext());
            PaintActivity.nSetBrushOpaque(1.0f);
        }
        mCanvasview.refreshCanvas();
    }

    private void showMessage(String message) {
        mTextMessageArea.setText(message);
        mTextMessageArea.setVisibility(View.VISIBLE);
    }

    /**
     * The preference key is chosen by mode. The guide appears when that flag is false or when
     * bForceShow is true, and this method never hides the guide.
     */
    private void showPinchGuide(boolean bForceShow) {
        boolean isInactive = false;
        if (colorPalette != null) {
            isInactive = PreferenceHelper.getInstance().getBoolean(
                    getApplicationContext(),
                    "key_tutorial_color");
        } else {
            isInactive = PreferenceHelper.getInstance().getBoolean(
                    getApplicationContext(),
                    "key_tutorial_line");
        }
        if (!isInactive || bForceShow) {
            mPinchGuide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the header, line palette and sub-tool layer for the preview panel, or the reverse. It
     * then picks a tool: type 3 in preview gives CONTROL_TOOL with nSetTool(8), and type 0 in
     * preview gives MATERIAL_TOOL with the line-art message. Leaving preview ignores type, so
     * setPreviewMode(false, 3) and setPreviewMode(false, 0) act the same.
     */
    private void setPreviewMode(boolean isPreviewMode, int type) {
        if (isPreviewMode) {
            mHeader.setVisibility(View.GONE);
            ButterKnife.findById(this, R.id.line_palette).setVisibility(View.GONE);
            ButterKnife.findById(this, R.id.sub_tool_layer).setVisibility(View.GONE);
            mPreviewPanel.setVisibility(View.VISIBLE);
        } else {
            mHeader.setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.line_palette).setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.sub_tool_layer).setVisibility(View.VISIBLE);
            mPreviewPanel.setVisibility(View.GONE);
        }
        // Only whether this is null is checked below. It is read before the tool changes, so it
        // reflects the tool in use on entry.
        ToolType prevTool = mCanvasview.getCurrentTool().getToolType();
        if (isPreviewMode && type == 3) {
            mCanvasview.setCurrentTool(ToolType.CONTROL_TOOL);
            PaintActivity.nSetTool(8);
        } else if (isPreviewMode && type == 0) {
            mCanvasview.setCurrentTool(ToolType.MATERIAL_TOOL);
            showMessage(R.string.message_navigation_line_art);
        } else {
            if (prevTool != null) {
                // Passes the type that getCurrentTool reports back into setCurrentTool, and falls
                // back to the pen when there is none.
                mCanvasview.setCurrentTool(mCanvasview.getCurrentTool().getToolType());
            } else {
                mCanvasview.setCurrentTool(ToolType.PEN_TOOL);
            }
        }
    }

    /**
     * Besides loading the four animations, this creates the palette for the page type, so it must
     * run before anything reads colorPalette or linePalette.
     */
    private void initAnimations() {
        // With no extra, the page defaults to line drawing and gets the line palette.
        pageType = getIntent().getIntExtra("PageType", PageType.LINE_DRAWING_PAGE);
        if (pageType == PageType.COLOR_DRAWING_PAGE) {
            initColorPalette();
        } else if (pageType == PageType.LINE_DRAWING_PAGE) {
            initLinePalette();
        }

        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHeader.setVisibility(View.GONE);
            }
        });

        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHeader.setVisibility(View.VISIBLE);
            }
        });

        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_out_short);
        // The button is disabled as soon as the fade-out starts and only hidden at the end, so
        // taps during the fade are ignored.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                returnFullBtn.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                returnFullBtn.setVisibility(View.GONE);
            }
        });

        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in_short);
        // The button becomes visible and enabled only when the fade-in ends, matching the disable
        // done by the fade-out.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                returnFullBtn.setVisibility(View.VISIBLE);
                returnFullBtn.setEnabled(true);
            }
        });

        // The pinch guide starts hidden. restorePreview or the start-draw action shows it later
        // through showPinchGuide.
        mPinchGuide.setVisibility(View.GONE);
    }

    /**
     * The brush shortcut is only made visible for the color page, and its listener dereferences
     * colorPalette. ViewAnimator child 0 holds the color palette layout.
     */
    private void initColorPalette() {
        mBrushShortcut.setVisibility(View.VISIBLE);
        toolViewAnimator.setDisplayedChild(0);

        // カラーパレットを初期化
        View colorPaletteLayout = ButterKnife.findById(this, R.id.color_palette);
        colorPalette = new BrushPanel(this, colorPaletteLayout);
        colorPalette.initialize();
    }

    /**
     * ViewAnimator child 1 holds the line palette. The listener lets LineTutorial call back into
     * onReset, onPenWidthChanged, onEraserWidthChanged, onFailed and onTutorialFinished.
     */
    private void initLinePalette() {
        toolViewAnimator.setDisplayedChild(1);
        View linePaletteLayout = ButterKnife.findById(this, R.id.line_palette);
        linePalette = new LineTutorial(this, linePaletteLayout);
        linePalette.initViews();
        linePalette.setListener(this);
    }

    private void configureAutoBackup() {
        // オートバックアップの設定
        mCanvasview.setAutoBackup(true);
        // 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes. The last save time is set to now, so
        // the interval counts from the activity's creation.
        mCanvasview.setAutoBackupInterval(30 * 60 * 1000);
        mCanvasview.setLastSaveTime(System.currentTimeMillis());
    }

    /**
     * onCreate runs this before restoreState, so the session listener is in place when restoring
     * starts.
     */
    private void setupListeners() {
        PaintSessionManager.getInstance().setListener(new PaintSessionManager.Listener() {
            @Override
            public void onRestored() {
                Log.d("レイヤー数", String.valueOf(PaintActivity.nGetLayerNum()));
                float alphaValue = 1.0f;
                // Color mode paints on layer 0.
                if (pageType == PageType.COLOR_DRAWING_PAGE) {
                    PaintActivity.nSetActiveLayer(0);
                    if (brushes == null) {
                        brushes = BrushFactory.createBrushList(getApplicationContext());
                    }
                    // The brush index saved by onAutoSaved is read back here. -1 is mapped to 0,
                    // the bucket.
                    int brushIndex = PreferenceHelper.getInstance().getInt(
                            getApplicationContext(), "recent_brush_index");
                    if (brushIndex == -1) {
                        brushIndex = 0;
                    }
                    applyBrush(brushes.get(brushIndex), true);

                    // Uses the same index mapping as applyBrush: 0 is the bucket, 6 is the
                    // gradient and any other index is the pen.
                    if (brushIndex == 0) {
                        onToolSelected(ToolType.BUCKET_TOOL);
                    } else if (brushIndex == 6) {
                        onToolSelected(ToolType.GRAD_TOOL);
                    } else {
                        onToolSelected(ToolType.PEN_TOOL);
                    }
                    // Only RGB goes to nSetColor. Alpha comes from the brush opacity pushed at the
                    // end of onRestored.
                    int color = colorPalette.getCurrentColor();
                    PaintActivity.nSetColor(Color.red(color), Color.green(color), Color.blue(color));
                    mCanvasview.setColorCode(color);
                    PaintActivity.nSetBrushSize(colorPalette.getBrushSizeForCurrent());
                    alphaValue = colorPalette.getBrushOpacity();
                } else {
                    // Line mode paints on layer 1. Layer conversion is skipped while the session
                    // is in preview and is done later by the start-draw preview action.
                    PaintInfo info = PaintSessionManager.getInstance().getPaintInfo();
                    PaintActivity.nSetActiveLayer(1);
                    if (PaintActivity.nGetLayerType(1) != 0) {
                        if (!info.isPreview()) {
                            PaintActivity.nLayerConvert1();
                        }
                    }
                    if (brushes == null) {
                        brushes = BrushFactory.createBrushList(getApplicationContext());
                    }
                    // Index 1 is the pen brush used throughout line mode.
                    brushes.get(1).setNative(getApplicationContext());
                    onToolSelected(ToolType.PEN_TOOL);
                    PaintActivity.nSetBrushSize(linePalette.getPenWidth());
                }
                // alphaValue stays 1.0 in line mode and takes the palette's brush opacity in color
                // mode.
                PaintActivity.nSetBrushOpaque(alphaValue);
                Log.d("アクティブレイヤー", String.valueOf(PaintActivity.nGetActiveLayer()));
                // Undo history is cleared after the setup calls above, so undo cannot step back
                // past the restored state.
                PaintActivity.nClearUndo();
                // These are the same steps that the canvas listener's onViewReady() performs.
                // onViewReady() skips them while loading, so they run here once the restore is
                // done.
                if (mCanvasview.isViewReady()) {
                    mCanvasview.setupView(mCanvasview.getWidth(), mCanvasview.getHeight());
                    restorePreview();
                    onCanvasSaved(mCanvasview);
                }
                mCanvasview.refreshCanvas();
            }

            @Override
            public void onSaveError(String path) {
                // A failed save and a completed save both end with onCanvasSaved, the same call
                // shareImage makes on each of its exits after showProgress.
                onCanvasSaved(mCanvasview);
            }

            @Override
            public void onSaveCompleted(String path) {
                onCanvasSaved(mCanvasview);
                // The canvas's last save time is taken from the time the session recorded for this
                // save.
                mCanvasview.setLastSaveTime(PaintSessionManager.getInstance()
                        .getPaintInfo().getLastSaveTime());

            }

            @Override
            public void onAutoSaved() {
                // Stores recent colors. In color mode it also stores the paint mode and brush
                // index that onRestored reads back next time, and then the activity finishes.
                PaintSessionManager.getInstance().saveRecentColors(getApplicationContext());
                if (colorPalette != null) {
                    PreferenceHelper.getInstance().putInt(
                            getApplicationContext(), "paint_mode",
                            PaintActivity.nGetNurieMode());
                    PreferenceHelper.getInstance().putInt(
                            getApplicationContext(), "recent_brush_index",
                            colorPalette.getBrushIndex());
                }
                finish();
            }

            @Override
            public void onLoadFailed() {
                // Same handling as onFailed: a long toast, then finish.
                Toast.makeText(getApplicationContext(), getString(R.string.message_loading_fail),
                        Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onNewCanvas() {
                // Shows the loading progress when the session starts a new canvas.
                showProgress(R.string.loading);
            }

            @Override
            public void onExportError(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });

        mPreviewPanel.setListener(new PreviewPanel.PreviewListener() {
            @Override
            public void onAction(int id) {
                // Cases that return skip the refresh at the end. Cases that break fall through to
                // it, and unknown ids return without it.
                switch (id) {
                    case R.id.buttonPreviewMenuBack:
                        finish();
                        return;
                    case R.id.buttonPreviewMenuTransform:
                        // The cast relies on setCurrentTool(TRANSFORM_TOOL) having made the
                        // current tool a TransformTool. Transform mode 0 is set before
                        // beginTransform.
                        mCanvasview.setCurrentTool(ToolType.TRANSFORM_TOOL);
                        TransformTool currentTool = (TransformTool) mCanvasview.getCurrentTool();
                        currentTool.setTransformMode(0);
                        currentTool.beginTransform(mCanvasview);
                        return;
                    case R.id.buttonPreviewMenuStartDraw:
                        // Leaves preview, finishes the material paste on layer 1 and converts that
                        // layer if its type is not 0. It then stores isPreview=false, so the next
                        // restore does not reopen the preview, and saves the image.
                        setPreviewMode(false, 0);
                        PaintActivity.nSetActiveLayer(1);
                        PaintActivity.nMaterialPasteFinish();
                        if (PaintActivity.nGetLayerType(1) != 0) {
                            PaintActivity.nLayerConvert1();
                        }
                        PaintInfo info = PaintSessionManager.getInstance().getPaintInfo();
                        info.setIsPreview(false);
                        PaintSessionManager.getInstance().setPaintInfo(info);
                        PaintSessionManager.getInstance().savePaintInfo(getApplicationContext());
                        mCanvasview.setCurrentTool(ToolType.PEN_TOOL);
                        mCanvasview.refreshCanvas();
                        hideMessage();
                        saveImage();
                        showPinchGuide(false);
                        return;
                    case R.id.buttonPreviewStampFix:
                    case R.id.buttonPreviewStampCancel:
                        // Leaving preview ignores the type argument, so this restores the header
                        // and the current tool.
                        setPreviewMode(false, 3);
                        break;
                    case R.id.buttonPreviewTransformCancel:
                    case R.id.buttonPreviewTransformFix:
                        // Ending a transform, confirmed or cancelled, re-sets the tool from
                        // getCurrentTool and hides the resize anchor that onTransformStarted
                        // shows.
                        mCanvasview.setCurrentTool(mCanvasview.getCurrentTool().getToolType());
                        imageResizeTransform.setVisibility(View.GONE);
                        break;
                    case R.id.buttonPreviewMenuLineArt:
                    case R.id.buttonPreviewLineArtCancel:
                    case R.id.buttonPreviewLineArtFix:
                    case R.id.radioButtonLineArtType1:
                    case R.id.radioButtonLineArtType2:
                    case R.id.radioButtonLineArtType3:
                    case R.id.button_rotate:
                        break;
                    default:
                        return;
                }
                mCanvasview.refreshCanvas();
            }

            @Override
            public void onChanged() {
                mCanvasview.refreshCanvas();
            }

        });

        mCanvasview.setListener(new CanvasView.CanvasListener() {
            @Override
            public void onTouchEnded() {
                hideLoupe();
            }

            @Override
            public void onColorPicked(int color) {
                // Hands the color to the palette with -1 as the second argument. It then reverses
                // what onToolSelected(SPOIT_TOOL) did by hiding the guide message and bringing the
                // header back.
                colorPalette.onColorClick(color, -1);
                hideMessage();
                showHeader();
            }

            @Override
            public void onAutoBackup() {
                // No auto-backup is made while the preview panel is showing.
                if (mPreviewPanel.getVisibility() == View.VISIBLE) {
                    return;
                }
                showProgress(R.string.saving);
                // false here, while saveAndClose passes true when leaving the screen.
                PaintSessionManager.getInstance().save(getApplicationContext(), false);
            }

            @Override
            public void onViewMoveStarted() {
                hideLoupe();
            }

            @Override
            public void onViewReady() {
                // During loading these steps are skipped, and onRestored runs them once the
                // restore is done.
                if (!PaintSessionManager.getInstance().isLoading()) {
                    mCanvasview.setupView(mCanvasview.getWidth(), mCanvasview.getHeight());
                    restorePreview();
                    onCanvasSaved(mCanvasview);
                }
            }

            @Override
            public void onTransformStarted() {
                // Centers a square anchor on the point from nTransformAnchor. Its side is 40 dp,
                // so at density 2.0 it is 80 px, and the view is placed 40 px left of and above
                // the point.
                if (PaintActivity.nSelectTransforming()) {
                    int[] params = PaintActivity.nTransformAnchor();
                    DisplayMetrics metrics = getApplicationContext()
                            .getResources()
                            .getDisplayMetrics();
                    double svgSize = 40.0 * metrics.density;
                    int anchorSize = (int) svgSize;
                    imageResizeTransform.setX(params[0] - (anchorSize / 2));
                    imageResizeTransform.setY(params[1] - (anchorSize / 2));
                    // Returning false leaves every touch on the anchor unhandled, so the anchor
                    // does not consume them.
                    imageResizeTransform.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    imageResizeTransform.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTransformDragStarted() {
                imageResizeTransform.setVisibility(View.GONE);
            }

            @Override
            public void onMultiSelectStarted() {
                mTextAssistMessage
                        .setText(getString(R.string.message_navigation_multi_select));
                mAssistPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoupeMoved(Bitmap bitmap, float x, float y) {
                mLoupeView.setBitmap(bitmap);
                mLoupeView.setPositionX(x);
                mLoupeView.setPositionY(y);

                Display display = getWindowManager().getDefaultDisplay();
                Point screenSize = new Point(0, 0);
                display.getRealSize(screenSize);

                // Before the loupe has been laid out its size is 0, so it cannot be placed. It is
                // made INVISIBLE, which still lets layout measure it, and a later move places it.
                if (mLoupeView.getWidth() == 0 && mLoupeView.getHeight() == 0) {
                    mLoupeView.setVisibility(View.INVISIBLE);
                    return;
                }
                // Near the top the loupe goes 50 px below the finger, otherwise 50 px above its
                // own height. For a height of 200, y=150 puts its top at 200 and y=500 puts it at
                // 250.
                if (y < mLoupeView.getHeight()) {
                    mLoupeView.setY(y + 50); //指の下にうつす
                } else {
                    mLoupeView.setY(y - (mLoupeView.getHeight() + 50)); //指より上に写す
                }

                // Centers the loupe on x. For a width of 300 and x=400, its left edge is 250.
                int width = mLoupeView.getWidth() / 2;
                mLoupeView.setX(x - width);
                mLoupeView.invalidate();
                mLoupeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMaterialSettingRequested(int color, int width) {
            }

            @Override
            public void onToolChanged(ToolType type) {
                // Each tool type gets its nSetTool code, the same one applyBrush uses. The eraser
                // shares code 0 with the pen, and CONTROL_TOOL is not tracked.
                switch (type) {
                    case BUCKET_TOOL:
                        AnalyticsTracker.trackToolChange(2);
                        PaintActivity.nSetTool(4);
                        break;
                    case GRAD_TOOL:
                        AnalyticsTracker.trackToolChange(3);
                        PaintActivity.nSetTool(5);
                        break;
                    case CONTROL_TOOL:
                        PaintActivity.nSetTool(8);
                        break;
                    case PEN_TOOL:
                        PaintActivity.nSetTool(0);
                        AnalyticsTracker.trackToolChange(0);
                        break;
                    case ERASER_TOOL:
                        AnalyticsTracker.trackToolChange(1);
                        PaintActivity.nSetTool(0);
                        break;
                    default:
                        break;
                }
                // Keeps the hand button icon in step with the canvas after every tool change.
                updateHandButton();
            }
        });

        // Consuming every touch keeps taps on the header from reaching the views behind it.
        mHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mButtonPinchGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPinchTutorial();
            }
        });

        // The pinch guide is an overlay, so it consumes touches. Only its button, which starts the
        // tutorial, reacts.
        mPinchGuide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Every callback here dereferences colorPalette, since the shortcut is only made visible
        // in color mode.
        mBrushShortcut.setListener(new BrushShortcut.BrushShortcutListener() {
            @Override
            public void onWidthSeekStart() {
                String message = getString(R.string.message_circle_seek_bar_guide) + "\n" +
                        getString(R.string.width) + " " +
                        colorPalette.getBrushSize(mBrushShortcut.getState()) + " px";
                showMessage(message);
            }

            @Override
            public void onWidthSeekEnd() {
                hideMessage();
            }

            @Override
            public void onOpacitySeekStart() {
                String message = getString(R.string.message_circle_seek_bar_guide) + "\n" +
                        getString(R.string.clarity) + " " +
                        (int) (colorPalette.getOpacity(mBrushShortcut.getState()) * 100.0f) + " %";
                showMessage(message);
            }

            @Override
            public void onOpacitySeekEnd() {
                hideMessage();
            }

            @Override
            public void onTutorialFinished() {
                tutorial = null;
                tutorialStep = 0;
            }

            @Override
            public void onWidthChanged(int width) {
                // The width is stored in the palette for the shortcut's state and then read back.
                // The shortcut, the native size and the message all show the palette's stored
                // value, not the raw argument.
                colorPalette.adjustSize(mBrushShortcut.getState(), width);
                mBrushShortcut.setWidth(colorPalette.getBrushSize(mBrushShortcut.getState()));
                updateBrushSize();
                String message = getString(R.string.message_circle_seek_bar_guide) + "\n" +
                        getString(R.string.width) + " " +
                        colorPalette.getBrushSize(mBrushShortcut.getState()) + " px";
                showMessage(message);
            }

            @Override
            public void onOpacityChanged(int opacity) {
                // Same pattern as width: the palette stores the value, then the shortcut and
                // native opacity read it back, shown as a truncated percent.
                colorPalette.adjustOpacity(mBrushShortcut.getState(), opacity);
                mBrushShortcut.setAlpha((int) (colorPalette.getOpacity(
                        mBrushShortcut.getState()) * 100.0f));
                updateBrushOpacity();
                String message = getString(R.string.message_circle_seek_bar_guide) + "\n" +
                        getString(R.string.clarity) + " " +
                        (int) (colorPalette.getOpacity(mBrushShortcut.getState()) * 100.0f) + " %";
                showMessage(message);
            }

            @Override
            public void onToolSwitched(int state) {
                // State 0 restores the palette's selected brush through onBrushChosen. Any other
                // state uses brush 5 as an eraser with the palette's secondary size and opacity,
                // and shows white in the shortcut.
                colorPalette.setPanel(state);
                if (state == 0) {
                    onBrushChosen(brushes.get(colorPalette.getBrushIndex()),
                            colorPalette.getBrushIndex());
                } else {
                    Brush brush = BrushFactory.createBrush(getApplicationContext(), 5);
                    brush.setNative(getApplicationContext());
                    PaintActivity.nSetBrushOpaque(colorPalette.getSecondaryOpacity());
                    PaintActivity.nSetBrushSize(colorPalette.getSecondarySize());
                    mCanvasview.setCurrentTool(ToolType.ERASER_TOOL);
                    PaintActivity.nSetTool(0);
                    mBrushShortcut.setColor(Color.parseColor("#FFFFFF"));
                    mBrushShortcut.setAlpha((int) (colorPalette.getOpacity(
                            mBrushShortcut.getState()) * 100.0f));
                    mBrushShortcut.setWidth(colorPalette.getBrushSize(mBrushShortcut.getState()));
                }
            }
        });
    }

    /**
     * Shows the accent icon and selected state only while the hand tool is active.
     */
    private void updateHandButton() {
        if (mCanvasview.getCurrentToolType() != ToolType.HAND_TOOL) {
            mHandBtn.setImageResource(R.drawable.ic_cursor_pointer);
            mHandBtn.setSelected(false);
        } else {
            mHandBtn.setImageResource(R.drawable.ic_cursor_pointer_accent);
            mHandBtn.setSelected(true);
        }
    }

    /**
     * Clears the selection first. When any tile is allocated the canvas is saved with close=true,
     * otherwise the empty drawing's file and its "_contentId" and "_isColor" entries are removed
     * and the activity finishes.
     */
    private void saveAndClose() {
        PaintActivity.nSelectClear();
        if (PaintActivity.nSomeTileAllocated()) {
            //Avoid save duplication.
            if (PaintSessionManager.getInstance().isSaving()) {
                return;
            }
            showProgress(R.string.saving);
            PaintSessionManager.getInstance().save(
                    getApplicationContext(), true);
        } else {
            // The preference keys are made from the file name, so both entries for this drawing
            // are removed with it.
            String fileName = PaintSessionManager.getInstance().getPaintInfo().getFileName();
            FileUtils.deleteInternalFile(getApplicationContext(), fileName);
            PreferenceHelper.getInstance().remove(getApplicationContext(),
                    fileName + "_contentId");
            PreferenceHelper.getInstance().remove(getApplicationContext(),
                    fileName + "_isColor");
            finish();
        }
    }

    /**
     * Besides the bound buttons, showCanvasMenu's preview item and the return_full_btn case call
     * this with mHandBtn to toggle the hand tool.
     */
    @OnClick({R.id.buttonUndo, R.id.buttonRedo, R.id.hand_btn, R.id.button_assist_finish,
            R.id.btn_open_layer, R.id.menu_btn, R.id.return_full_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonUndo:
                mCanvasview.undo();
                break;
            case R.id.buttonRedo:
                mCanvasview.redo();
                break;
            case R.id.hand_btn:
                if (mCanvasview.getCurrentToolType() != ToolType.HAND_TOOL) {
                    mCanvasview.setCurrentTool(ToolType.HAND_TOOL);
                    // At tutorial step 1, turning the hand tool on swaps the "hand on" bubble for
                    // the "hand off" bubble and moves to step 2. If the bubble cannot be shown,
                    // the tutorial is dropped and the handler returns.
                    if (tutorial != null && (tutorialStep == 1 || tutorialStep == 1)) {
                        tutorial.hideBubbles(mHandBtn.getId());
                        tutorial = new TutorialBubbleManager(this, mHandBtn);
                        try {
                            tutorial.showBubbles(R.layout.tutorial_hand_off);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            tutorial = null;
                            hideMessage();
                            return;
                        }
                        if (colorPalette != null) {
                            tutorialStep = 2;
                        } else {
                            tutorialStep = 2;
                        }
                    }
                } else {
                    mCanvasview.setCurrentTool(mCanvasview.getCurrentTool().getToolType());
                    // At step 2, turning the hand tool off hides the bubble and passes step 3 to
                    // the palette's own tutorial, which ends this one.
                    if (tutorial != null && (tutorialStep == 2 || tutorialStep == 2)) {
                        tutorial.hideBubbles(mHandBtn.getId());
                        if (colorPalette != null) {
                            colorPalette.showTutorialStep(3);
                        } else {
                            linePalette.startTutorialStep(3);
                        }
                        tutorialStep = 0;
                    }
                }
                break;
            case R.id.menu_btn: {
                showCanvasMenu(v);
                break;
            }
            case R.id.return_full_btn: {
                // Leaving full-screen preview turns the hand tool off through onClick if needed,
                // slides the header back and fades the return button out.
                if (mCanvasview.getCurrentToolType() == ToolType.HAND_TOOL) {
                    onClick(mHandBtn);
                }
                showHeader();
                returnFullBtn.startAnimation(fadeOutAnimation);
            }
            break;
            case R.id.btn_open_layer:
                // This button leaves the screen through saveAndClose rather than opening anything
                // directly.
                saveAndClose();
                break;
            case R.id.button_assist_finish:
                // Ends multi-select the same way the clear dialog does: flag off, selection
                // cleared, panel hidden, canvas refreshed.
                PaintActivity.nSetMultiSelect(false);
                PaintActivity.nSelectClear();
                mAssistPanel.setVisibility(View.GONE);
                mCanvasview.refreshCanvas();
                break;
            default:
                break;
        }
    }

    private void hideLoupe() {
        if (mLoupeView.getVisibility() != View.GONE) {
            mLoupeView.setVisibility(View.GONE);
        }
    }

    /**
     * The slide-up listener hides the header when it ends. In color mode the palette is toggled
     * and the shortcut resynced, while line mode animates its toolbar.
     */
    private void hideHeader() {
        mHeader.startAnimation(slideUpAnimation);
        if (pageType == PageType.COLOR_DRAWING_PAGE) {
            colorPalette.toggleVisibility();
            mBrushShortcut.setTool(mCanvasview.getCurrentToolType());
            hideLoupe();
        } else {
            linePalette.animateToolbar();
        }
    }

    /**
     * Mirrors hideHeader, with the header sliding down last. Color mode animates the palette to
     * VISIBLE instead of toggling it.
     */
    private void showHeader() {
        if (pageType == PageType.COLOR_DRAWING_PAGE) {
            colorPalette.animateVisibility(View.VISIBLE);
            mBrushShortcut.setTool(mCanvasview.getCurrentToolType());
            hideLoupe();
        } else {
            linePalette.animateToolbar();
        }
        mHeader.startAnimation(slideDownAnimation);
    }

    /**
     * In preview mode it pastes the session thumbnail as material at line size 3.0, sets the zoom
     * slider from the returned percent and opens the preview as type 0. It returns without a
     * refresh when there is no image URI. Outside preview it refreshes and may show the pinch
     * guide.
     */
    private void restorePreview() {
        if (PaintSessionManager.getInstance().isPreview()) {
            Uri uri = PaintSessionManager.getInstance().getImageUri();
            if (uri == null) {
                return;
            }
            Bitmap bwLineart = PaintSessionManager.getInstance().getThumbnail();
            BigDecimal sizePercent = PaintInitializer.pasteMaterialImage(
                    3.0f, bwLineart, uri.toString(),
                    getApplicationContext());
            mPreviewPanel.setZoomProgress(sizePercent);
            setPreviewMode(true, 0);
            mCanvasview.refreshCanvas();
        } else {
            mCanvasview.refreshCanvas();
            showPinchGuide(false);
        }
    }

    /**
     * Preview panel child 3 is the stamp view, and type 3 switches the canvas to CONTROL_TOOL.
     */
    private void showMaterialPreview() {
        mPreviewPanel.setDisplayedChild(3);
        setPreviewMode(true, 3);
    }

    /**
     * Pushes the palette's size for the shortcut's current state, so brush and eraser keep
     * separate sizes.
     */
    private void updateBrushSize() {
        PaintActivity.nSetBrushSize(colorPalette.getBrushSize(mBrushShortcut.getState()));
    }

    private void updateBrushOpacity() {
        PaintActivity.nSetBrushOpaque(colorPalette.getOpacity(mBrushShortcut.getState()));
    }

    /**
     * Hides the guide and starts step 1 with the "hand on" bubble anchored to the hand button. On
     * failure the tutorial is dropped.
     */
    private void startPinchTutorial() {
        mPinchGuide.setVisibility(View.GONE);
        tutorialStep = 1;
        tutorial = new TutorialBubbleManager(this, mHandBtn);
        try {
            tutorial.showBubbles(R.layout.tutorial_hand_on);
        } catch (Exception e) {
            e.fillInStackTrace();
            tutorial = null;
            hideMessage();
        }
    }

    /**
     * The line palette reset clears the message and any running hand-button tutorial.
     */
    @Override
    public void onReset() {
        hideMessage();
        tutorial = null;
        tutorialStep = 0;
    }

    /**
     * Brushes must exist because onToolSelected(PEN_TOOL) indexes them. The size is set after the
     * tool, so penWidth is the last size pushed.
     */
    @Override
    public void onPenWidthChanged(int penWidth) {
        if (brushes == null) {
            brushes = BrushFactory.createBrushList(this);
        }
        onToolSelected(ToolType.PEN_TOOL);
        PaintActivity.nSetBrushSize(penWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupListeners and initAnimations below dereference bound views such as mCanvasview and
        // mPreviewPanel, so the layout is in place first.
        super.setContentView(R.layout.picture_making);
        super.onCreate(savedInstanceState);

        showProgress(R.string.loading);

        // Order matters: listeners, then palettes, then auto-backup, then defaults, then
        // restoreState, whose completion arrives in onRestored.
        setupListeners();

        initAnimations();

        configureAutoBackup();

        // Paint defaults are reset only on a fresh start, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            PaintInitializer.resetPaintDefaults(getApplicationContext());
        }
        PaintSessionManager.getInstance().restoreState(
                savedInstanceState, getApplicationContext());

        PaintActivity.nSetRateApp(RateAppHelper.shouldShowRateDialog(getApplicationContext()));
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 272 is the request code shareImage uses. If the first result is a grant, sharing
        // restarts.
        if (requestCode == 272 && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareImage();
        }
    }

    public void addMaterial(Bitmap bitmap) {
        // The material is placed at the canvas center with integer division: 1200x800 gives (600,
        // 400).
        PaintActivity.nAddMaterial(bitmap, PaintActivity.nWidth() / 2, PaintActivity.nHeight() / 2);
        showMaterialPreview();
        mCanvasview.refreshCanvas();
    }

    @Override
    public void onBrushChosen(Brush brush, int position) {
        // Tracks the palette position and then applies the brush, which in color mode picks the
        // tool from the palette's index.
        AnalyticsTracker.trackBrushChange(position);
        applyBrush(brush, false);
    }

    @Override
    public void onPanelShown() {
        // ignore
    }

    @Override
    public void onToolSelected(ToolType tool) {
        // Only the bucket branch sets nTool, so only the bucket calls nSetTool here. Pen and
        // eraser reach nSetTool through applyBrush in color mode.
        int nTool = 0;
        if (tool == ToolType.BUCKET_TOOL) {
            nTool = 4;
            // Selecting the bucket resets the bucket and wand extend values to 0 each time.
            PaintActivity.nSetBucketExtend(0);
            PaintActivity.nSetWandExtend(0);
            mCanvasview.setCurrentTool(tool);
            mBrushShortcut.setTool(tool);
        } else if (tool == ToolType.ERASER_TOOL) {
            // applyBrush chooses the tool from the palette's index, so the canvas tool is set to
            // the eraser after it.
            Brush brush = BrushFactory.createBrush(getApplicationContext(), 5);
            applyBrush(brush, false);
            mCanvasview.setCurrentTool(tool);
        } else if (tool == ToolType.PEN_TOOL) {
            mCanvasview.setCurrentTool(tool);
            if (colorPalette != null) {
                // Requires brushes to exist. The color is pushed again because applyBrush only
                // updates the shortcut.
                applyBrush(brushes.get(colorPalette.getBrushIndex()), false);
                int argb = colorPalette.getCurrentColor();
                PaintActivity.nSetColor(Color.red(argb), Color.green(argb), Color.blue(argb));
                mCanvasview.setColorCode(argb);
            } else {
                // Line mode draws with the pen (index 1), as onRestored sets it.
                applyBrush(brushes.get(1), false);
            }
        } else if (tool == ToolType.SPOIT_TOOL) {
            // The spoit picks a color from the canvas. The header is hidden and a guide shown
            // until onColorPicked reverses both.
            AnalyticsTracker.trackToolChange(3);
            mCanvasview.setCurrentTool(tool);
            hideHeader();
            showMessage(R.string.message_guide_spoil);
        } else {
            mCanvasview.setCurrentTool(tool);
        }
        // For an eraser brush type the shortcut shows white instead of the palette color.
        if (colorPalette != null) {
            mBrushShortcut.setTool(tool);
            mBrushShortcut.setColor(colorPalette.getBrushType() == Brush.ERASER ?
                    Color.parseColor("#FFFFFF") : colorPalette.getCurrentColor());
            mBrushShortcut.setAlpha((int) (colorPalette.getOpacity(
                    mBrushShortcut.getState()) * 100.0f));
            mBrushShortcut.setWidth(colorPalette.getBrushSize(mBrushShortcut.getState()));
        }
        if (nTool != 0) {
            PaintActivity.nSetTool(nTool);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onColorChanged(int color) {
        // The native color takes RGB only. The shortcut reads color and opacity back from the
        // palette.
        PaintActivity.nSetColor(Color.red(color), Color.green(color), Color.blue(color));
        mCanvasview.setColorCode(color);
        mBrushShortcut.setColor(colorPalette.getCurrentColor());
        mBrushShortcut.setAlpha((int) (colorPalette.getOpacity(
                mBrushShortcut.getState()) * 100.0f));
    }

    @Override
    public void onEraserWidthChanged(int width) {
        // Ensures brushes exist, then switches to the eraser and sets its size last.
        if (brushes == null) {
            brushes = BrushFactory.createBrushList(this);
        }
        onToolSelected(ToolType.ERASER_TOOL);
        PaintActivity.nSetBrushSize(width);
    }

    @Override
    public void onFailed() {
        Toast.makeText(getApplicationContext(), getString(R.string.message_loading_fail),
                Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void showMessage(int messageId) {
        mTextMessageArea.setText(messageId);
        mTextMessageArea.setVisibility(View.VISIBLE);
    }

    public CanvasView getCanvasView() {
        return mCanvasview;
    }

    @Override
    public void onTutorialFinished() {
        hideMessage();
        mBrushShortcut.startTutorial(this, 5);
    }

    public void hideMessage() {
        mTextMessageArea.setVisibility(View.GONE);
    }

    /**
     * シェアする
     */
    public void shareImage() {
        // Shows progress, checks the write permission on Android M and later, then checks storage
        // before an async task caches the bitmap. Each exit path calls onCanvasSaved, and the
        // cached file is shared from onLoaded.
        AnalyticsTracker.trackShare();
        showProgress(R.string.message_processing);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!FileUtils.hasWriteStoragePermission(getApplicationContext())) {
                // The permission result returns to onRequestPermissionsResult, which calls
                // shareImage again with code 272.
                onCanvasSaved(mCanvasview);
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        272);
                return;
            }
        }

        if (!FileUtils.ensureStorageMounted(getApplicationContext(),
                R.string.message_externalstorage_not_found_cannot_use)) {
            onCanvasSaved(mCanvasview);
            return;
        }

        new CacheBitmapTask(new CacheBitmapTask.CacheBitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, String filePath) {
                onCanvasSaved(mCanvasview);
                // Any exception raised while showing the share dialog becomes a short
                // loading-failure toast.
                try {
                    File imageFile = new File(filePath);
                    ShareDialogHelper.showShareDialog(PictureMakingActivity.this,
                            imageFile, bitmap);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            R.string.message_loading_fail,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message) {
                onCanvasSaved(mCanvasview);
                Toast.makeText(getApplicationContext(),
                        message,
                        Toast.LENGTH_SHORT).show();
            }
        }).execute(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen. It only shows a guide, and leaving goes through
        // saveAndClose or the preview back button.
        Toast.makeText(getApplicationContext(), getString(R.string.message_back_guide),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPause() {
        // The canvas view is paused before the activity, and on resume it is resumed before the
        // activity.
        if (mCanvasview != null) {
            mCanvasview.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mCanvasview != null) {
            mCanvasview.onResume();
            // When the session holds an image URI, the material is pasted again with the preview
            // panel's current line size instead of the fixed 3.0 restorePreview uses.
            Uri uri = PaintSessionManager.getInstance().getImageUri();
            if (uri != null) {
                Bitmap bwLineart = PaintSessionManager.getInstance().getThumbnail();
                BigDecimal sizePercent = PaintInitializer.pasteMaterialImage(
                        mPreviewPanel.getLineSize(), bwLineart, uri.toString(),
                        getApplicationContext());
                mPreviewPanel.setZoomProgress(sizePercent);
                mCanvasview.refreshCanvas();
            }
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whichever palette this mode created, hides any tutorial bubbles and frees
        // images held by the bound buttons.
        if (colorPalette != null) {
            colorPalette.release();
        } else {
            linePalette.release();
        }
        if (tutorial != null) {
            tutorial.hideBubbles(R.id.hand_btn);
        }

        ShareDialogHelper.releaseViewImages(mButtonRedo);
        ShareDialogHelper.releaseViewImages(mButtonUndo);
        ShareDialogHelper.releaseViewImages(mButtonPinchGuide);
        ShareDialogHelper.releaseViewImages(mAssistFinish);
        ShareDialogHelper.releaseViewImages(mHandBtn);
        ShareDialogHelper.releaseViewImages(mMenuBtn);
        ShareDialogHelper.releaseViewImages(btnOpenLayer);
        ShareDialogHelper.releaseViewImages(returnFullBtn);
        ShareDialogHelper.releaseViewImages(imageResizeTransform);

        // The animator's animation is cleared and the field set to null after the views are
        // released.
        if (toolViewAnimator != null) {
            toolViewAnimator.clearAnimation();
            toolViewAnimator = null;
        }
    }

}
