/*
 * Keeps daily step totals up to date from a running sensor count delivered on the event bus. Each
 * save turns the gap between the latest count and a baseline kept in preferences into steps and
 * active time, adds them to a day's record, then moves the baseline forward. Saves run 30 seconds
 * after steps arrive, at each midnight or screen-on event, and once after the initial background
 * load. Range queries, distance and calorie estimates and a daily upload read the resulting
 * records, and start must run before any of them because it creates the collaborators.
 */
package slim.women.fitness.workout.steps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.DateUtils;

import com.obbetix.base.TimeUtils;
import com.obbetix.events.ScreenOnEvent;

import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.MidnightEvent;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.util.unit.Measurement;
import slim.women.fitness.workout.guard.service.ServiceActionDispatcher;
import slim.women.fitness.workout.guard.service.StepNotificationAction;
import slim.women.fitness.workout.progress.PersonalMetrics;
import slim.women.fitness.workout.steps.model.StepCacheLoadedEvent;
import slim.women.fitness.workout.steps.model.StepResetEvent;
import slim.women.fitness.workout.steps.model.StepEvent;
import slim.women.fitness.workout.steps.sensor.StepSensor;
import slim.women.fitness.workout.storage.GlobalPrefs;

public class StepCounter {

    private StepSensor stepSensor;
    private StepRecordStore recordStore;
    private SharedPreferences prefs;

    /**
     * Bound to the looper of whichever thread first calls getInstance, which must have one. Only
     * the pending save is posted here, so onDayChanged can clear everything on it.
     */
    private Handler handler = new Handler();
    private boolean saveScheduled;

    private int sensorSteps;
    private long currentDay;

    /**
     * Snapshot of the last save, which getCurrentRecord uses to add steps not yet saved.
     */
    private StepRecord lastRecord;
    private int savedSensorSteps;

    private ActiveTimeTracker activeTimer;
    private StepNotificationAction notifyGuard;
    private StepNotificationAction silentGuard;
    private StepUploadThrottle uploadThrottle;

    /**
     * Warms the record cache for the last seven days off the main thread, then saves, announces
     * the loaded cache and starts the guard on the main thread. An AsyncTask executes only once,
     * so start may be called only once.
     */
    @SuppressLint("StaticFieldLeak")
    private AsyncTask<Void, Void, Void> initTask = new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... voids) {
            getTodayRecord();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            saveCurrentSteps();
            EventBus.getDefault().post(StepCacheLoadedEvent.INSTANCE);
            startGuard();
        }
    };

    private final static class InstanceHolder {
        private static StepCounter instance = new StepCounter();
    }

    public static StepCounter getInstance() {
        return InstanceHolder.instance;
    }

    private StepCounter() {
    }

    public void start(Context context) {
        EventBus.getDefault().register(this);
        uploadThrottle = new StepUploadThrottle();

        stepSensor = new StepSensor();
        stepSensor.start();

        recordStore = new StepRecordStore();
        prefs = GlobalPrefs.getPrefs();

        activeTimer = new ActiveTimeTracker();
        notifyGuard = new StepNotificationAction(true);
        silentGuard = new StepNotificationAction(false);

        currentDay = today();
        scheduleInitialLoad();
        uploadIfDue();
    }

    private void scheduleInitialLoad() {
        initTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepChanged(StepEvent event) {
        // The count is treated as a running total, since saveRecord subtracts the stored baseline
        // from it.
        sensorSteps = event.getCount();
        activeTimer.onStepDetected(sensorSteps);
        scheduleSave();
        refreshNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenOn(ScreenOnEvent event) {
        onDayChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMidnight(MidnightEvent event) {
        onDayChanged();
    }

    /**
     * Any pending save is dropped in favour of the immediate ones below. Steps since the last save
     * go to currentDay, which is the old day after midnight; the second save then writes today's
     * record, adding nothing because the baseline was just moved. On a screen-on within the same
     * day, both saves hit the same record.
     */
    private void onDayChanged() {
        if (saveScheduled) {
            saveScheduled = false;
            handler.removeCallbacksAndMessages(null);
        }
        saveRecord(currentDay);
        saveCurrentSteps();
        refreshNotification();
        currentDay = today();
        EventBus.getDefault().post(StepResetEvent.INSTANCE);
    }

    public StepRecord getTodayRecord() {
        long today = today();
        return recordStore.getRecord(today);
    }

    public SortedMap<Long, StepRecord> getWeekRecords() {
        long today = today();
        long weekAgo = today - 6;

        return recordStore.getRecords(weekAgo, today);
    }

    public SortedMap<Long, StepRecord> getRecordsSinceInstall() {
        long installDays = installDay();
        long today = today();

        // An install day after today, such as after a clock change, yields an empty map instead of
        // an inverted range.
        if (installDays > today) {
            return new TreeMap<>();
        }

        long weekAgo = today - 6;

        long dateFrom = Math.max(weekAgo, installDays);

        return recordStore.getRecords(dateFrom, today);
    }

    public SortedMap<Long, StepRecord> getPastRecords() {
        long installDays = installDay();
        long today = today();

        // If the app was installed today there is no past day, and today-1 would precede
        // installDays.
        if (installDays >= today) {
            return new TreeMap<>();
        }

        return recordStore.getRecords(installDays, today - 1);
    }

    public SortedMap<Long, StepRecord> getAllRecords() {
        long installDays = installDay();
        long today = today();

        // An install day later than today inverts the range, and the store then throws
        // IllegalArgumentException.
        return recordStore.getRecords(installDays, today);
    }

    private long today() {
        return TimeUtils.toDays(System.currentTimeMillis());
    }

    private long installDay() {
        long installMillis = AppUtils.getFirstInstallMillis();
        return TimeUtils.toDays(installMillis);
    }

    private void saveCurrentSteps() {
        long today = today();
        saveRecord(today);
    }

    private void saveRecord(long day) {
        StepRecord dayRecord = recordStore.getRecord(day);
        int dayRecordSteps = dayRecord != null ? dayRecord.getSteps() : 0;

        // Steps since the last save are measured against the stored sensor baseline.
        int initSteps = prefs.getInt("step_count_system_init", 0);
        // A baseline of 0 counts nothing and only seeds the baseline, and a count below the
        // baseline counts 0. For example, a baseline of 1000, a count of 1250 and 3000 stored
        // steps give 3250, and 1250 becomes the new baseline.
        int steps = initSteps == 0
                ? 0
                : Math.max(sensorSteps - initSteps, 0);

        int totalSteps = dayRecordSteps + steps;
        long dayRecordActiveMillis = dayRecord != null
                ? dayRecord.getActiveMillis()
                : 0;
        // takeActiveMillis empties the tracker, so the time lands in one record only.
        long activeMillis = clampSpeed(steps, activeTimer.takeActiveMillis()) + dayRecordActiveMillis;
        StepRecord record = new StepRecord(day, totalSteps, activeMillis);
        recordStore.addRecord(record);

        // The baseline moves only after the record is stored, so each sensor step is counted once.
        prefs.edit()
                .putInt("step_count_system_init", sensorSteps)
                .apply();

        lastRecord = record;
        savedSensorSteps = sensorSteps;
    }

    private void scheduleSave() {
        // Later steps do not push back a pending save, so a step waits at most 30 s to be stored.
        if (!saveScheduled) {
            saveScheduled = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveCurrentSteps();
                    saveScheduled = false;
                }
            }, 30 * DateUtils.SECOND_IN_MILLIS);
        }
    }

    public StepRecord getCurrentRecord() {
        if (lastRecord == null) {
            return null;
        }

        // Last saved total plus sensor steps since that save, counted as saveRecord counts them:
        // against a baseline of 0 nothing counts yet. Null until the first save.
        int steps = lastRecord.getSteps() + (savedSensorSteps == 0 ? 0 : sensorSteps - savedSensorSteps);
        return new StepRecord(today(), steps, lastRecord.getActiveMillis());
    }

    public void setStepTarget(int stepTarget) {
        prefs.edit()
                .putInt("step_target", stepTarget)
                .apply();
    }

    public int getStepTarget() {
        return prefs.getInt("step_target", 10000);
    }

    public boolean isStepNotificationEnabled() {
        return prefs.getBoolean("step_notification_enable", false);
    }

    public boolean isFirstNotificationEnabled() {
        return prefs.getBoolean("step_first_notification_enable", false);
    }

    public void setFirstNotificationEnabled(boolean enable) {
        prefs.edit()
                .putBoolean("step_first_notification_enable", enable)
                .apply();
    }

    public void setStepNotificationEnabled(boolean enable) {
        prefs.edit()
                .putBoolean("step_notification_enable", enable)
                .apply();
    }

    public void startSilentGuard() {
        ServiceActionDispatcher.startAction(silentGuard);
    }

    public void startGuard() {
        if (isStepNotificationEnabled()) {
            ServiceActionDispatcher.startAction(notifyGuard);
        }
    }

    public void refreshNotification() {
        if (isStepNotificationEnabled()) {
            notifyGuard.showNotification();
        }
    }

    public int stepsToDistance(int steps) {
        return steps * getStrideLength();
    }

    // Stride length in centimetres, estimated from body height.
    public int getStrideLength() {
        float height = PersonalMetrics.getInstance().getHeight();
        if (height < 0) {
            return 65;
        }

        // For example, a height of 160 gives (int) 66.08 = 66 cm, so 1000 steps are 66000 cm.
        return (int) (height * 0.413f);
    }

    private static final float CALORIE_PER_KILOMETER_PER_KILOGRAM = 0.8214f;

    public float estimateCalories(int steps) {
        float weight = PersonalMetrics.getInstance().getWeight();
        if (weight < 0) {
            weight = 55;
        }

        int distanceCm = stepsToDistance(steps);
        float distanceKm = new Measurement(distanceCm, Measurement.Unit.CM)
                .convertTo(Measurement.Unit.KM)
                .getValue();

        // For example, a weight of 55 and 10000 steps at 66 cm (6.6 km) give 55 × 6.6 × 0.8214 ≈
        // 298.2.
        return weight * distanceKm * CALORIE_PER_KILOMETER_PER_KILOGRAM;
    }

    public void uploadIfDue() {
        if (uploadThrottle.shouldUpload()) {
            SortedMap<Long, StepRecord> week = getPastRecords();
            if (week == null || week.isEmpty()) {
                return;
            }

            // This is yesterday's record, because getPastRecords fills every day up to today-1.
            StepRecord record = week.get(week.lastKey());
            int steps = record.getSteps();
            uploadThrottle.uploadSteps(steps);
        }
    }

    // More than four steps per second is implausible; assume 500 ms per step instead.
    private long clampSpeed(int steps, long millis) {
        // With 0 ms and some steps the speed is infinite, so the 500 ms rule applies; 0 steps in 0
        // ms give NaN, which fails the test and returns 0. For example, 300 steps in 60000 ms is 5
        // per second, so 150000 ms is used.
        float speedMps = steps / (millis / 1000f);
        if (speedMps > 4.0f) {
            return steps * 500;
        }

        return millis;
    }
}
