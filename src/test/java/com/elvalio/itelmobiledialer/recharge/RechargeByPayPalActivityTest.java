/*
 * Tests RechargeByPayPalActivity, which recharges the account with an amount chosen from a product
 * list loaded from the backend. setUp starts the backend and signs in. The test waits for the
 * amount spinner to fill, then tries a submit with no amount, one that the backend declines, and
 * one after DialerBackend.setPaid(true). The submit helper clicks and waits for a dialog newer
 * than the latest one.
 */
package com.elvalio.itelmobiledialer.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;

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

/** Online account recharge: an amount from the product list sent through *UTTMMPLSPPA. */
@RunWith(RobolectricTestRunner.class)
public class RechargeByPayPalActivityTest {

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

    /** No amount is refused; unpaid the payment is declined; paid the account is recharged and the screen closes. */
    @Test
    public void rechargesChosenAmount() {
        RechargeByPayPalActivity activity = Robolectric.buildActivity(RechargeByPayPalActivity.class).setup().get();
        Spinner amounts = activity.findViewById(R.id.spinner_select_amount);
        // Four entries mean the product list has arrived, so the steps below have amounts to
        // choose from.
        TestSupport.await(() -> amounts.getCount() == 4);

        // No amount has been picked yet, so the click is refused with please_select_amount.
        activity.findViewById(R.id.btn_submit).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.please_select_amount), TestSupport.alertText(refused));
        refused.findViewById(R.id.buttonClose).performClick();

        // Position 3 is the last of the four entries, and the paid message below reports it as
        // $20.00.
        amounts.setSelection(3);
        Dialog declined = submit(activity);
        // Only the ending of the decline text is checked, and closing it leaves the screen open.
        assertTrue(TestSupport.alertText(declined).endsWith("payment was not completed."));
        declined.findViewById(R.id.buttonClose).performClick();
        assertFalse(activity.isFinishing());

        // From here the backend accepts the payment, so the same amount succeeds and closing the
        // message finishes the screen.
        DialerBackend.setPaid(true);
        Dialog paid = submit(activity);
        assertEquals("Your account was recharged with $20.00.", TestSupport.alertText(paid));
        paid.findViewById(R.id.buttonClose).performClick();
        assertTrue(activity.isFinishing());
    }

    private static Dialog submit(RechargeByPayPalActivity activity) {
        activity.findViewById(R.id.btn_submit).performClick();
        // The dialog that is current right after the click is passed in, so the wait looks for a
        // later one, the reply to this submit.
        return TestSupport.awaitDialog(ShadowDialog.getLatestDialog());
    }
}
