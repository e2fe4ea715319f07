/*
 * Sends log text to logcat, to a toast, or both, depending on bits of a mode integer set in
 * configure(). configure() should run on the main thread after AppHelper.init, because it captures
 * the toast context and the thread id that show() compares against to decide whether to toast
 * directly or post to the main looper.
 */
package com.obbetix.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class Logger {
    private static String logTag = "Robust";
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Context toastContext;

    // bit 1: logcat, bit 2: toast
    private static int logMode = 1;
    private static boolean enabled = true;

    /**
     * Stays 0 until configure() runs; Java thread ids are positive, so until then every toast is
     * posted to the main looper.
     */
    private static long mainThreadId;

    public static void configure(String logTag, int logMode) {
        toastContext = AppHelper.getAppContext();

        Logger.logTag = logTag;
        Logger.logMode = logMode;

        mainThreadId = Thread.currentThread().getId();
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String tag,String info){
        if(enabled){
            Log.d(tag, info);
        }

    }

    public static void show(final String log) {
        if (!enabled) {
            return;
        }

        if (log == null) {
            throw new IllegalArgumentException("log should not be null");
        }
        // A mode of 3 sets both bits, so the same text goes to logcat and also appears as a toast.
        if ((logMode & 1) != 0) {
            Log.i(logTag, log);
        }
        if ((logMode & 2) != 0) {
            if (Thread.currentThread().getId() == mainThreadId) {
                Toast.makeText(toastContext,log,Toast.LENGTH_SHORT).show();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(toastContext,log,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
