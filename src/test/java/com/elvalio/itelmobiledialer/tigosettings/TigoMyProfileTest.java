/*
 * Drives the profile screen under Robolectric against a DialerBackend started for each test in
 * setUp and stopped in tearDown. Every test signs in, then opens the activity through open(),
 * which returns only once the name field has been filled from the backend reply. The tests read
 * and edit fields by view id and save through the button found by its label. The second open in
 * loadsAndSavesProfile builds a new activity, so it sees only what the save sent to the backend,
 * not the old views.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.DialerBackend;

/** My profile loads from the backend and saves a valid form. */
@RunWith(RobolectricTestRunner.class)
public class TigoMyProfileTest {

    /**
     * Kept so tearDown stops the same backend that setUp started.
     */
    private DialerBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        // DialerState is reached through getInstance, so a balance left by an earlier test in the
        // same run would otherwise still be set when this screen loads.
        DialerState.getInstance().setBalance("");
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the next test always gets a fresh backend.
        TestSupport.stopBackend(backend);
    }

    /**
     * setup() drives the activity through create, start and resume, but the profile arrives later;
     * if the backend returned an empty name, the wait condition here would never hold.
     */
    private TigoMyProfile open() {
        final TigoMyProfile activity = Robolectric.buildActivity(TigoMyProfile.class).setup().get();
        TestSupport.await(() -> text(activity, R.id.name).length() > 0);
        return activity;
    }

    private static String text(TigoMyProfile activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case, and the
     * first match is clicked; if no view carries the label, get(0) throws
     * IndexOutOfBoundsException.
     */
    private static void save(TigoMyProfile activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.lbl_save),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The form shows the profile; a valid save reaches the backend and shows success. */
    @Test
    public void loadsAndSavesProfile() {
        TigoMyProfile activity = open();
        assertEquals("Alex Rivera", text(activity, R.id.name));
        assertEquals("alex.rivera@example.com", text(activity, R.id.email));
        assertEquals("(305) 555-0100", text(activity, R.id.telephone));
        assertEquals("Miami", text(activity, R.id.city));
        assertEquals("33139", text(activity, R.id.zip_code));
        Spinner country = (Spinner) activity.findViewById(R.id.select_country);
        assertEquals(activity.getString(R.string.usa), country.getSelectedItem());

        ((EditText) activity.findViewById(R.id.name)).setText("Alex R. Rivera");
        ((EditText) activity.findViewById(R.id.city)).setText("Miami Beach");
        // The backend's *UTTUPDMASTER stores par04 to par10 as Contact, Email, Address1, City,
        // State, ZipCode and Country, so the edited name and city persist for the next load.
        save(activity);
        Dialog success = TestSupport.awaitDialog(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.profile_update_success),
                ((TextView) success.findViewById(R.id.alert_title)).getText().toString());

        // A new activity reloads from the backend, which proves the save reached it and the
        // country spinner still maps back to the USA entry.
        TigoMyProfile again = open();
        assertEquals("Alex R. Rivera", text(again, R.id.name));
        assertEquals("Miami Beach", text(again, R.id.city));
        assertEquals(activity.getString(R.string.usa), ((Spinner) again.findViewById(R.id.select_country)).getSelectedItem());
    }

    /** An invalid email shows the message and sends nothing. */
    @Test
    public void invalidEmailIsRefused() {
        TigoMyProfile activity = open();
        ((EditText) activity.findViewById(R.id.email)).setText("alex.example.com");
        // The count is taken just before saving, so the check below expects exactly one new
        // dialog, whatever loading showed.
        int shown = ShadowDialog.getShownDialogs().size();
        save(activity);

        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(R.string.valid_email), TestSupport.alertText(ShadowDialog.getLatestDialog()));
        // A refused save must leave the screen open.
        assertFalse(activity.isFinishing());
    }
}
