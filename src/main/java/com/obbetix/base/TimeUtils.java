package com.obbetix.base;

import android.content.SharedPreferences;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
    /**
     * Convert milliseconds to days in the default time zone, summer time included.
     */
    public static long toDays(long millis) {
        TimeZone tz = TimeZone.getDefault();
        return (millis + tz.getOffset(millis)) / (1000 * 60 * 60 * 24);
    }

    /**
     * Converts a long representing milliseconds to a human - readable duration.
     * Assuming 3720000 ms input, output format: "1h 2m 0s"; under an hour the
     * hours are left out.
     */
    public static String formatDuration(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1);
        return hours == 0 ? String.format(Locale.US, "%dm %ds", minutes, seconds) :
                String.format(Locale.US, "%dh %dm %ds", hours, minutes, seconds);
    }

    /**
     * If no install time is stored, the default is now, the difference is 0 and this returns
     * false. The 24L keeps the product in long, so large day counts do not overflow int.
     */
    public static boolean isInstalledFor(int days) {
        SharedPreferences sp = BasePrefs.getPrefs();
        long current = System.currentTimeMillis();

        return current - sp.getLong("app_first_install_millis", current) > days * 24L * 60 * 60 * 1000L;
    }
}
