/*
 * Custom LinearLayout that shows a brush shortcut panel: two circular wheels for stroke width and
 * opacity, a pen/eraser toggle, and a button that slides the panel in and out. The constructor
 * inflates the layout and binds the view fields. It then wires the wheels and buttons so that
 * drags and taps are forwarded to the single BrushShortcutListener, when one is set. The host
 * pushes state in through setTool, setWidth, setAlpha and setColor, and reads the toggle back with
 * getState. An optional tutorial is shown over the pen button by startTutorial; it ends on a pen
 * tap at step 5, or at once if showing it fails.
 */
package com.brivoro.android.colors.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.banner.TutorialBubbleManager;
import com.brivoro.android.colors.enums.ToolType;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.ShareDialogHelper;
import com.brivoro.android.colors.views.CircleSeekBar;

/**
 * ペンショートカットのカスタムビュークラス
 */
public class BrushShortcut extends LinearLayout {

    /**
     * Slide-out animation, loaded once and reused on every toggle; its listener hides the
     * container and swaps the icon when it ends.
     */
    private Animation hideAnimation;
    /**
     * Slide-in animation, also reused; its listener makes the container visible when it starts.
     */
    private Animation showAnimation;
    /**
     * Bubble manager for the running tutorial; it is null whenever no tutorial is showing.
     */
    private TutorialBubbleManager tutorial = null;
    /**
     * Step passed to startTutorial; only step 5 lets a pen tap end the tutorial, and
     * finishTutorial resets it to 0.
     */
    private int tutorialStep = 0;

    /**
     * Callbacks from the panel to its host. While a wheel is dragged, values arrive through the
     * Changed methods between a matching SeekStart and SeekEnd. onToolSwitched gets 1 after the
     * pen button is tapped and 0 after the eraser button, the same numbers getState returns
     * afterwards.
     */
    public interface BrushShortcutListener {
        void onWidthChanged(int value);

        void onOpacityChanged(int value);

        void onToolSwitched(int index);

        void onWidthSeekStart();

        void onWidthSeekEnd();

        void onOpacitySeekStart();

        void onOpacitySeekEnd();

        void onTutorialFinished();
    }

    /**
     * Single receiver of the callbacks; every call site checks it for null, so events are dropped
     * while none is set.
     */
    private BrushShortcutListener listener;

    /**
     * コンストラクタ<br/><br/>ButterKnifeでレイアウトとViewをバインドし、リスナーを設定します。
     *
     * @param context
     *            コンテキストオブジェクト
     * @param attrs
     *            属性セット
     */
    public BrushShortcut(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view itself, so the bind on the next line can find the
        // child views by id; binding needs these children to exist already.
        inflate(context, R.layout.layout_brush_shortcut, this);
        ButterKnife.bind(this);

        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.brush_shortcut_slide_left);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.brush_shortcut_slide_right);

        // Forwards width drags unchanged: one start, then one onWidthChanged per move carrying the
        // wheel's value, then one end.
        mCircleSeekBarBrushWidth.setListener(new CircleSeekBar.CircleSeekBarListener() {
            @Override
            public void onDragStart() {
                if (listener != null) {
                    listener.onWidthSeekStart();
                }
            }

            @Override
            public void onDragMove(int width) {
                if (listener != null) {
                    listener.onWidthChanged(width);
                }
            }

            @Override
            public void onDragEnd() {
                if (listener != null) {
                    listener.onWidthSeekEnd();
                }
            }
        });

        // Same forwarding for the opacity wheel, into the opacity callbacks.
        mCircleSeekBarBrushOpaque.setListener(new CircleSeekBar.CircleSeekBarListener() {
            @Override
            public void onDragStart() {
                if (listener != null) {
                    listener.onOpacitySeekStart();
                }
            }

            @Override
            public void onDragMove(int opacity) {
                if (listener != null) {
                    listener.onOpacityChanged(opacity);
                }
            }

            @Override
            public void onDragEnd() {
                if (listener != null) {
                    listener.onOpacitySeekEnd();
                }
            }
        });

        mImageButtonCloseBrushShortcut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container's visibility decides the direction: visible means slide it out,
                // otherwise slide it in. Visibility changes only in the animation listeners, at
                // the end of a hide or at the start of a show.
                if (mLinearLayoutBrushShortcutContainer.getVisibility() == View.VISIBLE) {
                    mLinearLayoutBrushShortcutContainer.startAnimation(hideAnimation);
                } else {
                    mLinearLayoutBrushShortcutContainer.startAnimation(showAnimation);
                }
            }
        });

        mImageButtonSwitchToolPen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pen tap ends the tutorial only when it was started at step 5; the bubbles
                // anchored to this button are hidden before finishTutorial drops the manager.
                if (tutorial != null && tutorialStep == 5) {
                    tutorial.hideBubbles(mImageButtonSwitchToolPen.getId());
                    finishTutorial();
                }
                // Switches the panel to eraser mode: the eraser button replaces the pen button, so
                // getState now returns 1, matching the index sent to the listener.
                mCircleSeekBarBrushWidth.setVisibility(View.VISIBLE);
                mCircleSeekBarBrushOpaque.setVisibility(View.VISIBLE);
                mImageButtonSwitchToolEraser.setVisibility(View.VISIBLE);
                mImageButtonSwitchToolPen.setVisibility(View.GONE);
                mTextViewSwitch.setText(R.string.eraser);
                if (listener != null) {
                    listener.onToolSwitched(1);
                }
            }
        });

        mImageButtonSwitchToolEraser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When PaintActivity reports tool 4, the wheels are set to INVISIBLE, which keeps
                // their space in the layout; otherwise they are shown.
                if (PaintActivity.nGetTool() == 4) {
                    mCircleSeekBarBrushWidth.setVisibility(View.INVISIBLE);
                    mCircleSeekBarBrushOpaque.setVisibility(View.INVISIBLE);
                } else {
                    mCircleSeekBarBrushWidth.setVisibility(View.VISIBLE);
                    mCircleSeekBarBrushOpaque.setVisibility(View.VISIBLE);
                }
                // Back to pen mode: the pen button is visible again, so getState returns 0,
                // matching the index sent below.
                mImageButtonSwitchToolEraser.setVisibility(View.GONE);
                mImageButtonSwitchToolPen.setVisibility(View.VISIBLE);
                mTextViewSwitch.setText(R.string.brush);
                if (listener != null) {
                    listener.onToolSwitched(0);
                }
            }
        });

        // The container is hidden only after the slide-out finishes, so the slide is seen before
        // the panel disappears; the icon then flips to open.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearLayoutBrushShortcutContainer.setVisibility(View.INVISIBLE);
                mImageButtonCloseBrushShortcut.setImageResource(R.drawable.ic_shortcut_open);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // For slide-in, the container is made visible at the start so the animation is drawn, and
        // the icon flips to close when it ends.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLinearLayoutBrushShortcutContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mImageButtonCloseBrushShortcut.setImageResource(R.drawable.ic_shortcut_close);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Tutorialを終了し、UIリソースを開放します。
     */
    private void finishTutorial() {
        // mark all done
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        // Stores the done flag through the application context. Tutorial and step are reset before
        // the listener is told, so the listener sees a cleared state.
        preferenceHelper.putBoolean(getContext().getApplicationContext(), "key_tutorial_color", true);
        this.tutorial = null;
        this.tutorialStep = 0;
        if (listener != null) {
            listener.onTutorialFinished();
        }
    }

    /**
     * Tutorialを開始します。
     *
     * @param activity
     *            アクティビティ
     * @param step
     *            開始ステップ
     */
    public void startTutorial(Activity activity, int step) {
        this.tutorialStep = step;
        // The bubbles are anchored to the pen button, whose tap at step 5 closes them.
        tutorial = new TutorialBubbleManager(activity, mImageButtonSwitchToolPen);
        try {
            tutorial.showBubbles(R.layout.tutorial_color_brush);
        } catch (Exception ex) {
            ex.fillInStackTrace();
            // If the bubbles cannot be shown, the manager is dropped and finishTutorial still
            // runs, so the tutorial is stored as done and the listener hears it finished.
            tutorial = null; // give up
            finishTutorial(); // skip
        }
    }

    /**
     * 現在のツールを設定し、ボタンなどの表示などをこれに合わせます。
     *
     * @param toolType
     *            ツールタイプ
     */
    public void setTool(ToolType toolType) {
        // PEN_TOOL and ERASER_TOOL show both wheels with the pen or eraser button, so getState
        // then returns 0 or 1. HAND_TOOL and SPOIT_TOOL hide the whole panel with GONE. Any other
        // type shows the panel in pen layout, but with both wheels INVISIBLE.
        switch (toolType) {
            case PEN_TOOL:
                mCircleSeekBarBrushWidth.setVisibility(View.VISIBLE);
                mCircleSeekBarBrushOpaque.setVisibility(View.VISIBLE);
                mImageButtonSwitchToolEraser.setVisibility(View.GONE);
                mImageButtonSwitchToolPen.setVisibility(View.VISIBLE);
                mTextViewSwitch.setText(R.string.brush);
                setVisibility(View.VISIBLE);
                break;
            case ERASER_TOOL:
                mCircleSeekBarBrushWidth.setVisibility(View.VISIBLE);
                mCircleSeekBarBrushOpaque.setVisibility(View.VISIBLE);
                mImageButtonSwitchToolEraser.setVisibility(View.VISIBLE);
                mImageButtonSwitchToolPen.setVisibility(View.GONE);
                mTextViewSwitch.setText(R.string.eraser);
                setVisibility(View.VISIBLE);
                break;
            case HAND_TOOL:
            case SPOIT_TOOL:
                setVisibility(View.GONE);
                break;
            default:
                mCircleSeekBarBrushWidth.setVisibility(View.INVISIBLE);
                mCircleSeekBarBrushOpaque.setVisibility(View.INVISIBLE);
                mImageButtonSwitchToolEraser.setVisibility(View.GONE);
                mImageButtonSwitchToolPen.setVisibility(View.VISIBLE);
                mTextViewSwitch.setText(R.string.brush);
                setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 現在のツール状態を返します。
     *
     * @return 状態
     */
    public int getState() {
        // Reads the state from which toggle button is visible, not from a field: 0 while the pen
        // button shows, 1 otherwise.
        return mImageButtonSwitchToolPen.getVisibility() == View.VISIBLE ? 0 : 1;
    }

    /**
     * Viewが非アタッチになったときに呼ばれ、ビットマップリソースの開放などを行います。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ShareDialogHelper.releaseViewImages(mImageButtonCloseBrushShortcut); // Release resources
        ShareDialogHelper.releaseViewImages(mImageButtonSwitchToolPen); // Release resources
        ShareDialogHelper.releaseViewImages(mImageButtonSwitchToolEraser); // Release resources
        // After detaching, drags and taps no longer reach any listener, so setListener must be
        // called again if the view is reattached. The wheels keep their own listeners, which
        // forward only while one is set.
        listener = null;
    }

    /**
     * ペン濃度を設定します。
     *
     * @param alpha
     *            ペン濃度
     */
    public void setAlpha(int alpha) {
        // Overloads View.setAlpha(float) rather than overriding it. An int argument sets the
        // opacity wheel and its label, so 40 shows "40 %", while a float call still changes the
        // view's own transparency.
        mCircleSeekBarBrushOpaque.setAlpha(alpha);
        mCircleSeekBarBrushOpaque.setText(alpha + " %");
    }

    /**
     * ペン色を設定します。
     *
     * @param color
     *            ペン色
     */
    public void setColor(int color) {
        // Both wheels take the brush colour.
        mCircleSeekBarBrushWidth.setColor(color);
        mCircleSeekBarBrushOpaque.setColor(color);
    }

    /**
     * リスナーを設定します。
     *
     * @param listener
     *            リスナー
     */
    public void setListener(BrushShortcutListener listener) {
        // Replaces any earlier listener; it must be called again after a detach, which clears it.
        this.listener = listener;
    }

    /**
     * ペンの幅を設定します。
     *
     * @param width
     *            ペンの幅
     */
    public void setWidth(int width) {
        // Sets the width wheel and its label, so 12 shows "12 px".
        mCircleSeekBarBrushWidth.setWidth(width);
        mCircleSeekBarBrushWidth.setText(width + " px");
    }

    /**
     * These fields are package-private so the binding class in the same package can assign them.
     * They are null before binding and again after unbind.
     */
    @BindView(R.id.imageButtonCloseBrushShortcut)
    ImageButton mImageButtonCloseBrushShortcut;
    @BindView(R.id.circleSeekBar_brush_width)
    CircleSeekBar mCircleSeekBarBrushWidth;
    @BindView(R.id.circleSeekBar_brush_opaque)
    CircleSeekBar mCircleSeekBarBrushOpaque;
    @BindView(R.id.linearLayout_brush_shortcut_container)
    LinearLayout mLinearLayoutBrushShortcutContainer;
    @BindView(R.id.imageButtonSwitchToolPen)
    ImageButton mImageButtonSwitchToolPen;
    @BindView(R.id.imageButtonSwitchToolEraser)
    ImageButton mImageButtonSwitchToolEraser;
    @BindView(R.id.textView_switch)
    TextView mTextViewSwitch;
}
