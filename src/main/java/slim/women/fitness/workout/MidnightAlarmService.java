/*
 * Keeps one alarm set for just after the next local midnight and posts MidnightEvent on the
 * EventBus when it fires. Every path goes through reschedule, which cancels any pending alarm,
 * sets a new one and registers this action with ServiceActionDispatcher. The alarm's PendingIntent
 * starts a service with createActionIntent(). handleService posts the event and then schedules the
 * next midnight. A ScreenOnEvent also triggers a reschedule, recomputing the time from the current
 * clock.
 */
package slim.women.fitness.workout;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.obbetix.events.ScreenOnEvent;
import slim.women.fitness.workout.util.SdkUtil;
import slim.women.fitness.workout.guard.service.ServiceAction;
import slim.women.fitness.workout.guard.service.ServiceActionDispatcher;

public class MidnightAlarmService extends ServiceAction {

    private final AlarmManager alarmManager;

    public MidnightAlarmService() {
        // Registering in the constructor means every instance receives ScreenOnEvent from the
        // moment it exists.
        EventBus.getDefault().register(this);
        alarmManager = (AlarmManager) WorkoutApplication.getAppContext().
            getSystemService(Context.ALARM_SERVICE);
    }

    public void onAlarmRequested(Context context) {
        reschedule();
    }

    private void reschedule() {
        cancelAlarm();
        scheduleAlarm();
        ServiceActionDispatcher.registerAction(this);
    }

    private void scheduleAlarm() {
        // Aims one second past midnight: at 23:00 local the target is now + 3600000 + 1000 ms.
        long time = System.currentTimeMillis() + millisUntilMidnight() + 1000;
        PendingIntent pendingIntent = createPendingIntent();

        if (SdkUtil.supportsExactAlarms()) {
            // RTC alarms do not wake the device, so a midnight that passes during sleep fires at
            // the next wake.
            alarmManager.setExact(AlarmManager.RTC, time, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, time, pendingIntent);
        }
    }

    /**
     * @see #scheduleAlarm()
     */
    private long millisUntilMidnight() {
        // Milliseconds left in the local day. At 23:00 local, (now + offset) % 86400000 =
        // 82800000, which leaves 3600000 (one hour). The offset includes summer time.
        long now = System.currentTimeMillis();
        return DateUtils.DAY_IN_MILLIS -
            ((now + TimeZone.getDefault().getOffset(now))
                % DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public String getAction() {
        return "action_midnight";
    }

    public PendingIntent createPendingIntent() {
        // Request code 1 and an equal intent on every call give matching PendingIntents, which is
        // what lets cancelAlarm find and remove the pending alarm.
        return PendingIntent.getService(WorkoutApplication.getAppContext(), 1,
            createActionIntent(), PendingIntent.FLAG_ONE_SHOT);
    }

    private void cancelAlarm() {
        PendingIntent pendingIntent = createPendingIntent();
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void handleService(Service service, Intent intent) {
        EventBus.getDefault().post(MidnightEvent.instance);
        reschedule();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChanged(ScreenOnEvent event) {
        reschedule();
    }


}
