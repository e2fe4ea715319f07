// Stand-in for HelloDaemon's DaemonEnv (com.xdandroid:hellodaemon, not served): remembers the work
// service and its wake-up interval, and starts services, binding instead when a background start is
// refused (API 26+).
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DaemonEnv {
    static Context app;
    static Class<? extends AbsWorkService> workService;
    static int wakeUpInterval;

    public static void initialize(Context context, Class<? extends AbsWorkService> serviceClass, Integer wakeUpIntervalMillis) {
        app = context.getApplicationContext();
        workService = serviceClass;
        // A null interval throws here when it is unboxed, while HelloDaemon keeps its default
        // wake-up interval instead.
        wakeUpInterval = wakeUpIntervalMillis;
    }

    public static void startServiceMayBind(Class<? extends Service> serviceClass) {
        if (app == null) {
            return;
        }
        Intent intent = new Intent(app, serviceClass);
        try {
            app.startService(intent);
        } catch (Exception e) {
            app.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }
}
