// Stand-in for the analytics library's Tracker (not served by any registry here): logs hits, sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only logs the hit; the real tracker dispatches it.
        Log.d("Analytics", trackingId + " screen=" + screenName + " hit=" + hit);
    }
}
