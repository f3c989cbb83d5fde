package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener (not served): ad events, each doing nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
