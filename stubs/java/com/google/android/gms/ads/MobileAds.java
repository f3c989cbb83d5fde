package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's MobileAds (not served): initialize starts nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String id) {
    }
}
