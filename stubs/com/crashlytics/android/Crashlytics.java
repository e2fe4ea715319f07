// Stand-in for Crashlytics (com.crashlytics.sdk.android, Fabric repository, not served). There is no
// crash server: logs and caught exceptions go to logcat once Fabric has started the kit.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static boolean started;

    @Override
    protected void onStart(Context context) {
        started = true;
    }

    public static void log(String msg) {
        if (started) {
            Log.i(TAG, msg);
        }
    }

    public static void logException(Throwable throwable) {
        if (started) {
            Log.e(TAG, "caught exception", throwable);
        }
    }
}
