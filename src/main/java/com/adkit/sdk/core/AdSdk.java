package com.adkit.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Process-wide state of the ad SDK, set by CoreSdk.init.
 */
public class AdSdk {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private static Context context;

    public static void init(Context context) {
        AdSdk.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Facebook serves its ads to users of the Facebook app, so its loaders run only when that app
     * is installed.
     */
    public static boolean isFacebookEnabled() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
