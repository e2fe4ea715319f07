/*
 * Sends named analytics events through the Facebook AppEventsLogger, always with six string
 * parameters. The shorter overloads pass null for the parameters they lack, and each null is
 * stored as an empty string. A new logger is created on every call from the context currently held
 * by ApplicationContext.
 */
package com.ads.eventlog;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

public class EventLogger {

    public static void logEvent(String event, String entry, String category) {
        EventLogger.logEvent(event, entry, category, null);
    }

    public static void logEvent(String event, String entry, String category, String desc) {
        EventLogger.logEvent(event, entry, category, desc, null, null, null);
    }

    public static void logEvent(String event, String entry, String category,
                                String desc, String arg0, String arg1, String arg2) {

        // A null or empty event name throws here, before any bundle is built or anything is
        // logged.
        if (TextUtils.isEmpty(event)) {
            throw new IllegalArgumentException("event operation should not be null");
        }

        Bundle params = new Bundle();

        params.putString("entry", nullToEmpty(entry));
        params.putString("category", nullToEmpty(category));
        params.putString("desc", nullToEmpty(desc));
        params.putString("arg0", nullToEmpty(arg0));
        params.putString("arg1", nullToEmpty(arg1));
        params.putString("arg2", nullToEmpty(arg2));

        AppEventsLogger logger = AppEventsLogger.newLogger(ApplicationContext.getContext());
        logger.logEvent(event, params);

    }

    private static String nullToEmpty(String str) {
        return str != null ? str : "";
    }

}
