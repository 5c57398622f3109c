/*
 * Tests SignupActivity's form, where the number, PIN and country code are checked by the backend
 * before anything is stored in the MobileDialer preferences. setUp starts the backend, clears the
 * shared DialerState balance and builds a fresh activity. signUp fills the three fields and clicks
 * the button, and prefs reads back what was saved. Both tests wait on the outcome because the
 * check completes asynchronously.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.DialerBackend;

/** Sign-up checks the account against the backend before saving it. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    private DialerBackend backend;
    /**
     * Rebuilt in every setUp, so each test starts with an empty form and no started activities.
     */
    private SignupActivity activity;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        DialerState.getInstance().setBalance("");
        activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    private void signUp(String number, String pin, String code) {
        ((EditText) activity.findViewById(R.id.signup_number)).setText(number);
        ((EditText) activity.findViewById(R.id.signup_pin)).setText(pin);
        ((EditText) activity.findViewById(R.id.signup_country_code)).setText(code);
        activity.findViewById(R.id.signup_button).performClick();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, and the file name matches the one the other tests write
        // accounts into.
        return activity.getSharedPreferences("MobileDialer", 0);
    }

    /** A good account is saved and the dialer opens. */
    @Test
    public void goodAccountIsSavedAndDialerOpens() {
        signUp(TestSupport.USER, TestSupport.PIN, "1");

        // Finishing marks the end of the asynchronous check, and the preferences are asserted only
        // after it.
        TestSupport.await(() -> activity.isFinishing());
        assertEquals(TestSupport.USER, prefs().getString("username", ""));
        // The PIN is stored twice, under password and under TEMP_PIN, and both are checked.
        assertEquals(TestSupport.PIN, prefs().getString("password", ""));
        assertEquals(TestSupport.PIN, prefs().getString("TEMP_PIN", ""));
        assertEquals("1", prefs().getString("signup_country_code", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An empty field or a refused PIN keeps the screen with a message and saves nothing. */
    @Test
    public void emptyFieldOrWrongPinKeepsScreen() {
        signUp(TestSupport.USER, TestSupport.PIN, "");
        // The empty country code is refused with the fill_up_all_info message.
        Dialog empty = TestSupport.awaitDialog(null);
        assertEquals(activity.getString(R.string.fill_up_all_info), TestSupport.alertText(empty));

        signUp(TestSupport.USER, "9999", "1");
        // The first dialog is passed in so that the wait returns the refusal shown afterwards
        // rather than the earlier message.
        Dialog refused = TestSupport.awaitDialog(empty);
        // Only the start of the refusal is matched, so the message may carry more text after it.
        assertTrue(TestSupport.alertText(refused).startsWith("Invalid account number or PIN."));
        assertFalse(activity.isFinishing());
        // Nothing was saved: the username key is still absent, so the default comes back.
        assertEquals("", prefs().getString("username", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
