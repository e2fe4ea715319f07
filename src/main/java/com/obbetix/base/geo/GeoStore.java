/*
 * Lazily created singleton that stores IP geolocation results, the country code and a VPN flag in
 * the shared "base_sp" preferences file. The geo and VPN timestamps are compared against a 24-hour
 * window to decide freshness. The preferences handle comes from AppHelper's context, so
 * AppHelper.init must run before getInstance() or any accessor.
 */
package com.obbetix.base.geo;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetix.base.AppHelper;

public class GeoStore {
    private static GeoStore instance;
    private static final Object lock = new Object();

    private SharedPreferences prefs;

    public static GeoStore getInstance(){
        // The check is repeated inside the lock so that two threads racing here still create only
        // one instance.
        if(instance==null){
            synchronized (lock){
                if(instance==null){
                    instance = new GeoStore();
                }
            }
        }

        return instance;
    }

    private GeoStore() {
        init(AppHelper.getAppContext());
    }

    /**
     * Starts GeoLookupTask; any exception thrown while starting it is swallowed.
     */
    public static void fetchGeoAsync() {
        try {
            new GeoLookupTask().execute();
        } catch (Exception e) {

        }
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("base_sp", 0);
    }

    /**
     * Opens the file again when prefs is still null, so every accessor works even if init was
     * never called directly.
     */
    private void ensureInit() {
        if (prefs == null) {
            init(AppHelper.getAppContext());
        }
    }

    public void saveLocation(double latitude, double longitude) {
        ensureInit();
        prefs.edit().putString("ip_latitue", "" + latitude).apply();
        prefs.edit().putString("ip_longitude", "" + longitude).commit();

        // Saving coordinates also sets the timestamp, so the location counts as fresh for 24 hours
        // from now.
        saveGeoTime(System.currentTimeMillis());
    }

    public void saveGeoTime(long timestamp) {
        ensureInit();
        prefs.edit().putLong("geo_updatetime", timestamp).apply();
        prefs.edit().putLong("geo_updatetime", timestamp).commit();
    }

    public boolean isGeoFresh() {
        ensureInit();
        long last = prefs.getLong("geo_updatetime", -1);
        // When nothing is stored, last is -1, so -1 + 86400000 lies far in the past and the method
        // returns false.
        return (last + 86400000L > System.currentTimeMillis());
    }

    public void saveCountryCode(String code) {
        ensureInit();
        prefs.edit().putString("country_code", code).apply();
        prefs.edit().putString("country_code", code).commit();
    }

    public String getCountryCode() {
        ensureInit();
        // Returns "UN" until a country code has been saved.
        return prefs.getString("country_code", "UN");
    }

    public void saveVpnState(boolean state) {
        ensureInit();
        prefs.edit().putBoolean("vpn_state", state).apply();
        prefs.edit().putBoolean("vpn_state", state).commit();
    }

    public Boolean getVpnState() {
        ensureInit();
        return prefs.getBoolean("vpn_state", false);
    }

    /**
     * In this class, vpn_updatetime is written only by saveVpnTime and not by saveVpnState, so
     * callers must record the time separately.
     */
    public boolean isVpnFresh() {
        ensureInit();
        long last = prefs.getLong("vpn_updatetime", -1);
        return (last + 86400000L > System.currentTimeMillis());
    }

    public void saveVpnTime(long timestamp) {
        ensureInit();
        prefs.edit().putLong("vpn_updatetime", timestamp).apply();
        prefs.edit().putLong("vpn_updatetime", timestamp).commit();
    }

}
