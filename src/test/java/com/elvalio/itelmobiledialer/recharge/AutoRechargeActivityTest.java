/*
 * Tests AutoRechargeActivity, which lists saved cards, offers a minimum-balance spinner and a
 * recharge-amount spinner, and submits an auto recharge through the backend. When the account has
 * no card it falls back to a new-card form. setUp starts the backend and blanks the shared
 * DialerState fields, and each test then signs in or writes an account into the preferences and
 * calls start, which builds the activity and waits for the cards and both spinners to load.
 * Because replies arrive asynchronously, submit remembers the latest dialog before clicking and
 * waits for a newer one. DialerBackend.setPaid switches the backend from declining payments to
 * accepting them.
 */
package com.elvalio.itelmobiledialer.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.DialerBackend;

/** Auto recharge setup with saved or new cards against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AutoRechargeActivityTest {

    private DialerBackend backend;
    /**
     * Reassigned by start, so a test may rebuild the screen and later helpers use the newest
     * instance.
     */
    private AutoRechargeActivity activity;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        DialerState.getInstance().setBalance("");
        DialerState.getInstance().setColor("");
        DialerState.getInstance().setStatus("");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    private void start(final int rows) {
        activity = Robolectric.buildActivity(AutoRechargeActivity.class).setup().get();
        // Each spinner holds four entries once its choices arrive. rows is 1 for an account
        // without cards, whose single row is the add-new-card entry.
        TestSupport.await(() -> list().getChildCount() == rows && spinner(R.id.spinner_select_minimum_balance).getCount() == 4
                && spinner(R.id.spinner_select_balance).getCount() == 4);
        // Idling the main looper lets posted work, such as preselecting spinner values, run before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return activity.findViewById(R.id.lvCreditCards);
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private String row(int position) {
        return ((TextView) list().getChildAt(position).findViewById(R.id.tvCreditCard)).getText().toString();
    }

    private void select(int id, int position) {
        spinner(id).setSelection(position);
        // The selection is handled through posted callbacks, so the looper is idled before the
        // next step reads or submits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog submit(int buttonId) {
        // Captured before the click so that the wait returns only a dialog created by this submit.
        Dialog previous = ShadowDialog.getLatestDialog();
        activity.findViewById(buttonId).performClick();
        return TestSupport.awaitDialog(previous);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Saved cards load with card 5001's minimum and amount preselected; declined with it, then paid with the chosen card 5002. */
    @Test
    public void savedCardSubmitDeclinedThenPaid() {
        TestSupport.signIn();
        start(2);
        assertEquals("VISA ending 1111", row(0));
        assertEquals("MASTERCARD ending 4444", row(1));
        assertEquals("$5", spinner(R.id.spinner_select_minimum_balance).getSelectedItem());
        // These preselected values come from the first card's saved settings, and the test expects
        // them as soon as start returns.
        assertEquals("$10", spinner(R.id.spinner_select_balance).getSelectedItem());

        // Without setPaid the backend declines, and closing the decline message leaves the screen
        // open.
        Dialog declined = submit(R.id.btn_submit_new);
        assertEquals("Your card was declined. Auto recharge was not set up.", TestSupport.alertText(declined));
        declined.findViewById(R.id.buttonClose).performClick();
        assertFalse(activity.isFinishing());

        // Clicking row 1 selects the second card. After idling only its check box is set, so the
        // selection is exclusive.
        list().performItemClick(list().getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) list().getChildAt(1).findViewById(R.id.radioButton)).isChecked());
        assertFalse(((CheckBox) list().getChildAt(0).findViewById(R.id.radioButton)).isChecked());
        // setPaid is static on DialerBackend. Set before this submit, it makes the backend accept
        // the chosen card, and closing the message then finishes the activity.
        DialerBackend.setPaid(true);
        Dialog done = submit(R.id.btn_submit_new);
        assertEquals("Auto recharge is set up with MASTERCARD ending 4444.", TestSupport.alertText(done));
        done.findViewById(R.id.buttonClose).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Without a minimum or an amount the submit is refused with the matching message, also before the choices load; a reply without an error code is a failure. */
    @Test
    public void missingChoicesAreRefused() {
        TestSupport.signIn();
        // With the backend stopped the choices never load, yet the submit is still refused for a
        // missing minimum.
        TestSupport.stopBackend(backend);
        activity = Robolectric.buildActivity(AutoRechargeActivity.class).setup().get();
        assertEquals(activity.getString(R.string.please_select_mimimum_balance),
                TestSupport.alertText(submit(R.id.btn_submit_new)));
        // A fresh backend is started and assigned to the field so that tearDown stops this one,
        // and start then rebuilds the activity.
        backend = TestSupport.startBackend();
        start(2);

        // Position 0 counts as no choice: with it the submit is refused for the minimum, and once
        // a real minimum is set at position 2, amount position 0 is refused for the amount.
        select(R.id.spinner_select_minimum_balance, 0);
        assertEquals(activity.getString(R.string.please_select_mimimum_balance),
                TestSupport.alertText(submit(R.id.btn_submit_new)));
        select(R.id.spinner_select_minimum_balance, 2);
        select(R.id.spinner_select_balance, 0);
        assertEquals(activity.getString(R.string.please_select_recharge_amount),
                TestSupport.alertText(submit(R.id.btn_submit_new)));

        Dialog previous = ShadowDialog.getLatestDialog();
        // onResult is called directly with a reply that has no error code, and it must be reported
        // as a failed setup.
        activity.onResult("<html>Service unavailable</html>");
        assertEquals(activity.getString(R.string.auto_recharge_configured_failed),
                TestSupport.alertText(TestSupport.awaitDialog(previous)));
    }

    /** Delete asks first; Yes removes the card on the server and the list reloads without it. */
    @Test
    public void deleteCardRefreshesList() {
        TestSupport.signIn();
        start(2);

        // Delete on the first row asks for confirmation first.
        list().getChildAt(0).findViewById(R.id.btnDelete).performClick();
        Dialog confirm = TestSupport.awaitDialog(null);
        assertEquals(activity.getString(R.string.select_continue_to_del), TestSupport.alertText(confirm));
        confirm.findViewById(R.id.buttonYes).performClick();
        // Yes removes the first card on the server, and the wait ends once the reloaded list has
        // one row left.
        TestSupport.await(() -> list().getChildCount() == 1);
        assertEquals("MASTERCARD ending 4444", row(0));
        Dialog removed = null;
        // Several dialogs may be open, so the last one still showing that has an alert_text view
        // is taken as the removal message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.alert_text) != null) {
                removed = dialog;
            }
        }
        assertEquals(activity.getString(R.string.card_successfully_removed), TestSupport.alertText(removed));
    }

    /** With no saved card, submit opens the new-card form, which needs every field; the paid card is saved with the chosen values. */
    @Test
    public void newCardFormSubmits() {
        // This account is written into the preferences directly and the backend has no saved card
        // for it, so start expects one row.
        RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
                .putString("username", "3055550101").putString("TEMP_PIN", "4321").commit();
        start(1);
        assertEquals(activity.getString(R.string.add_new_card), row(0));
        // Positions 1 and 2 are chosen here, and after the card is saved the rebuilt screen
        // preselects "$5" and "$20" for them.
        select(R.id.spinner_select_minimum_balance, 1);
        select(R.id.spinner_select_balance, 2);

        // With no saved card, submit swaps the main layout for the card form instead of sending
        // anything.
        activity.findViewById(R.id.btn_submit_new).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirmation_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.auto_rec_main_layout).getVisibility());
        // The untouched form is refused with fill_up_all_info.
        assertEquals(activity.getString(R.string.fill_up_all_info),
                TestSupport.alertText(submit(R.id.btn_submit_new_card)));

        type(R.id.et_creditcard_number, "4111111111111111");
        type(R.id.et_exp_mm, "12");
        type(R.id.et_exp_yy, "30");
        type(R.id.et_cvv, "123");
        type(R.id.et_firstname, "Ana Lopez");
        type(R.id.address, "1 Main St");
        type(R.id.city, "Miami");
        type(R.id.state, "FL");
        type(R.id.zip_code, "33101");
        type(R.id.email, "ana@example.com");
        // Paid is set before the form is submitted, and the message names the card by the last
        // four digits of the typed number, 1111.
        DialerBackend.setPaid(true);
        assertEquals("Auto recharge is set up with Card ending 1111.",
                TestSupport.alertText(submit(R.id.btn_submit_new_card)));

        // Rebuilding the screen shows the new card saved together with the values chosen above.
        start(1);
        assertEquals("Card ending 1111", row(0));
        assertEquals("$5", spinner(R.id.spinner_select_minimum_balance).getSelectedItem());
        assertEquals("$20", spinner(R.id.spinner_select_balance).getSelectedItem());
    }
}
