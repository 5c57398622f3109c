// Stand-in for the attribution SDK's event API (not served by any registry here): logs events, sends nothing.
package com.tune;

import android.util.Log;

public class Tune {
    private static final Tune INSTANCE = new Tune();

    public static Tune getInstance() {
        return INSTANCE;
    }

    /**
     * This only logs, while the real SDK sends the event.
     */
    public void measureEvent(String eventName) {
        Log.d("Attribution", "measureEvent: " + eventName);
    }
}
