/*
 * Exercises the PIN recharge screen against a backend that is started and signed into before each
 * test and stopped after it. One test walks PINs through three outcomes in order. A four-digit
 * value is refused locally. A twelve-digit value is declined while the backend is unpaid. The same
 * value is accepted after DialerBackend.setPaid(true), and its Close finishes the screen.
 */
package com.elvalio.itelmobiledialer.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.TestSupport;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.DialerBackend;

/** PIN recharge: the recharge PIN is redeemed through *UTTRECHPIN. */
@RunWith(RobolectricTestRunner.class)
public class RechargePINActivityTest {

    private DialerBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    /** A short PIN is refused; unpaid the PIN is declined and the screen stays; paid it redeems and closes. */
    @Test
    public void redeemsPin() {
        RechargePINActivity activity = Robolectric.buildActivity(RechargePINActivity.class).setup().get();
        EditText pin = activity.findViewById(R.id.et_recharge_pin);

        // Four digits is too short for the screen, so the incomplete-PIN dialog is already showing
        // when the click returns and is read without waiting.
        pin.setText("8000");
        activity.findViewById(R.id.btn_submit).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.pin_recharge_incomplete), TestSupport.alertText(refused));
        refused.findViewById(R.id.buttonClose).performClick();

        // Twelve digits passes the local check and goes to the backend, which declines it while
        // unpaid.
        pin.setText("800012345678");
        Dialog declined = submit(activity);
        assertEquals("The recharge PIN could not be redeemed.", TestSupport.alertText(declined));
        declined.findViewById(R.id.buttonClose).performClick();
        // A declined PIN leaves the screen open, so the same field can be submitted again.
        assertFalse(activity.isFinishing());

        // Switching the backend to paid makes the unchanged PIN succeed on the next submit.
        DialerBackend.setPaid(true);
        Dialog paid = submit(activity);
        assertEquals("Your account was recharged with $10.00.", TestSupport.alertText(paid));
        paid.findViewById(R.id.buttonClose).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the latest dialog after the click and waits for one other than it, so the backend
     * reply is returned.
     */
    private static Dialog submit(RechargePINActivity activity) {
        activity.findViewById(R.id.btn_submit).performClick();
        return TestSupport.awaitDialog(ShadowDialog.getLatestDialog());
    }
}
