/*
 * Auto paging runs as a Runnable that reposts itself on the view's message queue. startAutoScroll
 * schedules it after interval ms, each run moves one page and schedules the next run, and
 * stopAutoScroll removes it. When touch stopping is on, a press pauses the scroll and the release
 * restarts it, but only if the press was what paused it. setInterval changes the next scheduling,
 * not a run that is already pending.
 */
package com.brivoro.android.colors.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval, wrapping to the first after the last.
 */
public class CustomBannerViewPager extends ViewPager {

    private long interval = 7000;
    /**
     * Whether auto scroll is meant to be running; a touch pauses the scroll only while this is
     * true.
     */
    private boolean autoScroll = false;
    private boolean stopScrollWhenTouch = false;
    /**
     * True only while a touch has paused the scroll, so lifting the finger restarts only a scroll
     * the touch stopped.
     */
    private boolean stoppedByTouch = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // With 3 pages, page 2 goes to 0; that jump back to the start is not animated,
                // while forward steps are smooth.
                int next = (getCurrentItem() + 1) % getAdapter().getCount();
                setCurrentItem(next, next != 0);
            }
            // Reposts even with fewer than two pages, so paging starts by itself once the adapter
            // holds more.
            postDelayed(this, interval);
        }
    };

    public CustomBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps a single pending task when this is called again.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    /**
     * When set, a touch pauses the auto scroll until the finger is lifted.
     */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
