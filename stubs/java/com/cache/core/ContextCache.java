package com.cache.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the third-party ContextCache (not served): one in-memory cache per application;
 * the app only ever clears it.
 */
public class ContextCache {
    private static ContextCache instance;
    private final Context appContext;
    private final Map<String, Object> entries = new HashMap<>();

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

    public synchronized void clear() {
        entries.clear();
    }
}
