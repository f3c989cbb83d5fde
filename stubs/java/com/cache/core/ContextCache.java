package com.cache.core;

import android.content.Context;

/**
 * Stand-in for the third-party ContextCache (not served): one per application, holding nothing;
 * the app only ever clears it.
 */
public class ContextCache {
    private static ContextCache instance;
    private final Context appContext;

    private ContextCache(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized ContextCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new ContextCache(app);
        }
        return instance;
    }

    public void clear() {
    }
}
