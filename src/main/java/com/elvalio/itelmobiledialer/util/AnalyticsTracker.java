/*
 * A single instance wraps the tracker of the MyApplication behind the context passed to the latest
 * getInstance call. Every event method turns its arguments into a category, an action and an
 * optional label, then sends one hit through sendEvent. The screen methods set the tracker's
 * screen name and send a screen view.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;

import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends screens and events to the application's analytics tracker. Every event is one hit with a
 * category, an action and an optional label.
 */
public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private Context context;

    /**
     * The context is taken on every call, so hits always go to the current application.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) instance = new AnalyticsTracker();
        // The application context must be a MyApplication, or getTracker fails with a
        // ClassCastException on the first hit.
        instance.context = context.getApplicationContext();
        return instance;
    }

    private Tracker getTracker() {
        return ((MyApplication) context).getTracker();
    }

    private void sendEvent(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        // A null label is left off the hit instead of being sent as text.
        if (label != null) builder.setLabel(label);
        getTracker().send(builder.build());
    }

    /**
     * An event on its own: the name is both category and action.
     */
    public void trackEvent(String event) {
        sendEvent(event, event, null);
    }

    /**
     * Action = event, category = category, label = "key: value".
     */
    public void trackEvent(String event, String key, String value, String category) {
        // For example, ("Save", "Theme", "Dark", "Settings") sends category Settings, action Save
        // and label "Theme: Dark"; a null key or value appears as "null" in the label.
        sendEvent(category, event, key + ": " + value);
    }

    public void trackSettingEvent(String event, String key, String value, String category) {
        trackEvent(event, key, value, category);
    }

    public void logEvent(String event) {
        trackEvent(event);
    }

    public void logAction(String action, String category) {
        sendEvent(category, action, null);
    }

    /**
     * Category "TopUp", label "product amount number" of the entry.
     */
    public void logTopUpAction(String action, CallLogEntry entry) {
        // The entry's fields are joined with spaces as they are: a product Plan, an amount of 10
        // and a number 123 give "Plan 10 123".
        sendEvent("TopUp", action, entry.topUpProdName + " " + entry.topUpAmount + " " + entry.number);
    }

    /**
     * Action = event, category = category, label "type product amount payment".
     */
    public void logTransaction(String event, String category, String type, String product, String amount, String payment) {
        sendEvent(category, event, type + " " + product + " " + amount + " " + payment);
    }

    public void setScreenName(String screenName) {
        getTracker().setScreenName(screenName);
    }

    public void sendScreenView() {
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackScreen(String screenName) {
        // The name is set on the tracker first so the screen view hit carries it; the tracker also
        // keeps it for later hits.
        setScreenName(screenName);
        sendScreenView();
    }
}
