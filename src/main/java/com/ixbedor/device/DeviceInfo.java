/*
 * Static holder of app install facts: the version name and code of the calling package, read from
 * PackageManager, and a channel string that is defaulted on use. The package lookups catch every
 * exception and return an empty string or 0 instead of failing.
 */
package com.ixbedor.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class DeviceInfo {
    public static String appId = "";
    private static String channel;
    private static int buildNumber;
    public static Set<String> cachedFiles = new HashSet<>();
    /**
     * Accepts only names made entirely of ASCII digits, e.g. "123" but not "12a" or an empty name.
     */
    private static final FilenameFilter numericNameFilter = new FilenameFilter() {
        private Pattern pattern = Pattern.compile("^[0-9]+$");

        @Override
        public boolean accept(File dir, String name) {
            return pattern.matcher(name).matches();
        }
    };

    /**
     * Reads the calling package's own entry with flags 0, so no extra package data is requested.
     */
    public static String getAppVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 返回渠道号，未设置或为"1"时使用默认值"200"
     */
    public static String getChannel(Context context) {
        // channel is private and assigned only here, so every call returns "200" and the context
        // argument goes unused.
        if (channel == null || "1".equals(channel)) {

            channel = "200";
        }
        return channel;
    }

}
