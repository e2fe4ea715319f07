package com.obbetix.base;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class AppHelper {
    private static Context appContext;
    private static boolean debugMode;
    private static com.google.firebase.f.a_2 analytics;
    /**
     * Handler() binds to the Looper of the thread that first loads this class, and throws if that
     * thread has none. postToMain reaches the main thread only if the class is first loaded there.
     */
    private static Handler mainHandler = new Handler();

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Must run before initAnalytics, initCrashlytics or any getAppContext() caller; all of them
     * read these fields.
     */
    public static void init(Context context, boolean debug) {
        appContext = context;
        debugMode = debug;
    }

    /**
     * Order matters: the config built from debugMode is applied first, then the defaults map. b()
     * runs only when the task from c() completes successfully; a failed task leaves it uncalled.
     */
    public static void initAnalytics() {
        analytics = com.google.firebase.f.a_2.a();
        com.google.firebase.f.e config = new com.google.firebase.f.e.a_2()
                .a(debugMode)
                .a();

        analytics.a(config);
        analytics.a(buildConfig());

        analytics.c().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    analytics.b();
                }
            }
        });
    }

    private static Map<String, Object> buildConfig() {
        Map<String, Object> params = new HashMap<>();
        params.put("volcano_config", "1,40,1,3,4");
        return params;
    }

    public static com.google.firebase.f.a_2 getAnalytics() {
        return analytics;
    }

    public static void initCrashlytics() {
        b.a.a.a.c_2.a(appContext, new com.crashlytics.android.a_2());
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
