/*
 * Builds and controls the ongoing step-counter notification. As a ServiceAction, it sends
 * KeepAliveService an intent with a show-or-close flag. When dispatched, handleService builds the
 * notification from StepCounter's current record and either moves the service to the foreground
 * with it or takes it out of the foreground. showNotification posts the same notification through
 * NotificationManager under the same id 89, so both paths target one notification.
 */
package slim.women.fitness.workout.guard.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.steps.StepActivity;
import slim.women.fitness.workout.steps.StepCounter;
import slim.women.fitness.workout.steps.StepRecord;
import slim.women.fitness.workout.util.SdkUtil;

public class StepNotificationAction extends ServiceAction {

    /**
     * Captured at construction and copied into each intent; handleService reads the intent extra,
     * not this field.
     */
    private boolean shouldShow;
    private final NotificationManager notificationManager;

    public StepNotificationAction(boolean shouldShow) {
        this.shouldShow = shouldShow;
        notificationManager = (NotificationManager) WorkoutApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public String getAction() {
        return "action_step_show_notification";
    }

    /**
     * Overridden to add the show-or-close extra; unlike the base version, it skips the
     * empty-action check because the action here is a fixed non-empty string.
     */
    @Override
    public Intent createActionIntent() {
        Intent intent = createIntent();
        intent.setAction(getAction());
        intent.putExtra("extra_show_or_close", shouldShow);
        return intent;
    }

    @Override
    public void handleService(final Service service, Intent intent) {
        final Notification notification = buildNotification();
        // With no current step record, no notification is built, and the service is neither
        // started in nor stopped from the foreground, even for a close request.
        if (notification != null) {
            // Defaults to true, so an intent without the extra shows the notification.
            if (intent.getBooleanExtra("extra_show_or_close", true)) {
                service.startForeground(89, notification);
            } else {
                service.stopForeground(true);
            }
        }

    }

    public Notification buildNotification() {
        StepCounter stepCounter = StepCounter.getInstance();
        StepRecord stepRecord = stepCounter.getCurrentRecord();
        if (stepRecord == null) {
            return null;
        }
        Context context = WorkoutApplication.getAppContext();
        int steps = stepRecord.getSteps();
        int stepTarget = stepCounter.getStepTarget();
        // Truncated percentage of the target: for example, 2500 steps of a 10000 target gives 25.
        int stepPercent = (int) ((steps * 100.0f) / stepTarget);
        // Progress below 1% is shown as 1%: 40 steps of 10000 gives 0.4, truncated to 0, then
        // raised to 1, so a day with steps never shows 0%.
        if (stepPercent == 0 && steps > 0) {
            stepPercent = 1;
        }
        String stepsText = String.valueOf(steps);
        String targetText = String.valueOf(stepTarget);

        String contentText = context.getResources().getString(R.string.steps_notification_daily_steps);
        // Request code 1 with FLAG_UPDATE_CURRENT makes each build reuse and refresh the same
        // PendingIntent to StepActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, StepActivity.createIntent(context, 1), PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = createNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_step_content_layout);
        remoteViews.setTextViewText(R.id.line2, stepsText);
        remoteViews.setTextViewText(R.id.line3, targetText);
        remoteViews.setProgressBar(R.id.progress_bar, 100, stepPercent, false);
        remoteViews.setTextViewText(R.id.progress_text, stepPercent + "%");

        // DecoratedCustomViewStyle keeps the system header and icon around the custom RemoteViews
        // layout.
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews);

        // Ongoing and not auto-cancelled, so the notification stays when swiped or tapped;
        // setShowWhen(false) hides the timestamp.
        builder.setSmallIcon(R.drawable.step_notification_small_icon)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setOngoing(true)
                .setLocalOnly(true)
                .setTicker(contentText);
        builder.setContentIntent(contentIntent);
        return builder.build();
    }

    // Notification channels exist only on Android O and later; older versions get an empty id.
    public static String createNotificationChannel(Context context) {
        // The channel id is the package name; creating a channel with an existing id does not
        // duplicate it, so this can run on every build.
        if (SdkUtil.isOreoOrLater()) {
            String packageName = context.getPackageName();
            NotificationChannel channel = new NotificationChannel(packageName, "Step Counter", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            return packageName;
        }
        return "";
    }

    /**
     * Posts or replaces notification 89 without changing the service's foreground state, and does
     * nothing when there is no current record.
     */
    public void showNotification() {
        Notification notification = buildNotification();
        if (notification != null) {
            notificationManager.notify(89, notification);
        }
    }
}
