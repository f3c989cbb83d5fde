/*
 * Puts an inflated label above a SeekBar in a vertical layout, with the label showing the progress
 * as prefix, value and suffix. initView reads the styled attributes, sets up both children, and
 * installs one SeekBar listener. That listener updates the label and passes events on to two
 * optional listeners: a simple one that only hears progress changes, and a full one that also
 * hears tracking start and stop. Progress is saved across recreation in a Bundle that wraps the
 * parent's saved state.
 */
package com.brivoro.android.colors.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.resources.Styleable;

public class BrivoroSeekBar extends LinearLayout {

    private SeekBar seekBar;
    private TextView valueLabel;
    private int minProgress = 0;
    private boolean showValue;
    private String prefix;
    private String suffix;
    private OnBrivoroSeekBarChangeListener listener;
    private BrivoroSimpleSeekListener simpleListener;

    public interface OnBrivoroSeekBarChangeListener {
        void onStartTracking(BrivoroSeekBar brivoroSeekBar);
        void onProgressChanged(BrivoroSeekBar brivoroSeekBar, int progress, boolean fromUser);
        void onStopTracking(BrivoroSeekBar brivoroSeekBar);
    }

    public interface BrivoroSimpleSeekListener {
        void onSimpleProgressChanged(BrivoroSeekBar brivoroSeekBar, int progress, boolean fromUser);
    }

    public BrivoroSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Initialize view with values from attr, else use default values
     * @param context
     * @param set
     */
    private void initView(Context context, AttributeSet set) {
        // Get SeekBar from View
        inflate(context, R.layout.layout_medinbang_seekbar, this);
        setOrientation(VERTICAL);

        TypedArray a = context.obtainStyledAttributes(set, Styleable.BrivoroSeekBar);
        // A prefix that is present gets a trailing space and a suffix gets a leading one, so
        // prefix "Size", suffix "px" and progress 12 read "Size 12 px"; a missing attribute adds
        // nothing.
        prefix = a.getString(6) == null ?
                "" :
                a.getString(6) + " ";

        suffix = a.getString(7) == null ?
                "" :
                " " + a.getString(7);

        // set Defaults
        int maxProgress = a.getInteger(0, 100);
        // Along with the max of 100, these fall back to progress 0, a 12sp label, a 16dp left
        // margin and no top margin when the attribute is absent.
        int progress = a.getInteger(1, 0);
        int textSize = a.getInteger(5, 12);
        int margin_left = a.getInteger(3, 16);
        int margin_top = a.getInteger(4, 0);
        showValue = a.getBoolean(2, false);
        // Recycled once every attribute has been read; the TypedArray must not be used after this.
        a.recycle();

        // Relies on the inflated layout placing the label first and the SeekBar second.
        valueLabel = (TextView) getChildAt(0);
        seekBar = (SeekBar) getChildAt(1);
        valueLabel.setText(prefix + progress + suffix);
        seekBar.setMax(maxProgress);
        seekBar.setProgress(progress);
        valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        final float scale = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) valueLabel.getLayoutParams();
        // Margins are given in dp and turned into pixels with the display density, e.g. 16 at
        // density 2 becomes 32px.
        margin_left = (int) (margin_left * scale);
        margin_top = (int) (margin_top * scale);
        params.setMargins(margin_left, margin_top, 0, 0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The framework's progress argument is replaced by the bar's current value, raised
                // to minProgress when below it; the simple listener hears the change before the
                // full one.
                progress = getProgress() < minProgress ? minProgress : getProgress();
                valueLabel.setText(prefix + progress + suffix);

                if (simpleListener != null) {
                    simpleListener.onSimpleProgressChanged(BrivoroSeekBar.this, progress, fromUser);
                }

                if (listener != null) {
                    listener.onProgressChanged(BrivoroSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Shows the raw bar value, without the minProgress floor.
                valueLabel.setText(prefix + seekBar.getProgress() + suffix);

                if (listener != null) {
                    listener.onStartTracking(BrivoroSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // With a floor set, releasing the bar below it moves it back up to minProgress
                // before the full listener hears onStopTracking.
                if (minProgress != 0) {
                    int progress = getProgress() < minProgress
                            ? minProgress : getProgress();
                    seekBar.setProgress(progress);
                }

                if (listener != null) {
                    listener.onStopTracking(BrivoroSeekBar.this);
                }
            }
        });
    }

    public int getMax() {
        return seekBar.getMax();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // Only a Bundle from onSaveInstanceState is unpacked; the parent's own state is taken out
        // of it so super gets back exactly what it saved.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            state = bundle.getParcelable("instance_state");
            setProgress(bundle.getInt("progress"));
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instance_state", super.onSaveInstanceState());
        bundle.putInt("progress", getProgress());

        return bundle;
    }

    public void setOnSeekBarChangeListener(
            OnBrivoroSeekBarChangeListener onBrivoroSeekBarChangeListener) {
        this.listener = onBrivoroSeekBarChangeListener;
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setSimpleOnSeekBarChangeListener(
            BrivoroSimpleSeekListener brivoroSimpleSeekListener) {
        this.simpleListener = brivoroSimpleSeekListener;
    }

    public void setSeekBarEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
    }
}
