package slim.women.fitness.workout.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import slim.women.fitness.workout.WorkoutApplication;

/**
 * API level and device feature checks.
 */
public class SdkUtil {

    /**
     * The step screens and the drawer entry are shown only where steps can be counted.
     */
    public static boolean isStepsEnabled() {
        return isStepCounterSupported();
    }

    /**
     * The hardware step counter sensor (TYPE_STEP_COUNTER, API 19) must be present.
     */
    public static boolean isStepCounterSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        SensorManager sensorManager = (SensorManager) WorkoutApplication.getAppContext()
                .getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }

    /**
     * From Oreo (API 26) a service started from the background must be a foreground service.
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * AlarmManager.setExact exists from KitKat (API 19) on.
     */
    public static boolean supportsExactAlarms() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
