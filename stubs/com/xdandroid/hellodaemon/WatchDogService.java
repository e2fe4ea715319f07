// Stand-in for HelloDaemon's WatchDogService (com.xdandroid:hellodaemon, not served): starts the work
// service set in DaemonEnv and arms a repeating alarm that starts this watchdog again every wake-up
// interval, which restarts the work service if it was killed.
package com.xdandroid.hellodaemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

public class WatchDogService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DaemonEnv.workService == null) {
            return START_NOT_STICKY;
        }
        DaemonEnv.startServiceMayBind(DaemonEnv.workService);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent wakeUp = PendingIntent.getService(this, 0, new Intent(this, WatchDogService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + DaemonEnv.wakeUpInterval, DaemonEnv.wakeUpInterval, wakeUp);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStartCommand(intent, 0, 0);
        return new Binder();
    }
}
