package com.ixbedor.collect.data;

import android.content.Context;
import android.os.Build;

import com.ixbedor.device.DeviceInfo;
import com.ixbedor.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device and app fields that every stat record carries.
 */
public class CommonParams {

    /**
     * The fields that need no context, as a JSON string; kept with each queued record.
     */
    public static String getParams() {
        return base().toString();
    }

    /**
     * A record's JSON, started with the common fields and the app's own.
     */
    static JSONObject newRecord(Context context) throws JSONException {
        JSONObject json = base();
        json.put("pkg", context.getPackageName());
        json.put("version_name", DeviceInfo.getAppVersionName(context));
        json.put("version_code", DeviceUtils.getVersionCode(context));
        json.put("channel", DeviceUtils.getChannel(context));
        json.put("country", DeviceUtils.getCountryCode(context));
        json.put("android_id", DeviceUtils.getAndroidId(context));
        return json;
    }

    private static JSONObject base() {
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", DeviceInfo.appId);
            json.put("os", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk_int", Build.VERSION.SDK_INT);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("language", Locale.getDefault().getLanguage());
            json.put("timezone", TimeZone.getDefault().getID());
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
