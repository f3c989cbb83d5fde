package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' GoogleAnalytics (not served): newTracker gives a Tracker that sends
 * nothing.
 */
public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /** Seconds between dispatches; nothing is dispatched. */
    public void setLocalDispatchPeriod(int seconds) {
    }

    /** A tracker; the XML resource that configures it is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
