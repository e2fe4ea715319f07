/*
 * Receives the reminder broadcast, re-arms a repeating alarm one interval from now through
 * AlarmScheduler.rescheduleAlarm, and then always shows the reminder notification.
 */
package slim.women.fitness.workout.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReminderAlarmReceiver extends BroadcastReceiver {
    public static final String TAG = BroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", -1);
        long intervalMillis = intent.getLongExtra("intervalMillis", 0);
        // A zero interval marks a one-shot alarm, so it is not re-armed, but the notification
        // still shows.
        if(intervalMillis != 0){
            long nextOccur = System.currentTimeMillis() + intervalMillis;
            AlarmScheduler.rescheduleAlarm(context, nextOccur, intent);
            Log.d(TAG,"set next week alarm: week " + id);
        }
        //show reminder
        AlarmScheduler.showReminderNotification(context);
    }


}
