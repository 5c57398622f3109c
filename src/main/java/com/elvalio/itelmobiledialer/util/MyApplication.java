/*
 * Creates the analytics tracker on the first request and gives every later caller the same one.
 * The method is synchronized so two threads cannot each create a tracker.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application object; it holds the one analytics tracker of the app.
 */
public class MyApplication extends Application {
    private static final String TRACKING_ID = "UA-0000000-1";
    private Tracker tracker;

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return tracker;
    }
}
