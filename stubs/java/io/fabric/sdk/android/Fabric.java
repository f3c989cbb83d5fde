package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric (not served): with() keeps the application context and the kits it was given
 * (getKits); nothing is started or sent.
 */
public class Fabric {
    private static Fabric singleton;
    private final Context context;
    private final List<Object> kits;

    private Fabric(Context context, List<Object> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        singleton = new Fabric(context.getApplicationContext(),
                new ArrayList<>(Arrays.asList(kits)));
        return singleton;
    }

    public static synchronized List<Object> getKits() {
        return singleton == null ? Collections.emptyList()
                : Collections.unmodifiableList(singleton.kits);
    }
}
