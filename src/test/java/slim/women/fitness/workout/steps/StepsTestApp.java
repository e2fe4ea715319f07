package slim.women.fitness.workout.steps;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.format.DateUtils;

import com.obbetix.base.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.guard.service.KeepAliveService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app of every test (robolectric.properties), on a device with a step counter: the sensor
 * exists before WorkoutApplication.onCreate starts StepCounter. Static singletons outlive a test in
 * the same JVM, so the shared StepCounter and ProgressStore are made anew first.
 */
public class StepsTestApp extends WorkoutApplication {

    @Override
    public void onCreate() {
        sensors(this).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        renewCounter();
        super.onCreate();
        renew(ProgressStore.class);
    }

    /** The sensor reports the steps counted since the device booted. */
    public static void walk(int stepsSinceBoot) {
        SensorManager manager = (SensorManager) getAppContext().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER))
                .setValues(new float[] {stepsSinceBoot}).setTimestamp(0).build());
    }

    /**
     * The app's clock: with the app's packages instrumented (see the tests' Config), Robolectric
     * runs it, starting at 1970-01-01, and idling the main looper lets time pass.
     */
    public static long now() {
        return ShadowSystem.currentTimeMillis();
    }

    public static long today() {
        return TimeUtils.toDays(now());
    }

    /** The counter loads today's record in the background after the app starts. */
    public static void awaitToday() throws Exception {
        waitUntil(() -> StepCounter.getInstance().getCurrentRecord() != null);
    }

    /** Here the sensor reports its total when the app registers, before today's record loads. */
    public static void startCounting(int stepsSinceBoot) throws Exception {
        walk(stepsSinceBoot);
        awaitToday();
    }

    /** Lets the clock run to the next local midnight plus offsetMillis (which may be negative). */
    public static void idleUntilMidnight(long offsetMillis) {
        long now = now();
        long midnight = (TimeUtils.toDays(now) + 1) * DateUtils.DAY_IN_MILLIS - TimeZone.getDefault().getOffset(now);
        ShadowLooper.idleMainLooper(midnight + offsetMillis - now, TimeUnit.MILLISECONDS);
    }

    /** Lets the clock run to just past local midnight and fires the app's midnight alarm. */
    public static void passMidnight() {
        idleUntilMidnight(1000);
        fireMidnightAlarm();
    }

    /** The alarm starts KeepAliveService with the midnight action, as AlarmManager would. */
    public static ScheduledAlarm fireMidnightAlarm() {
        AlarmManager alarms = (AlarmManager) getAppContext().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("action_midnight".equals(intent.getAction())) {
                ServiceController<KeepAliveService> service = Robolectric.buildService(KeepAliveService.class, intent);
                service.create().startCommand(0, 1).destroy();
                return alarm;
            }
        }
        throw new AssertionError("no midnight alarm");
    }

    /** Background threads (the app's thread pool, AsyncTasks) finish while the main looper idles. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    /** A new process: the counter is made anew and started as the app starts it. */
    public static void restartCounter(int stepsSinceBoot) throws Exception {
        for (SensorEventListener listener : new ArrayList<>(sensors(getAppContext()).getListeners())) {
            ((SensorManager) getAppContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(listener);
        }
        renewCounter();
        StepCounter.getInstance().start(getAppContext());
        startCounting(stepsSinceBoot);
    }

    private static ShadowSensorManager sensors(Context context) {
        return shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    /** A StepCounter not yet started, as in a new process. */
    public static void renewCounter() {
        Object old = renew(StepCounter.class);
        if (EventBus.getDefault().isRegistered(old)) {
            EventBus.getDefault().unregister(old);
        }
    }

    /** Makes a holder-held singleton anew, as a new process would. */
    public static Object renew(Class<?> type) {
        try {
            Field field = Class.forName(type.getName() + "$InstanceHolder").getDeclaredField("instance");
            field.setAccessible(true);
            Object old = field.get(null);
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            field.set(null, constructor.newInstance());
            return old;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
