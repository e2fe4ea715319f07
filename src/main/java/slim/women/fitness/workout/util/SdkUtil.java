package slim.women.fitness.workout.util;

import android.os.Build;

/**
 * API level checks.
 */
public class SdkUtil {

    /**
     * The step screens and the drawer entry are shown only where steps can be counted.
     */
    public static boolean isStepsEnabled() {
        return isStepCounterSupported();
    }

    /**
     * The step counter sensor type (TYPE_STEP_COUNTER) exists from KitKat (API 19) on.
     */
    public static boolean isStepCounterSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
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
