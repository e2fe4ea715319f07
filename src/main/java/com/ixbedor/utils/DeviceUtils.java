/*
 * Static helpers that collect device and install attributes as strings or ints. Most delegate to
 * DeviceInfo and IdPlaceholder or read Android system services. The methods are independent of
 * each other. The telephony and country lookups fall back to defaults or null rather than
 * throwing, while the screen lookup has no such guard.
 */
package com.ixbedor.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixbedor.device.DeviceInfo;

import java.util.Locale;

public class DeviceUtils {

    /**
     * Delegates to IdPlaceholder, which returns "0" for any context.
     */
    public static String getFixedId(Context context) {
        return IdPlaceholder.getId(context);
    }

    public static String getChannel(Context context) {
        return DeviceInfo.getChannel(context);
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        // Reads the ANDROID_ID secure setting through the content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static int getVersionCode(Context context) {
        return DeviceInfo.getAppVersionCode(context);
    }

    /**
     * 获得国家代码
     */
    public static String getCountryCode(Context context) {
        if (context == null) {
            return null;
        }
        String result = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // The SIM's country comes first. If it is empty, the device locale's country is
                // used, e.g. no SIM with locale en_US yields "US".
                result = telephonyManager.getSimCountryIso();
            }
            if (TextUtils.isEmpty(result)) {
                result = context.getResources().getConfiguration().locale
                        .getCountry();
            }
            if (!TextUtils.isEmpty(result)) {
                // Locale.US keeps upper-casing independent of the device's own locale rules.
                result = result.toUpperCase(Locale.US);
            }
        } catch (Throwable e) {

        }
        // A throwable keeps whatever result held before it, which may be null.
        return result;
    }

    public static String getSimOperator(Context context) {
        // Starting at "000" means a null context, a thrown exception and an empty operator all end
        // as "000".
        String simOperator = "000";
        try {
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getSimOperator gives the SIM provider's MCC followed by MNC as digits.
                simOperator = telephonyManager.getSimOperator();
            }
        } catch (Throwable e) {
        }
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = "000";
        }
        return simOperator;
    }

    /**
     * 获取屏幕的分辨率
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Height comes first, e.g. a 1080x1920 portrait screen gives "1920*1080".
        return (dm.heightPixels + "*" + dm.widthPixels);
    }
}
