package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' GoogleAnalytics (not served): one instance per application;
 * newTracker gives a Tracker that keeps the hits sent to it in memory instead of dispatching them.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context appContext;
    private int localDispatchPeriod;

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

    /** Seconds between dispatches; kept only, as nothing is dispatched. */
    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    /** A tracker configured by the given XML resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
