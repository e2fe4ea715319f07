package com.obbetix.volcano;

import android.content.Context;

/**
 * Application context and debug flag of the volcano module. init must run before any volcano class
 * is used.
 */
public class AppContext {
    private static Context appContext;
    private static boolean debugMode;

    public static void init(Context context, boolean debug) {
        appContext = context;
        debugMode = debug;
    }

    public static Context get() {
        return appContext;
    }

    public static boolean isDebug() {
        return debugMode;
    }
}
