/*
 * Limits step-count reporting to an analytics event at most about once a day, using a timestamp
 * kept in shared preferences; uploadSteps logs the event and moves the timestamp.
 */
package slim.women.fitness.workout.steps;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.facebook.appevents.AppEventsLogger;

import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.storage.GlobalPrefs;

public class StepUploadThrottle {

    private final SharedPreferences prefs;

    public StepUploadThrottle() {
        prefs = GlobalPrefs.getPrefs();
    }

    public void uploadSteps(int steps) {
        uploadCount(steps);
        setLastUploadMillis(System.currentTimeMillis());
    }

    private void uploadCount(int steps) {
        AppEventsLogger.newLogger(WorkoutApplication.getAppContext()).logEvent("step_count", steps);
    }

    public boolean shouldUpload() {
        long lastUploadMillis = getLastUploadMillis();
        // The very first check only records the time, so the first upload comes more than a day
        // later.
        if (lastUploadMillis == -1) {
            setLastUploadMillis(System.currentTimeMillis());
            return false;
        }

        // With the absolute value, a stored time in the future, such as after a clock change, also
        // clears after a day.
        long interval = Math.abs(System.currentTimeMillis() - lastUploadMillis);
        return interval > DateUtils.DAY_IN_MILLIS;
    }

    private long getLastUploadMillis() {
        return prefs.getLong("step_count_upload_millis", -1);
    }

    private void setLastUploadMillis(long millis) {
        prefs.edit()
                .putLong("step_count_upload_millis", millis)
                .apply();
    }
}
