/*
 * Lazily created singleton that turns ad show and click calls into asynchronous StatDispatcher
 * reports, each tagged with a fixed event name. It keeps no state of its own beyond the instance.
 */
package com.ixbedor;

import android.content.Context;

import com.ixbedor.collect.StatDispatcher;

public class AdEventReporter {
    private static AdEventReporter instance;
    private static final Object lock = new Object();

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from building two instances.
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

    /**
     * The context is not stored, so each report uses the context passed to that call.
     */
    private AdEventReporter(Context context) {
    }

    public void reportAdShow(Context context, String instanceId, int placementId, String adTypeName) {
        // placementId is sent as its decimal string. Only the event name separates a show from a click.
        StatDispatcher.reportAdAsync(context, placementId + "", adTypeName, instanceId, "entrance_ad_show");
    }

    public void reportAdClick(Context context, String instanceId, int placementId, String adTypeName) {
        StatDispatcher.reportAdAsync(context, placementId + "", adTypeName, instanceId, "entrance_ad_click");
    }
}
