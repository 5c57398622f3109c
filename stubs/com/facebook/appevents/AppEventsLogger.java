// Stand-in for the social SDK's app event logger (its dependencies do not resolve here): logs events, sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only logs here; the real logger uploads.
     */
    public void logEvent(String eventName) {
        Log.d("AppEvents", "logEvent: " + eventName);
    }
}
