/*
 * Drives the line-tool palette. initViews looks up five size buttons, the pen, eraser, rotate,
 * symmetry and stamp buttons and a line-count spinner, wires them to onClick, and reports results
 * through LineTutorialListener. Pen and eraser each keep their own width, and the size highlight
 * follows the active tool through setPenWidth, setEraserWidth and selectSizeForWidth. A tutorial
 * runs on TutorialBubbleManager: startTutorialStep shows a bubble on the eraser, then eraser, pen
 * and size3 clicks move it on while step reads 3, 4 and 5, and resetTutorial ends it. setListener
 * must come before initViews, and release must be the last call.
 */
package com.brivoro.android.colors.banner;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.dialog.StampDialogFragment;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.BrushFactory;

import java.util.ArrayList;
import java.util.Locale;

/**
 * ペンツールパレット
 */
public class LineTutorial implements View.OnClickListener {

    /**
     * Palette root; initViews finds every button under it, and the slide animations toggle its
     * visibility.
     */
    private View rootView = null;
    /**
     * Cast from the constructor argument, so an Activity that is not a FragmentActivity throws
     * ClassCastException; its support fragment manager is what shows the stamp dialog.
     */
    private FragmentActivity activity = null;

    private ImageButton penButton = null;
    private ImageButton eraserButton = null;
    private ImageButton rotatePenButton = null;
    private ImageButton symmetryButton = null;
    private ImageButton stampButton = null;
    /**
     * Item position plus two gives the line count for the rotate brush, so position 3 means 5
     * lines.
     */
    private Spinner lineNumSpinner = null;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;

    /**
     * Holds size1 to size5 at indices 0 to 4, filled in that order by initViews; the last tutorial
     * bubble anchors on index 2.
     */
    private ArrayList<ImageButton> sizeButtons = new ArrayList<>();

    /**
     * Currently highlighted size button; applySelectedSize reads it before replacing it, so it
     * must be set before the first call (initViews picks size3).
     */
    private ImageButton selectedSizeButton = null;

    /**
     * Both widths start at 10, which selectSizeForWidth maps to index 2, matching the size3
     * highlight that initViews sets.
     */
    private int penWidth = 10;
    private int eraserWidth = 10;
    /**
     * Called without null checks in initViews, setPenWidth and setEraserWidth, so it must be set
     * before those run.
     */
    private LineTutorialListener listener = null;

    /**
     * 表示中のチュートリアル吹き出し
     */
    private TutorialBubbleManager bubbleTutorial = null;
    private int step = 0; // チュートリアルのステップ管理

    /**
     * Only stores references; nothing is usable until initViews has looked up the views.
     */
    public LineTutorial(Activity activity, View view) {
        ButterKnife.bind(view);
        this.activity = (FragmentActivity)activity;
        rootView = view;
    }


    /**
     * Moves the highlight by restoring the plain background on the old button, then marking
     * sizeButtons[index]; index must be 0 to 4.
     */
    private void applySelectedSize(int index) {
        selectedSizeButton.setBackgroundResource(R.drawable.line_palette_button);
        selectedSizeButton = sizeButtons.get(index);
        selectedSizeButton.setBackgroundResource(R.drawable.line_palette_btn_selected);
    }

    /**
     * A size click goes to the eraser width only while the eraser is selected; with pen, rotate,
     * symmetry or stamp active, the pen width changes.
     */
    private void applyWidth(int width) {
        if (eraserButton.isSelected()) {
            setEraserWidth(width);

        } else {
            setPenWidth(width);
        }
    }


    /**
     * Stores true under key_tutorial_line in preferences, then clears the manager and step so
     * isTutorialFinished turns true and later clicks skip the tutorial branches, then tells the
     * listener.
     */
    private void resetTutorial(){
        PreferenceHelper.getInstance().putBoolean(activity.getApplicationContext(), "key_tutorial_line", true);

        bubbleTutorial = null;
        step = 0;
        if(listener != null) {
            listener.onReset();
        }
    }

    public int getPenWidth() {
        return penWidth;
    }


    /**
     * Shows the first bubble on the eraser and stores step; onClick advances only when the eraser
     * is clicked with step 3, so other values leave the bubble up until release. If showing fails,
     * the manager is dropped, yet the listener still gets the canvas message.
     */
    public void startTutorialStep(int step) {
        this.step = step;

        bubbleTutorial = new TutorialBubbleManager(activity, eraserButton);
        try {
            bubbleTutorial.showBubbles(R.layout.tutorial_line_eraser);
        } catch (Exception e) {
            e.fillInStackTrace();
            bubbleTutorial = null;
        }

        if (listener != null){
            listener.showMessage(R.string.message_tutorial_line_canvas);
        }

    }

    /**
     * Marks the tool for viewId and clears the others. Only rotate leaves the line-count spinner
     * visible; the other known tools fall through to hiding it. Unknown ids, including the size
     * ids passed in by onClick, return without changing anything.
     */
    public void setToolSelected(int viewId, boolean selected) {
        switch (viewId) {
            case R.id.pen_btn: {
                penButton.setSelected(selected);
                eraserButton.setSelected(!selected);
                select(stampButton, !selected);
                select(rotatePenButton, !selected);
                select(symmetryButton, !selected);

                break;
            }
            case R.id.eraser_btn: {
                penButton.setSelected(!selected);
                eraserButton.setSelected(selected);
                select(stampButton, !selected);
                select(rotatePenButton, !selected);
                select(symmetryButton, !selected);

                break;
            }
            case R.id.rotate_pen_btn: {
                penButton.setSelected(!selected);
                eraserButton.setSelected(!selected);
                stampButton.setSelected(!selected);
                rotatePenButton.setSelected(selected);
                symmetryButton.setSelected(!selected);
                lineNumSpinner.setVisibility(View.VISIBLE);
                // Returns instead of breaking, so the spinner hiding below is skipped.
                return;
            }
            case R.id.stamp_btn: {
                penButton.setSelected(!selected);
                eraserButton.setSelected(!selected);
                stampButton.setSelected(selected);
                rotatePenButton.setSelected(!selected);
                symmetryButton.setSelected(!selected);

                break;
            }
            case R.id.symmetry_btn: {
                penButton.setSelected(!selected);
                eraserButton.setSelected(!selected);
                stampButton.setSelected(!selected);
                rotatePenButton.setSelected(!selected);
                symmetryButton.setSelected(selected);

                break;
            }
            default:
                return;
        }
        lineNumSpinner.setVisibility(View.GONE);
    }


    /**
     * Rotate, symmetry and stamp are optional (see initViews), and the pen and eraser cases of
     * setToolSelected pass over a missing one; the other cases run only when all three exist.
     */
    private static void select(View button, boolean selected) {
        if (button != null) {
            button.setSelected(selected);
        }
    }

    public void setListener(LineTutorialListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host. onFailed comes when initViews can't set up, the width callbacks come
     * after every width set, showMessage comes from startTutorialStep, and onReset comes when the
     * tutorial completes.
     */
    public interface LineTutorialListener {
        void showMessage(int id);
        void onPenWidthChanged(int width);
        void onEraserWidthChanged(int width);
        void onReset();
        void onFailed();
    }


    public void initViews() {

        if (rootView == null || activity == null){
            listener.onFailed();
            return ;
        }

        try {
            // i runs 1 to 5 to build the ids size1 to size5 by name; a missing one yields a null
            // button whose setOnClickListener throws, which the catch below turns into onFailed.
            for (int i = 1; i < 6; i++) {
                // Latin digits whatever the default locale, as in the resource names.
                String resourceStr = String.format(Locale.US, "size%d", i);

                int resId = activity.getResources().getIdentifier(resourceStr, "id", activity.getPackageName());
                ImageButton b = ButterKnife.findById(rootView, resId);
                b.setOnClickListener(this);

                // size3 becomes the selected button first, so applySelectedSize(2) after the loop
                // has a previous button to reset.
                if (i == 3) {
                    selectedSizeButton = b;
                }

                sizeButtons.add(b);
            }

            applySelectedSize(2);


            penButton = ButterKnife.findById(rootView, R.id.pen_btn);
            eraserButton = ButterKnife.findById(rootView, R.id.eraser_btn);
            rotatePenButton = ButterKnife.findById(rootView, R.id.rotate_pen_btn);
            symmetryButton = ButterKnife.findById(rootView, R.id.symmetry_btn);
            stampButton = ButterKnife.findById(rootView, R.id.stamp_btn);
            lineNumSpinner = ButterKnife.findById(rootView, R.id.spinner_line_num);

        } catch (Exception e) {
            listener.onFailed();
            return ;
        }

        // Pen, eraser and spinner are required; rotate, symmetry and stamp are optional and get
        // click handlers only when all three are found.
        if (penButton == null || eraserButton == null || lineNumSpinner == null) {
            listener.onFailed();
            return ;
        }
        penButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);

        if (rotatePenButton != null && symmetryButton != null && stampButton != null) {
            rotatePenButton.setOnClickListener(this);
            symmetryButton.setOnClickListener(this);
            stampButton.setOnClickListener(this);
        }

        // Default position 3 means 5 lines for the rotate brush.
        lineNumSpinner.setSelection(3);
        lineNumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the rotate brush whenever the line count changes, using the current pen
                // width.
                BrushFactory.setupRotateBrush(activity.getApplicationContext(), position + 2, penWidth);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Slide-up reveals the palette and slide-down hides it; each sets the final visibility
        // when it ends, and animateToolbar reads that visibility to choose the next direction.
        slideUpAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_in_up);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideDownAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_in_down);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Starts with the pen active and the spinner hidden.
        setToolSelected(R.id.pen_btn, true);
    }

    /**
     * Stores the width, re-highlights its size button and notifies the listener; widths other than
     * 3, 6, 10, 20 or 30 are stored but leave the highlight as it was.
     */
    public void setPenWidth(int width) {
        penWidth = width;
        selectSizeForWidth(penWidth);
        listener.onPenWidthChanged(width);
    }

    /**
     * Acts only while stamp is selected, switching back to eraser when
     * PaintActivity.nGetBrushMode() returns 5 and to pen otherwise; stampButton must exist.
     */
    public void restoreToolSelection() {
        if (stampButton.isSelected()) {
            setToolSelected(PaintActivity.nGetBrushMode() == 5 ? R.id.eraser_btn : R.id.pen_btn, true);
        }
    }

    /**
     * Same as setPenWidth, but for the eraser's separate width.
     */
    public void setEraserWidth(int width) {
        eraserWidth = width;
        selectSizeForWidth(eraserWidth);
        listener.onEraserWidthChanged(width);
    }

    /**
     * Chooses the direction from the current visibility; needs the animations loaded by initViews.
     */
    public void animateToolbar() {
        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.startAnimation(slideDownAnimation);
        } else {
            rootView.startAnimation(slideUpAnimation);
        }
    }

    /**
     * Maps the five fixed widths to size indices, e.g. 20 goes to index 3 (size4); any other width
     * returns without touching the highlight.
     */
    public void selectSizeForWidth(int width) {
        int i = 0;
        switch (width) {
            case 3:
                i = 0;
                break;
            case 6:
                i = 1;
                break;
            case 10:
                i = 2;
                break;
            case 20:
                i = 3;
                break;
            case 30:
                i = 4;
                break;
            default:
                return;
        }

        applySelectedSize(i);


    }

    /**
     * True before any startTutorialStep, after resetTutorial, and after a bubble failed to show.
     */
    public boolean isTutorialFinished() {
        return this.bubbleTutorial == null;
    }

    /**
     * Must be the last call: it drops listeners, images and the spinner adapter, and it sets
     * sizeButtons to null, which initViews and applySelectedSize dereference.
     */
    public void release() {

        // メモリリーク対策

        if (bubbleTutorial != null) {
            // Hides the bubble of whichever step is showing: eraser, pen or size3.
            bubbleTutorial.hideBubbles(eraserButton.getId(), penButton.getId(), R.id.size3);
        }

        if (penButton != null) {
            penButton.setImageBitmap(null);
            penButton.setBackground(null);
            penButton.setOnClickListener(null);
        }
        if (eraserButton != null) {
            eraserButton.setImageBitmap(null);
            eraserButton.setBackground(null);
            eraserButton.setOnClickListener(null);
        }
        if (stampButton != null) {
            stampButton.setImageBitmap(null);
            stampButton.setBackground(null);
            stampButton.setOnClickListener(null);
        }
        if (rotatePenButton != null) {
            rotatePenButton.setImageBitmap(null);
            rotatePenButton.setBackground(null);
            rotatePenButton.setOnClickListener(null);
        }
        if (symmetryButton != null) {
            symmetryButton.setImageBitmap(null);
            symmetryButton.setBackground(null);
            symmetryButton.setOnClickListener(null);
        }

        if (lineNumSpinner != null) {
            lineNumSpinner.setAdapter(null);
            lineNumSpinner.setOnItemSelectedListener(null);
        }


        sizeButtons.clear();
        sizeButtons = null;
    }


    /**
     * Size buttons highlight a size and apply its width (3, 6, 10, 20 or 30) to the active tool,
     * and tool buttons set up their brush. The final setToolSelected marks the clicked tool and
     * does nothing for size ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.size1:
                applySelectedSize(0);
                // applyWidth leads to selectSizeForWidth, which highlights the same index again.
                applyWidth(3);

                break;
            case R.id.size2:
                applySelectedSize(1);
                applyWidth(6);

                break;
            case R.id.size3: {
                applySelectedSize(2);

                // チュートリアル
                if (bubbleTutorial != null) {
                    // Last tutorial step: clicking size3 while step is 5 hides its bubble and
                    // finishes the tutorial before the width is applied.
                    if (step == 5) {
                        bubbleTutorial.hideBubbles(R.id.size3);
                        resetTutorial();
                    }
                }
                applyWidth(10);
            }
            break;
            case R.id.size4:
                applySelectedSize(3);
                applyWidth(20);

                break;
            case R.id.size5:
                applySelectedSize(4);

                applyWidth(30);
                break;
            case R.id.symmetry_btn:
                BrushFactory.setupSymmetryBrush(activity.getApplicationContext(), penWidth);

                break;
            case R.id.rotate_pen_btn: {
                // Spinner position plus two, e.g. position 3 gives 5 lines.
                int lineNum = lineNumSpinner.getSelectedItemPosition() + 2;

                BrushFactory.setupRotateBrush(activity.getApplicationContext(), lineNum, penWidth);
            }

            break;
            case R.id.stamp_btn: {
                // The dialog is shown under an empty tag, and its listener is set after show.
                StampDialogFragment stampDialog = StampDialogFragment.newInstance();
                stampDialog.show(activity.getSupportFragmentManager(), "");
                stampDialog.setStampListener(this);
            }
            break;
            case R.id.pen_btn:
                // Re-sending the stored pen width re-highlights the pen's own size, e.g. with pen
                // 20 and eraser 3 the highlight moves from size1 to size4.
                setPenWidth(penWidth);

                // チュートリアル
                if (bubbleTutorial != null) {
                    if (step == 4) {
                        // Step 4 to 5: the pen bubble is hidden through the old manager before a
                        // new one anchors on size3.
                        bubbleTutorial.hideBubbles(penButton.getId());

                        // ステップ進める
                        bubbleTutorial = new TutorialBubbleManager(activity, sizeButtons.get(2));
                        try {
                            bubbleTutorial.showBubbles(R.layout.tutorial_line_pen_width);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            bubbleTutorial = null;
                            resetTutorial();
                            return;
                        }
                        step = 5;
                    }
                }

                break;
            case R.id.eraser_btn:
                // チュートリアル
                if (bubbleTutorial != null) {
                    if (step == 3) {
                        // Step 3 to 4: hide the eraser bubble and anchor the next one on the pen.
                        bubbleTutorial.hideBubbles(eraserButton.getId());
                        // ステップ進める
                        bubbleTutorial = new TutorialBubbleManager(activity,
                                penButton);
                       try {
                            bubbleTutorial.showBubbles(R.layout.tutorial_line_pen);
                        } catch (Exception e) {
                            // A failure here ends the tutorial and returns before setEraserWidth
                            // and setToolSelected, so this click does not select the eraser.
                            e.fillInStackTrace();
                            bubbleTutorial = null;
                            resetTutorial();
                            return;
                        }

                        step = 4;
                    }
                }

                // Restores the eraser's own width and its size highlight.
                setEraserWidth(eraserWidth);

                break;
            default:
                break;
        }
        setToolSelected(v.getId(), true);
    }
}
