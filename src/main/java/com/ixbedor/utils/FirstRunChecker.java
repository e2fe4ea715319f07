/*
 * Reports whether this is the first call ever against the app's default preferences, flipping a
 * stored flag so that later calls return false.
 */
package com.ixbedor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FirstRunChecker {

    public static boolean isFirstRun(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences != null) {
            boolean isFirstRun = sharedPreferences.getBoolean("is_first_run", true);
            if (isFirstRun) {
                // The flag is cleared on the first read itself, so only one caller per install
                // sees true, even if that caller's first-run work later fails.
                sharedPreferences.edit().putBoolean("is_first_run", false).apply();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
