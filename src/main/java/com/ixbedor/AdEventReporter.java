package com.ixbedor;

import android.content.Context;

import com.ixbedor.collect.StatDispatcher;

public class AdEventReporter {
    private static AdEventReporter instance;
    private static final Object lock = new Object();

    /**
     * Lazy singleton. The context is not kept by the constructor.
     */
    public static AdEventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AdEventReporter(context);
                }
            }
        }

        return instance;
    }

    private AdEventReporter(Context context) {
    }

    public void reportAdShow(Context context, String packageName, int adType, String adKey) {
        // adType is sent as its decimal string. Only the event name separates a show from a click.
        StatDispatcher.reportAdAsync(context, adType + "", adKey, packageName, "entrance_ad_show");
    }

    public void reportAdClick(Context context, String packageName, int adType, String adKey) {
        StatDispatcher.reportAdAsync(context, adType + "", adKey, packageName, "entrance_ad_click");
    }
}
