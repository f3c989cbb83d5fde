package com.cache.core;

import android.content.Context;

/**
 * Stand-in for the third-party ContextCache (not served): holds nothing; the app only ever clears it.
 */
public class ContextCache {

    public static ContextCache getInstance(Context context) {
        return new ContextCache();
    }

    public void clear() {
    }
}
