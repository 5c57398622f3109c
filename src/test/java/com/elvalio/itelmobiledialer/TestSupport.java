/*
 * Gives every test the same steps: startBackend and stopBackend go around a test, signIn stores
 * the test account, and await drives the main looper while background threads run. The backend's
 * paid flag is static, so stopBackend resets it to keep one test's top-up state out of the next.
 */
package com.elvalio.itelmobiledialer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.LoadingDialog;
import com.juvomobileinc.tigorecargas.us.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.DialerBackend;

/**
 * Shared test helpers: the backend stand-in on a free loopback port, the test account, and waiting
 * for AsyncTasks (their background part runs on real threads, their results on the main looper).
 */
public final class TestSupport {

    public static final String USER = "3055550100";
    public static final String PIN = "1234";

    private TestSupport() {
    }

    /** Starts a fresh backend stand-in and points the dialer.server setting at it. */
    public static DialerBackend startBackend() {
        try {
            // Port 0 lets the system pick a free port, and getPort returns the port actually
            // bound, so runs do not compete for a fixed port.
            DialerBackend backend = DialerBackend.start(0);
            System.setProperty("dialer.server", "http://127.0.0.1:" + backend.getPort());
            return backend;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void stopBackend(DialerBackend backend) {
        DialerBackend.setPaid(false);
        if (backend != null) {
            backend.stop();
        }
    }

    /** Saves the test account in "MobileDialer" as sign-up does. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are stored before the test continues.
        context.getSharedPreferences("MobileDialer", 0).edit()
                .putString("username", USER).putString("password", PIN).putString("TEMP_PIN", PIN)
                .putString("signup_country_code", "1").commit();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idling runs the main-looper messages posted so far, such as AsyncTask results,
                // before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is an Error and so passes through the
                    // catch below unchanged. Exceptions from the condition or from the sleep are
                    // wrapped instead.
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a dialog newer than the given one, other than a task's progress dialog, and returns it. */
    public static Dialog awaitDialog(final Dialog previous) {
        // Tasks show a LoadingDialog first, so that dialog is skipped. Comparing against previous
        // keeps an already shown dialog from ending the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** The message of a dialog built on alert_dialog_invite_sms. */
    public static String alertText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alert_text)).getText().toString();
    }
}
