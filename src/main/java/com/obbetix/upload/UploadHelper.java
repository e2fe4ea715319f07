/*
 * Stores the context and debug flag, which upload() passes to UploadManager to start its scheduled
 * service; init must be called before upload().
 */
package com.obbetix.upload;

import android.content.Context;

import com.ixbedor.UploadManager;

public class UploadHelper {
    private static Context appContext;
    private static boolean debugMode;

    public static void init(Context context, boolean debug) {
        appContext = context;
        debugMode = debug;
    }

    public static void upload() {
        UploadManager.startScheduleService(appContext, debugMode);
    }
}
