/*
 * Public entry point of the library. A static method starts the self-rescheduling
 * NormalScheduleService, and the instance methods forward ad show and click events to
 * AdEventReporter. The static helpers hand error, coded-operation and XML payloads straight to
 * StatDispatcher for asynchronous reporting. Periodic flushing begins only after
 * startScheduleService has run once.
 */
package com.ixbedor;

import android.content.Context;
import android.content.Intent;

import com.ixbedor.collect.StatDispatcher;
import com.obbetix.base.Logger;

public class UploadManager {
    private static UploadManager instance;
    private static final Object lock = new Object();

    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UploadManager(context);
                }
            }
        }
        return instance;
    }

    private UploadManager(Context context) {
    }

    //启动service
    public static void startScheduleService(final Context context, boolean isOpenLog) {
        try {
            // Switches Logger output globally before anything else in this call logs.
            Logger.setEnabled(isOpenLog);
            // Any failure here is swallowed, so the caller gets no signal that scheduling did not
            // start.
            context.startService(new Intent(context, NormalScheduleService.class));
            Logger.debug("snow", "startService  sql =");
        } catch (Exception e) {
        }
    }



    //记录广告展示
    public void reportAdShow(Context context, String instanceId, int placementId, String adTypeName) {
        // Routed through AdEventReporter's singleton so that the show and click event names stay
        // defined in one place.
        AdEventReporter.getInstance(context).reportAdShow(context, instanceId, placementId, adTypeName);
    }

    //记录广告点击
    public void reportAdClick(Context context, String instanceId, int placementId, String adTypeName) {
        AdEventReporter.getInstance(context).reportAdClick(context, instanceId, placementId, adTypeName);
    }

    public static void logEvent(Context context, String msg) {
        StatDispatcher.reportErrorAsync(context, msg);
    }

    public static void logEventWithCode(Context context, int code, String msg, String stack) {
        StatDispatcher.reportOperaAsync(context, code, msg, stack);
    }

    /**
     * The inc flag is passed through unchanged, and StatDispatcher decides what it means.
     */
    public static void uploadXml(Context context, String content, boolean inc) {
        StatDispatcher.uploadXmlAsync(context, content, inc);
    }
}
