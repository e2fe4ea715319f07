/*
 * Callers set referrer on a new builder and then call build. Each call reads the app and device
 * fields afresh and stamps the current time, so two calls give different strings.
 */
package com.ixbedor.collect.url;

import android.content.Context;
import android.net.Uri;

import com.ixbedor.device.DeviceInfo;
import com.ixbedor.utils.DeviceUtils;

/**
 * The install-tracking query: the referrer plus the app and device fields, URL-encoded, e.g.
 * "referrer=utm_source%3Dfb...&pkg=...". It runs on the main thread, so it reads no advertising id.
 */
public class TrackingUrlBuilder {
    private Context context;

    public String referrer;

    public TrackingUrlBuilder(Context context) {
        this.context = context;
    }

    /**
     * Uri.Builder percent-encodes each value, so a referrer such as "a=b&c=d" travels as one
     * parameter. getEncodedQuery returns only the part after '?', with no scheme or host.
     */
    public String build() {
        return new Uri.Builder()
                .appendQueryParameter("referrer", orEmpty(referrer))
                .appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("version_name", orEmpty(DeviceInfo.getAppVersionName(context)))
                .appendQueryParameter("version_code", String.valueOf(DeviceUtils.getVersionCode(context)))
                .appendQueryParameter("channel", DeviceUtils.getChannel(context))
                .appendQueryParameter("country", orEmpty(DeviceUtils.getCountryCode(context)))
                .appendQueryParameter("android_id", orEmpty(DeviceUtils.getAndroidId(context)))
                .appendQueryParameter("time", String.valueOf(System.currentTimeMillis()))
                .build().getEncodedQuery();
    }

    /**
     * Null values become "" so that a missing field is still sent as an empty "key=" pair.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
