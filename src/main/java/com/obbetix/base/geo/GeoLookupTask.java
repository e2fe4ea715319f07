/*
 * Decides on a background thread whether a new IP geolocation lookup is needed and, if so, posts
 * GeoFetcher.fetch() to the main thread.
 */
package com.obbetix.base.geo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.obbetix.base.AppHelper;
import com.obbetix.base.Logger;

public class GeoLookupTask extends AsyncTask<Void, Void, Void> {
    private String tag = "GetGeo";
    @Override
    protected Void doInBackground(Void... params) {
        return checkGeoDaily(params);
    }

    protected Void checkGeoDaily(Void... params) {
        try {
            Logger.debug(tag,"get ip geo...start");

            Context context = AppHelper.getAppContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

            // Days since the epoch in UTC; for example, 86400000 ms is day 1. No time zone offset
            // is added here.
            long today = System.currentTimeMillis() / 86400000L;
            long lastTime = prefs.getLong("IP_CURRENT_DAY", 0);

            // Skips the rest only when today is already marked and the stored location is less
            // than 24 hours old.
            if (lastTime >= today  && GeoStore.getInstance().isGeoFresh()) {
                return null;
            }

            Logger.debug(tag,"get geo...a new day ");
            if (lastTime < today) {
                // commit() writes synchronously, which is acceptable here because this code runs
                // off the main thread.
                prefs.edit().putLong("IP_CURRENT_DAY", today).commit();
            }

            Logger.debug(tag,"get geo...init data");

            // On a new day with fresh data, only the day marker changes and no request is made.
            if (!GeoStore.getInstance().isGeoFresh()) {
                AppHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        GeoFetcher.fetch();
                    }
                });
            }
        } catch (Exception e) {

        }
        return null;

    }
}
