// Stand-in for Fabric (io.fabric.sdk.android, Fabric repository, not served): starts the kits handed
// to it once.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric instance;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
            for (Kit kit : kits) {
                kit.onStart(context);
            }
        }
        return instance;
    }
}
