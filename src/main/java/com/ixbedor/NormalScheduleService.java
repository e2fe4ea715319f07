/*
 * IntentService that, each time it runs, flushes all pending stats through StatDispatcher if a
 * stored eight-hour deadline has passed, then schedules itself to run again one hour later. The
 * deadline lives in default SharedPreferences under a single key, so the flush cadence survives
 * process restarts while the hourly alarm keeps waking the service.
 */
package com.ixbedor;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixbedor.alarm.AlarmScheduler;
import com.ixbedor.collect.StatDispatcher;

public class NormalScheduleService extends IntentService {

    //8个小时定时上传数据
    private static final long UPLOAD_PROTOCOL_INTERVAL_TIME_8_HOUR = 8 * 60 * 60 * 1000;
    private static final String UPLOAD_PROTOCOL_TARGET_TIME_8_HOUR = "UPLOAD_PROTOCOL_TARGET_TIME_8_HOUR";

    public NormalScheduleService() {
        super(NormalScheduleService.class.getSimpleName());
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        long now = System.currentTimeMillis();
        long protocolTargetTime = loadTargetTime();
        // A missing key loads as 0, so the first run always flushes. A run at time t saves t + 8h,
        // and the hourly wakeups flush again only on the first run strictly after that.
        if (protocolTargetTime < now) {
            flushEvents();
            saveTargetTime(now);
        }

        AlarmScheduler alarmScheduler = new AlarmScheduler(getApplicationContext());
        // Rescheduling happens whether or not a flush ran, so the hourly chain never stops. The
        // alarm fires at now plus one hour.
        alarmScheduler.schedule(new Intent(this, NormalScheduleService.class), now, AlarmManager.INTERVAL_HOUR);
    }

    private void flushEvents() {
        StatDispatcher.reportAndUploadAllAsync(getApplicationContext());
    }

    private void saveTargetTime(long now) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sp != null) {
            // Stores the next deadline rather than the last flush time, so loadTargetTime's result
            // compares directly against the clock.
            sp.edit().putLong(UPLOAD_PROTOCOL_TARGET_TIME_8_HOUR, now + UPLOAD_PROTOCOL_INTERVAL_TIME_8_HOUR).apply();
        }
    }

    private long loadTargetTime() {
        long targetTime = 0;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sp != null) {
            targetTime = sp.getLong(UPLOAD_PROTOCOL_TARGET_TIME_8_HOUR, 0);
        }
        return targetTime;
    }

}
