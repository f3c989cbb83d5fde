/*
 * Fades a set of views in one after another. start resets the offset and fades the first view at
 * once, and fadeView delays each later view by a start offset that doubles after each use.
 */
package com.brivoro.android.colors.banner;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 渡されたViewを順番にフェードインさせるクラス
 */
public class TutorialFader {

    private View[] views = null;
    private Activity activity = null;
    /**
     * Delay for the next delayed view: the second view waits 50 ms, the third 100 and the fourth
     * 200.
     */
    private Long startOffset = Long.valueOf(50);
    private final static Long fadeDuration = Long.valueOf(150);

    public TutorialFader(Activity activity, View... views) {
        this.views = views;
        this.activity = activity;

    }

    private void fadeView(View v, boolean hasOffset) {

        // Starts a 1 ms fade to transparent, then the 150 ms fade-in from 0 to 1 on the same view.
        AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f);
        anim1.setDuration(1);
        v.startAnimation(anim1);

        AlphaAnimation anim2 = new AlphaAnimation(0.0f, 1.0f);
        anim2.setDuration(fadeDuration);
        if (hasOffset) {
            anim2.setStartOffset(startOffset);
            startOffset += startOffset;
        }
        v.startAnimation(anim2);
    }

    public void start() {
        // Reset so that calling start again repeats the same timing instead of continuing to
        // double.
        startOffset = Long.valueOf(50); // リセット

        boolean hasOffset = false;
        for(View v : views) {
            fadeView(v, hasOffset);
            if (!hasOffset) {
                hasOffset = true;
            }
        }
    }

}
