package com.obbetix.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePrefs {
    /**
     * Same "base_sp" file that GeoStore writes, so keys in both classes must not clash.
     */
    public static SharedPreferences getPrefs() {
        return AppHelper.getAppContext().getSharedPreferences("base_sp", Context.MODE_PRIVATE);
    }
}
