/*
 * Checks that the screen choosing between card and online account payment keeps its two toggles
 * mutually exclusive, and that Continue starts the activity for whichever one is checked. The
 * single test flips the choice both ways, once through the image and once through the toggle
 * itself, and reads each launched intent from the activity's shadow.
 */
package com.elvalio.itelmobiledialer.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ToggleButton;

import com.juvomobileinc.tigorecargas.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Card or online account choice. */
@RunWith(RobolectricTestRunner.class)
public class RechargeCreditCardOtherActivityTest {

    /** Exactly one toggle is checked at any time and Continue opens the chosen screen. */
    @Test
    public void togglesStayExclusiveAndContinueOpensChoice() {
        RechargeCreditCardOtherActivity activity = Robolectric.buildActivity(RechargeCreditCardOtherActivity.class).setup().get();
        ToggleButton card = activity.findViewById(R.id.tb_creditcard);
        ToggleButton online = activity.findViewById(R.id.tb_paypal);
        assertTrue(card.isChecked());
        assertFalse(online.isChecked());

        // Clicking the image, not the toggle, also moves the choice to online.
        activity.findViewById(R.id.paypal_image).performClick();
        assertTrue(online.isChecked());
        assertFalse(card.isChecked());
        activity.findViewById(R.id.continue_button).performClick();
        // getNextStartedActivity removes the intent it returns, so the second Continue below is
        // read on its own.
        assertEquals(RechargeByPayPalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Clicking the already checked online toggle does not leave both unchecked; it hands the
        // choice back to card.
        online.performClick();
        assertTrue(card.isChecked());
        assertFalse(online.isChecked());
        activity.findViewById(R.id.continue_button).performClick();
        assertEquals(RechargeCreditCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
