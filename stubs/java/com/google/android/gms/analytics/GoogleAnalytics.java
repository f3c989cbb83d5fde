package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' GoogleAnalytics (not served): one instance per application;
 * newTracker gives a Tracker that sends nothing.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context appContext;

    private GoogleAnalytics(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new GoogleAnalytics(app);
        }
        return instance;
    }

    /** Seconds between dispatches; nothing is dispatched. */
    public void setLocalDispatchPeriod(int seconds) {
    }

    /** A tracker; the XML resource that configures it is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
