// Stand-in for Fabric's io.fabric.sdk.android.Fabric (library not served here).
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the kits that the application starts. Nothing is sent anywhere.
 */
public class Fabric {

    private static final List<Kit> kits = Collections.synchronizedList(new ArrayList<Kit>());

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kitsToStart) {
        Collections.addAll(kits, kitsToStart);
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
