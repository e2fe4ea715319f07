package com.base.sdk.core;

import android.content.Context;

import com.adkit.sdk.core.AdSdk;
import com.ads.eventlog.ApplicationContext;
import com.facebook.FacebookSdk;

/**
 * Starts the ad SDK: hands the application context to the loaders and to the ad event log, and
 * starts the Facebook SDK that the ad event log writes through.
 */
public class CoreSdk {

    public static void init(Context context, boolean debug) {
        AdSdk.init(context);
        ApplicationContext.setContext(context.getApplicationContext());
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }
}
