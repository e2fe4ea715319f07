package com.obbetix.base;

import android.content.SharedPreferences;

public class BasePrefs {
    /**
     * Same "base_sp" file that GeoStore writes, so keys in both classes must not clash. Mode 0 is
     * MODE_PRIVATE.
     */
    public static SharedPreferences getPrefs() {
        return AppHelper.getAppContext().getSharedPreferences("base_sp", 0);
    }
}
