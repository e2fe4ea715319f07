/*
 * Keeps a history of app version codes in a separate preferences file, mapping each code to the
 * wall-clock millis when it was first recorded. recordVersion() adds an entry only when the
 * installed code differs from the greatest recorded one. The getters read a sorted view that is
 * built once from that file and cached in a static field. recordVersion() does not update that
 * cache, so a version written after the first read is not seen by the getters until the process
 * restarts.
 */
package com.obbetix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class VersionTracker {
    /**
     * Null until a read finds entries; an empty file leaves it null, so the next call reads the
     * file again.
     */
    private static SortedMap<String, Long> versionTimes;

    public static SharedPreferences getPrefs() {
        return AppHelper.getAppContext().getSharedPreferences("app_versions_sp", Context.MODE_PRIVATE);
    }

    /**
     * Returns the numeric versionCode as a string, or null when the package lookup throws.
     */
    private static String getVersionCode(Context context) {
        String versionCode = null;
        try {
            versionCode =
                    String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static void recordVersion() {
        String current = getVersionCode(AppHelper.getAppContext());
        VersionInfo lastVersion = getLatestVersion();
        // With an unknown code nothing is written. Any code other than the greatest one gets an
        // entry, including a downgrade, and a code that is already stored has its time
        // overwritten.
        if (current != null) {
            if (lastVersion == null) {
                getPrefs().edit().putLong(current, System.currentTimeMillis()).apply();
            } else if (!TextUtils.equals(current, lastVersion.getVersion())) {
                getPrefs().edit().putLong(current, System.currentTimeMillis()).apply();
            }
        }
    }

    /**
     * Get all recorded versions sorted by version code (numeric order, so 10 follows 9); the result
     * is cached after the first read.
     */
    public static SortedMap<String, Long> getAllVersions() {
        if (versionTimes != null) {
            return versionTimes;
        }

        Map<String, ?> sharedPreferenceMap = getPrefs().getAll();

        if (sharedPreferenceMap == null || sharedPreferenceMap.isEmpty()) {
            return null;
        }

        // Keys of different lengths compare by length, so "100" against "99" gives 3 - 2 = 1 and
        // 100 sorts last; keys of equal length compare by characters.
        versionTimes = new TreeMap<String, Long>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
            }
        });

        Set<? extends Map.Entry<String, ?>> entrySet = sharedPreferenceMap.entrySet();

        for (Map.Entry<String, ?> entry : entrySet) {
            String key = entry.getKey();
            // The cast expects every entry in the file to be a long, as recordVersion writes them;
            // an entry of any other type throws ClassCastException here.
            Long value = (Long) entry.getValue();

            versionTimes.put(key, value);
        }

        return versionTimes;
    }

    /**
     * Null when nothing is recorded; "latest" means the greatest version code.
     */
    public static VersionInfo getLatestVersion() {
        SortedMap<String, Long> versionTimes = getAllVersions();

        if (versionTimes == null || versionTimes.isEmpty()) {
            return null;
        }

        String lastKey = versionTimes.lastKey();
        return new VersionInfo(lastKey, versionTimes.get(lastKey));
    }

    /**
     * Returns the smallest recorded code and its first-seen time, or null when nothing is
     * recorded.
     */
    public static VersionInfo getEarliestVersion() {
        SortedMap<String, Long> versionTimes = getAllVersions();

        if (versionTimes == null || versionTimes.isEmpty()) {
            return null;
        }

        String firstKey = versionTimes.firstKey();
        return new VersionInfo(firstKey, versionTimes.get(firstKey));
    }

    /**
     * True only when the cached view holds at least two distinct version codes.
     */
    public static boolean hasMultipleVersions() {
        SortedMap<String, Long> versionTimes = getAllVersions();

        if (versionTimes == null || versionTimes.isEmpty()) {
            return false;
        }

        if (versionTimes.size() == 1) {
            return false;
        }

        return true;
    }

    /**
     * Read-only pair of a version code string and the millis when that code was first recorded.
     */
    public static class VersionInfo {
        private String version;
        private Long time;

        public VersionInfo(String version, Long time) {
            this.version = version;
            this.time = time;
        }

        public String getVersion() {
            return version;
        }

        public Long getTime() {
            return time;
        }
    }
}
