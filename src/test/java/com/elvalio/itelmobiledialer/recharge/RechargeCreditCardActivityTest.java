/*
 * Drives the card recharge screen under Robolectric. setUp starts a DialerBackend and signs in
 * before each test, and tearDown stops that backend. The first test waits for the amount spinner
 * to fill and completes every form field. It then submits the same form twice: once while the
 * backend is unpaid and once after DialerBackend.setPaid(true), reading each reply from the dialog
 * that submit waits for. The second test fills only the name and reads the refusal dialog straight
 * away, with no wait.
 */
package com.elvalio.itelmobiledialer.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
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

/** Card recharge: amounts from the product list, the card form and the payment reply. */
@RunWith(RobolectricTestRunner.class)
public class RechargeCreditCardActivityTest {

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

    /** A declined payment keeps the form with the server's message; a paid one closes the screen after it. */
    @Test
    public void rechargesWithCardDeclinedThenPaid() {
        RechargeCreditCardActivity activity = Robolectric.buildActivity(RechargeCreditCardActivity.class).setup().get();
        Spinner amounts = activity.findViewById(R.id.spinner_select_amount);
        // The spinner fills asynchronously, so the test polls for four entries before it reads
        // position 2.
        TestSupport.await(() -> amounts.getCount() == 4);
        assertEquals("$10", amounts.getItemAtPosition(2));
        amounts.setSelection(2);
        fill(activity, R.id.et_full_name, "Alex Rivera");
        fill(activity, R.id.et_creditcard_number, "4111 1111 1111 1111");
        fill(activity, R.id.et_exp_mm, "07");
        fill(activity, R.id.et_exp_yy, "28");
        fill(activity, R.id.et_cvv, "123");
        fill(activity, R.id.address, "100 Ocean Drive");
        fill(activity, R.id.city, "Miami");
        fill(activity, R.id.state, "FL");
        fill(activity, R.id.zip_code, "33139");

        // Submitting while the backend is unpaid returns the declined reply.
        Dialog declined = submit(activity);
        assertEquals("Your card payment was declined.", TestSupport.alertText(declined));
        declined.findViewById(R.id.buttonClose).performClick();
        // Closing the declined reply leaves the screen open with the form intact, so the second
        // submit reuses the same values.
        assertFalse(activity.isFinishing());

        DialerBackend.setPaid(true);
        Dialog paid = submit(activity);
        // $10.00 matches the $10 entry chosen at position 2 above.
        assertEquals("Your account was recharged with $10.00.", TestSupport.alertText(paid));
        paid.findViewById(R.id.buttonClose).performClick();
        // Only Close on a successful reply finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /** An empty field is refused before anything is sent. */
    @Test
    public void refusesEmptyField() {
        RechargeCreditCardActivity activity = Robolectric.buildActivity(RechargeCreditCardActivity.class).setup().get();
        Spinner amounts = activity.findViewById(R.id.spinner_select_amount);
        TestSupport.await(() -> amounts.getCount() == 4);
        amounts.setSelection(1);
        fill(activity, R.id.et_full_name, "Alex Rivera");

        activity.findViewById(R.id.btn_submit).performClick();
        // The refusal is shown on the click itself, so the latest dialog is read directly instead
        // of being awaited.
        assertEquals(activity.getString(R.string.fill_up_all_info), TestSupport.alertText(ShadowDialog.getLatestDialog()));
    }

    private static void fill(RechargeCreditCardActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the latest dialog after the click and passes it to awaitDialog. Elsewhere in these
     * tests awaitDialog returns a dialog other than its argument, so this returns the later
     * backend reply rather than anything the click showed at once.
     */
    private static Dialog submit(RechargeCreditCardActivity activity) {
        activity.findViewById(R.id.btn_submit).performClick();
        return TestSupport.awaitDialog(ShadowDialog.getLatestDialog());
    }
}
