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
    private static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    /**
     * Handler() binds to the Looper of the thread that first loads this class, and throws if that
     * thread has none. postToMain reaches the main thread only if the class is first loaded there.
     */
    private static Handler mainHandler = new Handler();

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Must run before initRemoteConfig, initCrashlytics or any getAppContext() caller; all of them
     * read these fields.
     */
    public static void init(Context context, boolean debug) {
        appContext = context;
        debugMode = debug;
    }

    /**
     * Order matters: the config built from debugMode is applied first, then the defaults map. activateFetched()
     * runs only when the task from fetch() completes successfully; a failed task leaves it uncalled.
     */
    public static void initRemoteConfig() {
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings config = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(debugMode)
                .build();

        remoteConfig.setConfigSettings(config);
        remoteConfig.setDefaults(buildDefaults());

        remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                }
            }
        });
    }

    private static Map<String, Object> buildDefaults() {
        Map<String, Object> params = new HashMap<>();
        params.put("volcano_config", "1,40,1,3,4");
        return params;
    }

    public static com.google.firebase.remoteconfig.FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public static void initCrashlytics() {
        io.fabric.sdk.android.Fabric.with(appContext, new com.crashlytics.android.Crashlytics());
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
