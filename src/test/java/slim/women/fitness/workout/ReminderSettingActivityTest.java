/*
 * Checks the weekday reminder alarms under Robolectric: the alarms scheduled when the app starts,
 * the notification and rescheduling that follow a fired alarm, and the alarms the reminder screen
 * sets as its time, repeat days and switch change. alarmsByDay reads the shadow AlarmManager and
 * keys each reminder alarm by its request code, one per weekday. nextOccurrence works out,
 * independently, the trigger second each alarm should have. The whole class runs in UTC: it is set
 * in useUtc and restored in restoreZone.
 */
package slim.women.fitness.workout;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import slim.women.fitness.workout.storage.GlobalPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder: alarms restored at start, set from the screen's time and repeat days, and a fired
 * alarm that shows the notification and sets the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderSettingActivityTest {

    private static TimeZone savedZone;

    private final Application app = RuntimeEnvironment.getApplication();

    /** UTC has no daylight saving, so a week ahead is always 7 x 24 hours. */
    @BeforeClass
    public static void useUtc() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @AfterClass
    public static void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void startRestoresTheDefaultAlarmsAndAFiredOneNotifiesAndSetsTheNext() {
        // Monday to Friday at 20:00, each at its next occurrence.
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = alarmsByDay();
        // The TreeMap keeps the keys sorted, so the key set prints in weekday order.
        assertEquals("[1, 2, 3, 4, 5]", alarms.keySet().toString());
        for (int day = 1; day <= 5; day++) {
            // triggerAtTime is in milliseconds and nextOccurrence returns seconds, so the division
            // compares whole seconds.
            assertEquals(nextOccurrence(day, 20, 0), alarms.get(day).triggerAtTime / 1000);
            // Delivered at that time, not anywhere in the week after it.
            assertEquals(0, alarms.get(day).getWindowLengthMs());
        }

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Read before firing, this time is the lower bound of the delivery time used in the window
        // check below.
        long firedAt = System.currentTimeMillis();
        // Fires the Wednesday alarm, code 3; the idle lets the work it posted, the notification
        // and the next alarm, run.
        alarmManager.fireAlarm(alarms.get(3));
        ShadowLooper.idleMainLooper();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(88);
        assertEquals("Time to work out", shadowOf(notification).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The next Wednesday alarm: a week after the delivery.
        long next = alarmsByDay().get(3).triggerAtTime;
        // The alarm was delivered between firedAt and the current time, so the next one must fall
        // between those two times plus seven days.
        assertTrue(next >= firedAt + AlarmManager.INTERVAL_DAY * 7 && next <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 7);
        assertEquals(0, alarmsByDay().get(3).getWindowLengthMs());
    }

    @Test
    public void timeAndRepeatDaysScheduleTheAlarmsAndTheSwitchCancelsThem() {
        // A damaged value reads as the default days, Monday to Friday.
        GlobalPrefs.getPrefs().edit().putString("reminder_repeat_days", "11").commit();
        ActivityController<ReminderSettingActivity> controller = Robolectric.buildActivity(ReminderSettingActivity.class).setup();
        ReminderSettingActivity screen = controller.get();
        assertEquals("20:00", text(screen, R.id.reminder_time_str));

        screen.findViewById(R.id.reminder_time_str).performClick();
        // Adds the picker fragment that the click committed, so findFragmentByTag can find it.
        screen.getFragmentManager().executePendingTransactions();
        TimePickerDialog picker = (TimePickerDialog) screen.getFragmentManager().findFragmentByTag("timePickerDialog");
        // Calls the listener directly with 07:05 and 0 seconds, as if the user had picked that
        // time in the dialog.
        picker.getOnTimeSetListener().onTimeSet(picker, 7, 5, 0);
        assertEquals("07:05", text(screen, R.id.reminder_time_str));
        assertEquals(7, GlobalPrefs.getPrefs().getInt("reminder_alarm_hour", -1));
        assertEquals(5, GlobalPrefs.getPrefs().getInt("reminder_alarm_minute", -1));
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = alarmsByDay();
        assertEquals("[1, 2, 3, 4, 5]", alarms.keySet().toString());
        for (int day = 1; day <= 5; day++) {
            assertEquals(nextOccurrence(day, 7, 5), alarms.get(day).triggerAtTime / 1000);
        }

        // Saturday on, Monday off.
        screen.findViewById(R.id.reminder_repeat_btn6).performClick();
        screen.findViewById(R.id.reminder_repeat_btn1).performClick();
        // One flag per weekday, Monday first: "0111110" means Monday off, Tuesday to Saturday on,
        // and Sunday off.
        assertEquals("0111110", GlobalPrefs.getPrefs().getString("reminder_repeat_days", null));
        alarms = alarmsByDay();
        assertEquals("[2, 3, 4, 5, 6]", alarms.keySet().toString());
        assertEquals(nextOccurrence(6, 7, 5), alarms.get(6).triggerAtTime / 1000);

        screen.findViewById(R.id.reminder_switch_btn).performClick();
        assertFalse(GlobalPrefs.getPrefs().getBoolean("reminder_alarm_on", true));
        // Switching off cancels every reminder alarm, so none carries the reminder action any
        // more.
        assertTrue(alarmsByDay().isEmpty());
        // Days picked while off are only stored; switching on sets every picked day.
        screen.findViewById(R.id.reminder_repeat_btn7).performClick();
        assertTrue(alarmsByDay().isEmpty());
        screen.findViewById(R.id.reminder_switch_btn).performClick();
        assertEquals("[2, 3, 4, 5, 6, 7]", alarmsByDay().keySet().toString());
        controller.pause().stop().destroy();
    }

    /** The reminder alarms by their request code, the weekday 1 (Monday) to 7 (Sunday). */
    private Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarmsByDay() {
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> byDay = new TreeMap<>();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Only alarms with the reminder action are kept, so any other alarm the app sets does
            // not show up under a weekday.
            if ("slim.women.fitness.workout.alarm.REMIND".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                byDay.put(shadowOf(alarm.operation).getRequestCode(), alarm);
            }
        }
        return byDay;
    }

    /** The first hh:mm:01 on that weekday after now, in epoch seconds. */
    private static long nextOccurrence(int day, int hour, int minute) {
        ZonedDateTime now = ZonedDateTime.now();
        // nextOrSame keeps today when today is that weekday. For example, at Wednesday 21:00 an
        // alarm for Wednesday at 20:00:01 is already past, so a week is added.
        ZonedDateTime at = now.with(TemporalAdjusters.nextOrSame(DayOfWeek.of(day)))
                .withHour(hour).withMinute(minute).withSecond(1).withNano(0);
        return (at.isAfter(now) ? at : at.plusWeeks(1)).toEpochSecond();
    }

    private static String text(ReminderSettingActivity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }
}
