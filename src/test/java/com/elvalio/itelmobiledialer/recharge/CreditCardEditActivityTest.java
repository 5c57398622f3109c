/*
 * Tests CreditCardEditActivity editing a saved card. The card arrives as a Serializable Card
 * inside a bundle extra and fills the form, and the update goes to the backend started in setUp,
 * where the account is also signed in. The test goes from an incomplete submit to a complete one
 * and checks that the screen closes only after its message is dismissed.
 */
package com.elvalio.itelmobiledialer.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.responsemodels.Card;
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

/** Edit card: a saved card's expiry and CVV sent through *UTTUPDCC. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardEditActivityTest {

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

    /** The card fills the form; an empty CVV is refused; the update closes the screen after its message. */
    @Test
    public void updatesCardAndCloses() {
        Card card = new Card();
        card.setCardfileID("5001");
        card.setDescription("VISA ending 1111");
        // Expiration is four digits, month then year, so 0728 splits into 07 and 28.
        card.setExpiration("0728");
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", card);
        // The Card travels inside a Bundle stored under "bundle", with the card itself under
        // "card".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditCardEditActivity.class)
                .putExtra("bundle", bundle);
        CreditCardEditActivity activity = Robolectric.buildActivity(CreditCardEditActivity.class, intent).setup().get();
        EditText month = activity.findViewById(R.id.et_exp_mm);
        EditText year = activity.findViewById(R.id.et_exp_yy);
        assertEquals("07", month.getText().toString());
        assertEquals("28", year.getText().toString());
        // The number field shows the card's description, not a card number.
        assertEquals("VISA ending 1111", ((TextView) activity.findViewById(R.id.et_creditcard_number)).getText().toString());

        // The CVV is still empty here, so the submit is refused with fill_up_all_info.
        activity.findViewById(R.id.btn_submit).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.fill_up_all_info), TestSupport.alertText(refused));
        refused.findViewById(R.id.buttonClose).performClick();

        // A changed year plus a CVV completes the form.
        year.setText("29");
        ((EditText) activity.findViewById(R.id.et_cvv)).setText("123");
        activity.findViewById(R.id.btn_submit).performClick();
        // The refusal dialog is passed in so that the wait returns the newer reply dialog.
        Dialog updated = TestSupport.awaitDialog(ShadowDialog.getLatestDialog());
        assertEquals("Card updated.", TestSupport.alertText(updated));
        // The screen stays open while the success message shows, and only Close finishes it, with
        // RESULT_OK for the caller.
        assertFalse(activity.isFinishing());
        updated.findViewById(R.id.buttonClose).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
