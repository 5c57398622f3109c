/*
 * Keeps one process-wide helper that turns the current SIP registration flag into a local
 * broadcast. getInstance sets the context that refresh uses, so it must run first. It always
 * stores the application context, so holding the singleton never keeps an activity alive.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Announces the registration status to the screens listening on the dialpad filter.
 */
public class LocalBroadcastHelper {

    private static LocalBroadcastHelper instance;
    private Context context;

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Sends the registered or unregistered text together with the registration image update.
     */
    public void refresh() {
        String status = context.getString(SIPProvider.registered ? R.string.registered : R.string.unregistered);
        // Receivers must register this exact action and read these exact extra keys.
        // LocalBroadcastManager delivers only inside this app's process.
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        intent.putExtra("com.elvalio.itelmobiledialer.message.update_display_status", status);
        intent.putExtra("com.elvalio.itelmobiledialer.message.update_registration_image", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
