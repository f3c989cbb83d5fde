package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (not served): with() starts nothing and nothing is sent.
 */
public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
