/*
 * Otto bus that accepts posts from any thread. Posts made off the main thread are queued onto the
 * main looper, so subscribers are dispatched on the main thread.
 */
package com.brivoro.android.colors.bus;

import android.os.Handler;
import android.os.Looper;

public class MainThreadBus extends com.squareup.otto.Bus {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            // メインスレッド以外からの呼び出しはメインスレッドに回す
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The qualified super reaches Bus.post from inside the Runnable.
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
