package slim.women.fitness.workout.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import java.util.Calendar;

import slim.women.fitness.workout.MainActivity;
import slim.women.fitness.workout.R;

public class AlarmScheduler {
    public static final String TAG = "a";

    /**
     * Re-arms the alarm from the received intent. The request code is the intent's id extra, so
     * the new alarm replaces the one set earlier under the same id.
     */
    public static void rescheduleAlarm(Context context, long triggerAtMillis, Intent intent){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = PendingIntent.getBroadcast(
                context,
                intent.getIntExtra("id", 0),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Only KitKat and later re-arm here. Older releases use the setRepeating branch in
        // scheduleAlarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }

    /**
     * The action, receiver class and request code must match those used in scheduleAlarm, or
     * cancel finds no alarm to remove. Extras take no part in the match.
     */
    public static void cancelAlarm(Context context, String action, int id) {
        Intent intent = new Intent(action);
        intent.setClass(context, ReminderAlarmReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(operation);
        Log.d(TAG, "alarm cancel: " + id);
    }

    public static void cancelReminder(Context context, int id) {
        cancelAlarm(context, "slim.women.fitness.workout.alarm.REMIND", id);
    }

    /**
     * 2 selects the weekly interval. dayOfWeek serves as both the request code and the target day, so
     * each day of the week holds one alarm. Exceptions are swallowed.
     */
    public static void setWeeklyAlarm(Context context, int dayOfWeek, int hourOfDay, int minuteOfHour){
        try {
            scheduleAlarm(context, 2, hourOfDay, minuteOfHour, dayOfWeek, dayOfWeek);
        }catch (Exception e){

        }
    }

    /**
     * repeatType picks the repeat: 1 is daily, 2 is weekly, and anything else leaves the interval
     * at 0. dayOfWeek is the target day (1 = Monday to 7 = Sunday, or 0 for daily). requestCode is the request
     * code and the id extra.
     */
    public static void scheduleAlarm(Context context, int repeatType, int hourOfDay, int minuteOfHour, int requestCode, int dayOfWeek){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long intervalMillis = 0L;
        Calendar calendar = Calendar.getInstance();
        /*
        every week just need single one alarm,
        and must make sure that first trigger time bigger than System.currentTime
         */
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
        // Today's date at the chosen hour and minute, one second past. This may already lie in the
        // past; computeNextTrigger moves it forward.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minuteOfHour);
        calendar.set(Calendar.SECOND,1);
        switch (repeatType){
            case 1:
                intervalMillis = AlarmManager.INTERVAL_DAY;
                break;
            case 2:
                intervalMillis = AlarmManager.INTERVAL_DAY * 7;
                break;
        }
        // The action, class and requestCode must agree with cancelAlarm and rescheduleAlarm so the same
        // PendingIntent is found and replaced.
        Intent intent = new Intent("slim.women.fitness.workout.alarm.REMIND");
        intent.setClass(context,ReminderAlarmReceiver.class);
        intent.putExtra("intervalMillis", intervalMillis);
        intent.putExtra("id", requestCode);
        // FLAG_CANCEL_CURRENT replaces any earlier alarm under this requestCode instead of adding a second
        // one.
        PendingIntent operation = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setExact delivers at the chosen time. It fires once, so ReminderAlarmReceiver re-arms
            // it.
            am.setExact(AlarmManager.RTC_WAKEUP, computeNextTrigger(dayOfWeek, calendar.getTimeInMillis()), operation);
        } else if (repeatType == 0) {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, computeNextTrigger(dayOfWeek, calendar.getTimeInMillis()), intervalMillis, operation);
        }
        // Recomputed only for the log line; the alarm is already set.
        calendar.setTimeInMillis(computeNextTrigger(dayOfWeek, calendar.getTimeInMillis()));
        Log.d(TAG,"alarm set: week: " + dayOfWeek + " " + calendar.getTime());
    }

    /**
     * From Android 8.0 the receiver is registered at runtime for the REMIND action. The
     * "workout_reminder" channel is also created here.
     */
    public static void registerReminderReceiver(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0
            Log.d(TAG,"api >= 26 registered broadcast dynamically");
            context.registerReceiver(new ReminderAlarmReceiver(), new IntentFilter("slim.women.fitness.workout.alarm.REMIND"));
            createNotificationChannel(context);
        }
    }

    /**
     * Moves a today-based time forward to the next occurrence. With dayOfWeek 0 the alarm is daily, and
     * a passed time moves one day on. Otherwise dayOfWeek runs 1 = Monday to 7 = Sunday.
     */
    private static long computeNextTrigger(int dayOfWeek, long nextTrigger) {
        if (dayOfWeek == 0) {
            // If this repeating alarm happens daily and last instance has passed
            // Schedule for the next day
            if (nextTrigger <= System.currentTimeMillis()) {
                nextTrigger += AlarmManager.INTERVAL_DAY;
            }
        } else {
            // Calendar numbers Sunday as 1. This remaps to Monday = 1 through Sunday = 7 to match
            // dayOfWeek.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            if (Calendar.SUNDAY == today) {
                today = 7;
            } else if (Calendar.MONDAY == today) {
                today = 1;
            } else if (Calendar.TUESDAY == today) {
                today = 2;
            } else if (Calendar.WEDNESDAY == today) {
                today = 3;
            } else if (Calendar.THURSDAY == today) {
                today = 4;
            } else if (Calendar.FRIDAY == today) {
                today = 5;
            } else if (Calendar.SATURDAY == today) {
                today = 6;
            }
            // On the target day itself, today's time is kept if still ahead; otherwise the alarm
            // moves one week on.
            if(dayOfWeek == today){
                if (nextTrigger <= System.currentTimeMillis()){
                    nextTrigger += AlarmManager.INTERVAL_DAY * 7;
                }
            }else{
                // Wednesday (3) to Friday (5) adds 2 days. Friday (5) to Monday (1) adds 1 - 5 + 7
                // = 3 days. At most 6 days, 518,400,000 ms, so the int product fits.
                if (dayOfWeek > today) {
                    nextTrigger += (dayOfWeek - today) * 24 * 3600 * 1000;
                } else if (dayOfWeek < today) {
                    nextTrigger += (dayOfWeek - today + 7) * 24 * 3600 * 1000;
                } else {
                    nextTrigger = 0L;
                }
            }
        }
        // Finally, return the modified time
        return nextTrigger;
    }

    public static void showReminderNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens MainActivity in a fresh task.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // The channel id must equal the one created in createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "workout_reminder")
                .setSmallIcon(R.drawable.workout_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_desc))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // With the fixed id 88, each reminder replaces the previous one instead of stacking.
        notificationManager.notify(88, builder.build());

    }

    private static void createNotificationChannel(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "workout";
            String description = "Workout Reminder";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("workout_reminder", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
