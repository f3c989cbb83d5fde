package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's MobileAds (not served): initialize only records that the SDK was started
 * with the given id.
 */
public class MobileAds {
    private static String applicationId;

    public static synchronized void initialize(Context context, String id) {
        applicationId = id;
    }
}
