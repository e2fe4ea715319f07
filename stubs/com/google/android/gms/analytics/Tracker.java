// Stand-in for Google Analytics' Tracker (not served): keeps the screen name and writes each hit,
// tagged with it, to logcat instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", "screen=" + screenName + " hit=" + hit);
    }
}
