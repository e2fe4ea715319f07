/*
 * Wraps AlarmManager to arrange a single future start of a service intent.
 */
package com.ixbedor.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {
    private Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    public void schedule(Intent intent, long triggerAt, long interval) {
        try {
            // A fixed request code plus FLAG_UPDATE_CURRENT means repeated calls with an equal
            // intent reuse one PendingIntent, so a new alarm replaces the pending one instead of
            // stacking.
            PendingIntent pendingIntent = PendingIntent.getService(context, 222, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // One-shot wall-clock alarm at triggerAt + interval that wakes the device. Any
            // exception is silently dropped.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt + interval, pendingIntent);
        } catch (Exception e) {
        }

    }
}
