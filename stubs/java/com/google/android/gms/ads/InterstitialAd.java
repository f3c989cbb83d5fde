package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for AdMob's InterstitialAd (not served): a plain placeholder ad. loadAd loads it at once
 * (isLoaded); show() shows it as a toast "Ad <unit id>", uses it up and reports it
 * closed at once (onAdClosed).
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Toast.makeText(context, "Ad " + adUnitId, Toast.LENGTH_SHORT).show();
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
