/*
 * Holds one process-wide Context for the event logger; it stays null until setContext is called.
 */
package com.ads.eventlog;

import android.content.Context;

public class ApplicationContext {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ApplicationContext.context = context;
    }

}
