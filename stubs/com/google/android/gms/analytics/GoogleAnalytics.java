// Stand-in for Google Analytics (play-services-analytics-impl, not served). There is no analytics
// server here: trackers log their hits to logcat.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * configResId names the tracker's XML configuration (R.xml.global_tracker).
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
