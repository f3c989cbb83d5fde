package com.brivoro.android.colors.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.gesture.PinchZoomDetector;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.tools.BrushTool;
import com.brivoro.android.colors.tools.BucketTool;
import com.brivoro.android.colors.tools.ColorPickerTool;
import com.brivoro.android.colors.tools.EraserTool;
import com.brivoro.android.colors.tools.HandTool;
import com.brivoro.android.colors.tools.LineTool;
import com.brivoro.android.colors.tools.MoveSelectionTool;
import com.brivoro.android.colors.tools.PenTool;
import com.brivoro.android.colors.tools.StubTool;
import com.brivoro.android.colors.tools.Tool;
import com.brivoro.android.colors.tools.TransformTool;

import java.util.EnumMap;
import java.util.Map;

/**
 * 描画キャンバス<br>
 * The drawing view. It keeps the view bitmap the native engine draws into (nPaint) and shows it,
 * passes one-finger touches to the current tool and pinches to PinchZoomDetector, and times the
 * auto-backup. Natives used here: nGetViewCacheSize(w, h) tells the engine the view size and
 * answers the size of its view cache, nGetViewCache fills that cache (shown shifted while
 * panning), nPaint renders the view.
 */
public class CanvasView extends View {

    /**
     * Screen callbacks.
     */
    public interface CanvasListener {
        /** A touch ended. */
        void onTouchEnded();

        /** The colour picker picked this colour. */
        void onColorPicked(int color);

        /** The auto-backup interval has passed since the last save. */
        void onAutoBackup();

        /** A pan or a pinch starts. */
        void onViewMoveStarted();

        /** The view has a size; the screen then calls setupView. */
        void onViewReady();

        /** A selection transform started; nTransformAnchor holds its corners. */
        void onTransformStarted();

        /** A transform drag started, so the anchors move. */
        void onTransformDragStarted();

        /** The engine turned multi-select on. */
        void onMultiSelectStarted();

        /** The finger is at (x, y) on the view bitmap. */
        void onLoupeMoved(Bitmap bitmap, float x, float y);

        /** The setting icon of a material was tapped. */
        void onMaterialSettingRequested(int color, int width);

        /** The current tool changed. */
        void onToolChanged(ToolType type);
    }

    private final Map<ToolType, Tool> tools = new EnumMap<>(ToolType.class);
    private ToolType currentToolType = ToolType.PEN_TOOL;
    private Tool currentTool;
    private final PinchZoomDetector pinchZoomDetector;
    private CanvasListener listener;

    private Bitmap viewBitmap;
    private Bitmap viewCache;
    private final RectF cacheRect = new RectF();
    private boolean scrolling = false;
    private float offsetX, offsetY;

    private boolean touching = false;
    private boolean pinching = false;
    /** Distance ratio since the pinch began, as far as it has been applied. */
    private float pinchRatio = 1.0f;
    private float pinchX, pinchY;
    private boolean multiSelect = false;

    private boolean autoBackup = false;
    private long autoBackupInterval;
    private long lastSaveTime;
    private boolean paused = false;
    /** The interval has run out; the backup waits for the end of a touch. */
    private boolean autoBackupDue = false;
    private final Runnable autoBackupTask = new Runnable() {
        @Override
        public void run() {
            autoBackupDue = true;
            runAutoBackup();
        }
    };

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tools.put(ToolType.PEN_TOOL, new PenTool());
        tools.put(ToolType.ERASER_TOOL, new EraserTool());
        tools.put(ToolType.SPOIT_TOOL, new ColorPickerTool());
        tools.put(ToolType.BUCKET_TOOL, new BucketTool());
        tools.put(ToolType.SELECT_WAND_TOOL, new MoveSelectionTool());
        tools.put(ToolType.CONTROL_TOOL, new BrushTool());
        tools.put(ToolType.MATERIAL_TOOL, new MoveSelectionTool());
        tools.put(ToolType.TRANSFORM_TOOL, new TransformTool());
        tools.put(ToolType.FILTER_TOOL, new StubTool());
        tools.put(ToolType.HAND_TOOL, new HandTool());
        tools.put(ToolType.GRAD_TOOL, new LineTool());
        currentTool = tools.get(currentToolType);
        pinchZoomDetector = new PinchZoomDetector(new PinchZoomDetector.OnScaleListener() {
            @Override
            public void onScale(PinchZoomDetector detector) {
                zoom(detector);
            }
        });
    }

    public void setListener(CanvasListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the view bitmaps for this size and fits the picture in the view.
     */
    public void setupView(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (viewBitmap == null || viewBitmap.getWidth() != width
                || viewBitmap.getHeight() != height) {
            viewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        float[] cacheSize = PaintActivity.nGetViewCacheSize(width, height);
        int cacheWidth = (int) cacheSize[0];
        int cacheHeight = (int) cacheSize[1];
        if (viewCache == null || viewCache.getWidth() != cacheWidth
                || viewCache.getHeight() != cacheHeight) {
            viewCache = Bitmap.createBitmap(cacheWidth, cacheHeight, Bitmap.Config.ARGB_8888);
        }
        PaintActivity.nZoomFit();
        refreshCanvas();
    }

    /**
     * True once the view has been laid out with a size.
     */
    public boolean isViewReady() {
        return getWidth() > 0 && getHeight() > 0;
    }

    /**
     * Renders the view (with the selection) from the engine.
     */
    public void refreshCanvas() {
        if (viewBitmap == null) {
            return;
        }
        PaintActivity.nPaint(viewBitmap);
        invalidate();
    }

    /**
     * Shows the view bitmap as the tool left it, with the tool's overlay.
     */
    public void redrawCanvas() {
        invalidate();
    }

    public void refreshSelection() {
        refreshCanvas();
    }

    public void updateCanvas() {
        refreshCanvas();
    }

    /**
     * End of an edit.
     */
    public void finishDrawing() {
        refreshCanvas();
    }

    public void undo() {
        if (viewBitmap == null) {
            return;
        }
        PaintActivity.nUndo(viewBitmap);
        refreshCanvas();
    }

    public void redo() {
        if (viewBitmap == null) {
            return;
        }
        PaintActivity.nRedo(viewBitmap);
        refreshCanvas();
    }

    /**
     * Fits the whole picture in the view.
     */
    public void resetZoom() {
        PaintActivity.nZoomFit();
        refreshCanvas();
    }

    public void startScroll() {
        if (viewCache != null) {
            PaintActivity.nGetViewCache(viewCache);
            scrolling = true;
            offsetX = 0;
            offsetY = 0;
        }
        if (listener != null) {
            listener.onViewMoveStarted();
        }
    }

    public void scrollCanvas(float dx, float dy) {
        PaintActivity.nViewMove(dx, dy);
        offsetX += dx;
        offsetY += dy;
        invalidate();
    }

    public void endScroll() {
        scrolling = false;
        refreshCanvas();
    }

    public void setCurrentTool(ToolType type) {
        if (type == null) {
            type = ToolType.PEN_TOOL;
        }
        if (type == currentToolType) {
            return;
        }
        if (viewBitmap != null) {
            currentTool.reset(viewBitmap);
        }
        // The new tool keeps the type it was chosen from; hand, picker and transform go back to it.
        Tool tool = tools.get(type);
        tool.setToolType(currentToolType);
        currentToolType = type;
        currentTool = tool;
        if (listener != null) {
            listener.onToolChanged(type);
        }
        invalidate();
    }

    public Tool getCurrentTool() {
        return currentTool;
    }

    public ToolType getCurrentToolType() {
        return currentToolType;
    }

    public void setColorCode(int color) {
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    public void onColorPicked(int color) {
        if (listener != null) {
            listener.onColorPicked(color);
        }
    }

    public void onTransformStarted() {
        if (listener != null) {
            listener.onTransformStarted();
        }
    }

    public void showMaterialSetting(int color, int width) {
        if (listener != null) {
            listener.onMaterialSettingRequested(color, width);
        }
    }

    public void setAutoBackup(boolean enabled) {
        autoBackup = enabled;
        scheduleAutoBackup();
    }

    public void setAutoBackupInterval(long millis) {
        autoBackupInterval = millis;
        scheduleAutoBackup();
    }

    public void setLastSaveTime(long time) {
        lastSaveTime = time;
        scheduleAutoBackup();
    }

    /**
     * The progress dialog of a save, load or share has closed.
     */
    public void onSaveFinished() {
        refreshCanvas();
    }

    public void onResume() {
        paused = false;
        scheduleAutoBackup();
    }

    public void onPause() {
        paused = true;
        removeCallbacks(autoBackupTask);
    }

    private void scheduleAutoBackup() {
        removeCallbacks(autoBackupTask);
        autoBackupDue = false;
        if (autoBackup && !paused) {
            postDelayed(autoBackupTask,
                    Math.max(0, lastSaveTime + autoBackupInterval - System.currentTimeMillis()));
        }
    }

    /**
     * Asks for a backup once the interval has run out, never in the middle of a touch.
     */
    private void runAutoBackup() {
        if (!autoBackupDue || touching) {
            return;
        }
        lastSaveTime = System.currentTimeMillis();
        scheduleAutoBackup();
        if (listener != null) {
            listener.onAutoBackup();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && listener != null) {
            listener.onViewReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewBitmap == null) {
            return;
        }
        if (scrolling) {
            cacheRect.set(offsetX, offsetY, offsetX + getWidth(), offsetY + getHeight());
            canvas.drawBitmap(viewCache, null, cacheRect, null);
        } else {
            canvas.drawBitmap(viewBitmap, 0, 0, null);
        }
        currentTool.draw(viewBitmap, canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewBitmap == null) {
            return true;
        }
        if (event.getPointerCount() >= 2) {
            pinchX = (event.getX(0) + event.getX(1)) / 2;
            pinchY = (event.getY(0) + event.getY(1)) / 2;
        }
        pinchZoomDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (currentToolType == ToolType.TRANSFORM_TOOL && listener != null) {
                    listener.onTransformDragStarted();
                }
                currentTool.onTouchDown(viewBitmap, event, this);
                moveLoupe(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!pinching) {
                    startPinch();
                }
                // The detector measures again from this finger.
                pinchRatio = 1.0f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pinching) {
                    currentTool.onTouchMove(viewBitmap, event, this);
                    moveLoupe(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pinching) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        currentTool.onTouchUp(viewBitmap, event, this);
                    } else {
                        cancelStroke();
                    }
                }
                touching = false;
                pinching = false;
                boolean on = PaintActivity.nIsMultiSelect();
                if (on && !multiSelect && listener != null) {
                    listener.onMultiSelectStarted();
                }
                multiSelect = on;
                if (listener != null) {
                    listener.onTouchEnded();
                }
                runAutoBackup();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A second finger turns the touch into a pinch: the stroke begun by the first is dropped.
     */
    private void startPinch() {
        pinching = true;
        scrolling = false;
        cancelStroke();
        if (listener != null) {
            listener.onViewMoveStarted();
        }
        refreshCanvas();
    }

    private void cancelStroke() {
        if (PaintActivity.nBrushing()) {
            PaintActivity.nCancelBrush(viewBitmap);
        }
        currentTool.reset(viewBitmap);
    }

    /**
     * The detector reports the finger distance over the distance when the pinch began.
     */
    private void zoom(PinchZoomDetector detector) {
        float ratio = detector.getCurrentDistance() / detector.getPreviousDistance();
        if (!pinching || !(ratio > 0) || Float.isInfinite(ratio)) {
            return;
        }
        PaintActivity.nZoomMul(viewBitmap, pinchX, pinchY, ratio / pinchRatio);
        pinchRatio = ratio;
        refreshCanvas();
    }

    private void moveLoupe(MotionEvent event) {
        if (listener != null && (currentToolType == ToolType.PEN_TOOL
                || currentToolType == ToolType.ERASER_TOOL
                || currentToolType == ToolType.SPOIT_TOOL)) {
            listener.onLoupeMoved(viewBitmap, event.getX(), event.getY());
        }
    }
}
