/*
 * Checks that RechargeMainActivity loads the balance from the running backend and that each
 * payment option button starts its own screen. setUp starts the backend, blanks the shared
 * DialerState balance, color and status so a value left by an earlier test cannot satisfy the
 * balance wait, then signs in, and tearDown stops the backend. The single test clicks the four
 * options in a fixed order, pairing each button with its expected class by array index.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.recharge.RechargeByPayPalActivity;
import com.elvalio.itelmobiledialer.recharge.RechargeCreditCardActivity;
import com.elvalio.itelmobiledialer.recharge.RechargePINActivity;
import com.elvalio.itelmobiledialer.recharge.googlepay.RechargeByGooglePayActivity;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.DialerBackend;

/** Manage payment: the balance and the four payment options. */
@RunWith(RobolectricTestRunner.class)
public class RechargeMainActivityTest {

    private DialerBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        DialerState.getInstance().setBalance("");
        DialerState.getInstance().setColor("");
        DialerState.getInstance().setStatus("");
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    /** The balance comes from the server and each option opens its screen; Google Pay also closes this one. */
    @Test
    public void showsBalanceAndOpensEachPaymentOption() {
        RechargeMainActivity activity = Robolectric.buildActivity(RechargeMainActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.balance_text);
        // The balance text arrives asynchronously, so the test waits for the "$12.50 USD" value
        // served by the backend instead of asserting right away.
        TestSupport.await(() -> balance.getText().toString().equals("$12.50 USD"));

        int[] options = {R.id.payment_card, R.id.payment_pin, R.id.payment_paypal, R.id.payment_android_pay};
        Class<?>[] screens = {RechargeCreditCardActivity.class, RechargePINActivity.class,
                RechargeByPayPalActivity.class, RechargeByGooglePayActivity.class};
        for (int i = 0; i < options.length; i++) {
            // Checked before every click: only the last option, payment_android_pay, may finish
            // the activity, so a finish caused by any earlier button fails here on the next pass.
            assertFalse(activity.isFinishing());
            activity.findViewById(options[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // After the loop the activity is finishing, which the final click caused, since every
        // earlier pass found it still open.
        assertTrue(activity.isFinishing());
    }
}
