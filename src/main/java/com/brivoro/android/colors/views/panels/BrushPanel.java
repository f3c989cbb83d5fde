/*
 * Builds the palette row into the given root view, loads the brush list and the last session's
 * brush, and keeps all colour and brush state for the activity to read. Taps open the brush and
 * palette dialogs, whose choices come back through onBrushSelected and onColorSelected. A swatch
 * tap goes through onColorClick and ends in ColorPanelListener calls. sizes and opacities are
 * indexed by panelState, which is 0 for the brush and 1 for the eraser. initialize must run before
 * the methods that touch the views, and release tears the row down.
 */
package com.brivoro.android.colors.views.panels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.banner.TutorialBubbleManager;
import com.brivoro.android.colors.dialog.BrushListDialogFragment;
import com.brivoro.android.colors.dialog.ColorListDialogFragment;
import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.model.Brush;
import com.brivoro.android.colors.model.ColorPaletteInfo;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.BitmapUtils;
import com.brivoro.android.colors.util.BrushFactory;

import java.util.List;

/**
 * カラーパレット<br>
 * The colour-mode palette, built into the given view: the brush button (brush list), the palette
 * button (palette list), the current colour (tap: pick from the canvas) and nine swatches. It keeps
 * the colour, the brush, and the size and opacity of the brush (state 0) and the eraser (state 1),
 * and tells the activity, its ColorPanelListener.
 */
public class BrushPanel implements BrushListDialogFragment.OnBrushSelectedListener,
        ColorListDialogFragment.ColorSelectionListener {

    /**
     * Calls the panel makes into the activity for a chosen brush, the panel sliding in, a request
     * for the canvas picker tool, a new colour, and the end of the tutorial.
     */
    public interface ColorPanelListener {
        void onBrushChosen(Brush brush, int position);

        void onPanelShown();

        void onToolSelected(ToolType tool);

        void onColorChanged(int color);

        void onTutorialFinished();
    }

    /**
     * The basic palette of ColorListDialogFragment.
     */
    private static final int[] BASIC_COLORS = {0xFFFF0080, 0xFFFF8000, 0xFF6EFF00, 0xFF0000FF,
            0xFFA4A4A4, 0xFFFF0000, 0xFFFFFF00, 0xFF00ABFF, 0xFFFE00FF};

    private Activity activity;
    private View rootView;
    private ColorPanelListener listener;
    private List<Brush> brushes;

    private ImageButton brushButton;
    private Button paletteButton;
    private ImageView currentColorView;
    private ImageView[] swatches = new ImageView[9];
    /**
     * The nine swatch colours, replaced as a whole when a palette is picked.
     */
    private int[] colors = BASIC_COLORS.clone();

    private int currentColor = BASIC_COLORS[0];
    private int brushIndex;
    /**
     * Index into sizes and opacities; setPanel sets it, and choosing a brush puts it back to 0.
     */
    private int panelState = 0;
    /**
     * Per-state size and opacity, indexed like panelState; opacity is a fraction, kept between
     * 0.01 and 1 by adjustOpacity.
     */
    private int[] sizes = new int[2];
    private float[] opacities = new float[2];
    /**
     * Non-null only between showTutorialStep and the end or release of the tutorial.
     */
    private TutorialBubbleManager tutorial = null;

    /**
     * The activity must implement ColorPanelListener; the view must be a ViewGroup.
     */
    public BrushPanel(Activity activity, View view) {
        this.activity = activity;
        this.rootView = view;
        // The cast throws ClassCastException at once if the activity is not a ColorPanelListener.
        this.listener = (ColorPanelListener) activity;
    }

    /**
     * Must run before the view methods, since the buttons and swatches used by showColors,
     * onBrushSelected, openBrushList and release are created here.
     */
    public void initialize() {
        Context context = activity.getApplicationContext();
        brushes = BrushFactory.createBrushList(context);
        // The brush of the last session, as onRestored applies it.
        brushIndex = PreferenceHelper.getInstance().getInt(context, "recent_brush_index");
        // A stored -1 falls back to the first brush.
        if (brushIndex == -1) {
            brushIndex = 0;
        }
        // The brush built with 5 supplies the eraser state's starting size and opacity; each brush
        // radius is cut to an int.
        Brush eraser = BrushFactory.createBrush(context, 5);
        sizes[0] = (int) brushes.get(brushIndex).mR;
        opacities[0] = brushes.get(brushIndex).mOpaque;
        sizes[1] = (int) eraser.mR;
        opacities[1] = eraser.mOpaque;

        // 40 dp in pixels for each square button, e.g. 80 px at density 2.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);

        brushButton = new ImageButton(activity);
        // A generated id lets the tutorial hide the bubbles tied to this button.
        brushButton.setId(View.generateViewId());
        brushButton.setImageResource(brushes.get(brushIndex).mThumbnail);
        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrushList();
            }
        });
        row.addView(brushButton, new LinearLayout.LayoutParams(size, size));

        paletteButton = new Button(activity);
        paletteButton.setText(R.string.color_title_basic);
        paletteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorListDialogFragment dialog = ColorListDialogFragment.newInstance();
                dialog.setListener(BrushPanel.this);
                dialog.show(activity.getFragmentManager(), "color_list");
            }
        });
        row.addView(paletteButton);

        currentColorView = new ImageView(activity);
        currentColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the activity for the canvas picker tool; the current colour is not
                // changed here.
                listener.onToolSelected(ToolType.SPOIT_TOOL);
            }
        });
        row.addView(currentColorView, new LinearLayout.LayoutParams(size, size));

        for (int i = 0; i < swatches.length; i++) {
            // Copied to a final local so each listener keeps its own swatch index.
            final int index = i;
            swatches[i] = new ImageView(activity);
            swatches[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // colors is read at click time, so after a palette change the same swatch
                    // gives the new palette's colour.
                    onColorClick(colors[index], index);
                }
            });
            row.addView(swatches[i], new LinearLayout.LayoutParams(size, size));
        }
        ((ViewGroup) rootView).addView(row);
        // Draws the current colour and the basic palette before any palette has been picked.
        showColors();
    }

    private void openBrushList() {
        // Tapping the brush button during the tutorial ends the tutorial before the list opens.
        if (tutorial != null) {
            tutorial.hideBubbles(brushButton.getId());
            finishTutorial();
        }
        // Stays marked while the list is open; resetToolButton clears it.
        brushButton.setSelected(true);
        BrushListDialogFragment dialog = BrushListDialogFragment.newInstance(brushIndex);
        dialog.setListener(this);
        dialog.show(activity.getFragmentManager(), "brush_list");
    }

    private void showColors() {
        currentColorView.setImageBitmap(roundSwatch(currentColor));
        for (int i = 0; i < swatches.length; i++) {
            swatches[i].setImageBitmap(roundSwatch(colors[i]));
        }
    }

    private Bitmap roundSwatch(int color) {
        // A 60 by 60 square of the colour; a radius of 50 is more than half its side of 30, so the
        // swatch comes out as a circle.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return BitmapUtils.roundCorners(bitmap, 50.0F, 50.0F);
    }

    @Override
    public void onBrushSelected(Brush brush, CharSequence brushName, int position, int navigation) {
        // The dialog passes the id of the checked assist radio.
        if (navigation == R.id.radio_auto) {
            // The checked assist radio sets native mode 0, 1 or 2; any other id leaves the mode as
            // it was.
            PaintActivity.nSetNurieMode(0);
        } else if (navigation == R.id.radio_freehand) {
            PaintActivity.nSetNurieMode(1);
        } else if (navigation == R.id.radio_advanced) {
            PaintActivity.nSetNurieMode(2);
        }
        // Choosing a brush always returns to the brush state, even from the eraser.
        brushIndex = position;
        panelState = 0;
        // Only the opacity comes from the new brush; sizes[0] keeps the width the user had.
        opacities[0] = brush.mOpaque;
        brushButton.setImageResource(brush.mThumbnail);
        listener.onBrushChosen(brush, position);
    }

    @Override
    public void onColorSelected(ColorPaletteInfo info) {
        // The palette's nine colours replace the swatches; currentColor stays as it is until a
        // colour is chosen.
        colors = new int[]{info.getColor1(), info.getColor2(), info.getColor3(), info.getColor4(),
                info.getColor5(), info.getColor6(), info.getColor7(), info.getColor8(),
                info.getColor9()};
        paletteButton.setText(info.getTitle());
        showColors();
    }

    /**
     * Selects a colour: a swatch's index, or -1 for one picked from the canvas.
     */
    public void onColorClick(int color, int index) {
        currentColor = color;
        // Every chosen colour, from a swatch or from the canvas, is recorded as a recent colour
        // before the views and the activity are updated.
        PaintSessionManager.getInstance().updateRecentColors(color);
        showColors();
        listener.onColorChanged(color);
    }

    public void resetToolButton() {
        brushButton.setSelected(false);
    }

    /**
     * The colour tutorial points at the brush button; a tap on it hands over to the activity.
     */
    public void showTutorialStep(int step) {
        tutorial = new TutorialBubbleManager(activity, brushButton);
        try {
            // If the bubbles cannot be shown, the tutorial ends at once so the activity can move
            // on.
            tutorial.showBubbles(R.layout.tutorial_color_brush);
        } catch (Exception e) {
            e.fillInStackTrace();
            finishTutorial();
        }
    }

    private void finishTutorial() {
        // Cleared before the callback, so isTutorialInactive already returns true when the
        // activity hears of it.
        tutorial = null;
        listener.onTutorialFinished();
    }

    public boolean isTutorialInactive() {
        return tutorial == null;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public int getBrushIndex() {
        return brushIndex;
    }

    /**
     * Brush.ERASER in the eraser state, else the type of the chosen brush.
     */
    public int getBrushType() {
        // In the eraser state the chosen brush's type is not read.
        return panelState == 1 ? Brush.ERASER : brushes.get(brushIndex).mType;
    }

    public int getBrushSize(int state) {
        // state must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        return sizes[state];
    }

    public float getOpacity(int state) {
        return opacities[state];
    }

    public float getBrushSizeForCurrent() {
        // Size of the active state, returned as a float.
        return sizes[panelState];
    }

    public float getBrushOpacity() {
        return opacities[panelState];
    }

    public float getSecondarySize() {
        // Always the eraser's values, whichever state is active.
        return sizes[1];
    }

    public float getSecondaryOpacity() {
        return opacities[1];
    }

    /**
     * Adds the width wheel's step, within 1 to max_brush_size.
     */
    public void adjustSize(int state, int width) {
        int max = activity.getResources().getInteger(R.integer.max_brush_size);
        // Size 30 with a step of +5 and a max of 50 gives 35; a step of -40 gives 1, never less.
        sizes[state] = Math.max(1, Math.min(max, sizes[state] + width));
    }

    /**
     * Adds the opacity wheel's step in percent, within 1 to 100.
     */
    public void adjustOpacity(int state, int opacity) {
        // Opacity is rounded to whole percent first: 0.5 with a step of 10 gives 60, stored as
        // 0.6; any total under 1 stores 0.01.
        int percent = Math.round(opacities[state] * 100) + opacity;
        opacities[state] = Math.max(1, Math.min(100, percent)) / 100.0f;
    }

    /**
     * 0 brush, 1 eraser.
     */
    public void setPanel(int state) {
        // Takes effect at once for the state getters and getBrushType; no callback is made.
        panelState = state;
    }

    public void toggleVisibility() {
        // Only VISIBLE counts as shown, so an INVISIBLE panel is turned VISIBLE.
        animateVisibility(rootView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void animateVisibility(final int visibility) {
        // Asking for the state the panel is already in plays no animation.
        if (rootView.getVisibility() == visibility) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(activity,
                visibility == View.VISIBLE ? R.anim.slide_in_up : R.anim.slide_in_down);
        // Made visible before the animation starts so the slide-in can be seen; the listener is
        // told at once, not when the slide ends.
        if (visibility == View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
            listener.onPanelShown();
        } else {
            // Hidden once the slide has played.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Uses the value passed in, so INVISIBLE keeps the panel's space after the
                    // slide, while GONE frees it.
                    rootView.setVisibility(visibility);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        rootView.startAnimation(animation);
    }

    /**
     * Hides any tutorial bubble without calling onTutorialFinished, unlike finishTutorial, then
     * drops the click listeners and removes the row built by initialize.
     */
    public void release() {
        if (tutorial != null) {
            tutorial.hideBubbles(brushButton.getId());
            tutorial = null;
        }
        brushButton.setOnClickListener(null);
        paletteButton.setOnClickListener(null);
        currentColorView.setOnClickListener(null);
        for (ImageView swatch : swatches) {
            swatch.setOnClickListener(null);
        }
        ((ViewGroup) rootView).removeAllViews();
    }
}
