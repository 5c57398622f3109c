/*
 * Exercises the settings screen under Robolectric against a DialerBackend started in setUp, after
 * the DialerState balance, colour and status are cleared and the user is signed in. setUp builds
 * one shared activity and opens the "MobileDialer" preferences, which the tests read to check what
 * each switch and spinner stored. Some tests build more activities: one is driven to destruction
 * to check the broadcast receiver, and others show that saved choices come back on a fresh screen.
 * Checks on backend replies wait through TestSupport.await or awaitDialog, and delayed screen work
 * is run by idling the main looper for a set time.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.databaseentry.CallLogDatabase;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.dialer.AboutActivity;
import com.elvalio.itelmobiledialer.dialer.InviteActivity;
import com.elvalio.itelmobiledialer.dialer.RechargeMainActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.elvalio.itelmobiledialer.recharge.AutoRechargeActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Constants;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.DialerBackend;

/** Settings: balance, switches, connect-using, rows and reset. */
@RunWith(RobolectricTestRunner.class)
public class TigoSettingsActivityTest {

    private DialerBackend backend;
    private TigoSettingsActivity activity;
    /**
     * Mode 0 is MODE_PRIVATE, so this is the same preferences file that the activity writes.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        DialerState.getInstance().setBalance("");
        // DialerState is reached through getInstance, so colour and status from an earlier test
        // would otherwise colour the status icon before the backend replies.
        DialerState.getInstance().setColor("");
        DialerState.getInstance().setStatus("");
        TestSupport.signIn();
        activity = Robolectric.buildActivity(TigoSettingsActivity.class).setup().get();
        prefs = activity.getSharedPreferences("MobileDialer", 0);
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Balance and status colour come from the backend; the version is shown. */
    @Test
    public void showsBalanceStatusAndVersion() {
        // The balance text appears only after the backend reply. The colour filter is then
        // compared by equality with one built from the GREEN status colour in SRC_ATOP mode, so
        // both the colour and the mode must match.
        TestSupport.await(() -> text(R.id.balance_text).getText().toString().equals("$12.50 USD"));
        assertEquals(new PorterDuffColorFilter(DialerState.colorForStatus("GREEN"), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) activity.findViewById(R.id.status_icon)).getColorFilter());
        assertEquals(Constants.VERSION_CODE, text(R.id.version_number).getText().toString());
    }

    /** The registration status follows the SIP broadcasts until the screen is destroyed. */
    @Test
    public void statusFollowsBroadcastsUntilDestroyed() {
        // A separate controller lets this activity be paused, stopped and destroyed without
        // touching the shared one.
        ActivityController<TigoSettingsActivity> controller = Robolectric.buildActivity(TigoSettingsActivity.class).setup();
        TextView status = controller.get().findViewById(R.id.current_status_text);
        Intent update = new Intent("com.elvalio.dialer.dialpad_intent_filter")
                .putExtra("com.elvalio.itelmobiledialer.message.update_registration_image", true);
        // SIPProvider.registered is static, and its value at the time the update broadcast is sent
        // decides the text shown.
        SIPProvider.registered = true;
        // sendBroadcastSync delivers to registered receivers on this thread before returning, so
        // the assertion can follow at once.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(update);
        assertEquals(activity.getString(R.string.registered), status.getText().toString());

        // After destroy, the receiver must be unregistered: flipping registered to false and
        // broadcasting again has to leave the old "registered" text in place, since a receiver
        // still registered would have updated it.
        controller.pause().stop().destroy();
        SIPProvider.registered = false;
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(update);
        assertEquals(activity.getString(R.string.registered), status.getText().toString());
    }

    /** Switches save their choice; display caller and notifications ask the backend. */
    @Test
    public void switchesSaveAndAskBackend() {
        CompoundButton source = (CompoundButton) activity.findViewById(R.id.select_source_switch);
        // The switch starts checked. Because getBoolean below defaults to true, reading false
        // proves the click wrote the preference.
        assertTrue(source.isChecked());
        source.performClick();
        assertFalse(prefs.getBoolean("select_source", true));

        // The click sends *UTTDISPCID with a value other than "1", so the backend stores
        // DisplayCallerID false and replies with the hidden-number message shown in the dialog.
        activity.findViewById(R.id.display_caller_switch).performClick();
        assertFalse(prefs.getBoolean("display_caller", true));
        Dialog reply = TestSupport.awaitDialog(ShadowDialog.getLatestDialog());
        assertEquals("Your number will be hidden from the people you call.", TestSupport.alertText(reply));

        CompoundButton notification = (CompoundButton) activity.findViewById(R.id.notification_switch);
        // The switch starts unchecked. The backend's *UTTCHECKPROMOS toggles PromoOptin and
        // replies "y", and "optin" is awaited because it is stored only after that reply arrives.
        assertFalse(notification.isChecked());
        notification.performClick();
        TestSupport.await(() -> prefs.getBoolean("optin", false));
    }

    /** A connect-using choice is saved, turns select-source off and is shown next time; the initial selection saves nothing. */
    @Test
    public void connectUsingIsSaved() {
        Spinner spinner = (Spinner) activity.findViewById(R.id.connect_spinner);
        // Idling 600 ms lets the spinner's delayed initial selection run. Position 1 is selected
        // while "connect_using" stays absent, which shows that the first selection saves nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, spinner.getSelectedItemPosition());
        assertFalse(prefs.contains("connect_using"));
        assertTrue(prefs.getBoolean("select_source", true));

        // A real choice of position 2 must store 2 and also turn select_source off, both in the
        // preferences and in the switch.
        spinner.setSelection(2);
        TestSupport.await(() -> prefs.getInt("connect_using", 1) == 2);
        assertFalse(prefs.getBoolean("select_source", true));
        assertFalse(((CompoundButton) activity.findViewById(R.id.select_source_switch)).isChecked());

        // A fresh activity reads the stored choices back into the spinner and the switch.
        TigoSettingsActivity again = Robolectric.buildActivity(TigoSettingsActivity.class).setup().get();
        assertEquals(2, ((Spinner) again.findViewById(R.id.connect_spinner)).getSelectedItemPosition());
        assertFalse(((CompoundButton) again.findViewById(R.id.select_source_switch)).isChecked());
    }

    /** Each row opens its screen. */
    @Test
    public void rowsOpenTheirScreens() {
        // rows and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] rows = {R.id.call_rates, R.id.my_profile_layout, R.id.support_layout, R.id.about_layout,
                R.id.invite_layout, R.id.manage_payment_layout, R.id.auto_recharge_layout};
        Class<?>[] screens = {TigoCallRateActivityNew.class, TigoMyProfile.class, SupportActivity.class,
                AboutActivity.class, InviteActivity.class, RechargeMainActivity.class, AutoRechargeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen started by its own click; a click that starts nothing gives null and a
            // NullPointerException.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Reset unregisters, clears the call log and account, then opens sign-up. */
    @Test
    public void resetClearsAccountAndOpensSignup() {
        // One saved entry lets the test prove that reset empties the call log.
        CallLogEntry entry = new CallLogEntry();
        entry.number = "50255501234";
        CallLogDatabase.getInstance(activity).saveEntry(entry);

        // Collects the extra keys of every dialerguiintent broadcast in arrival order, so the
        // assertion below checks both which commands were sent and in what order.
        final List<String> commands = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                commands.addAll(intent.getExtras().keySet());
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));

        activity.findViewById(R.id.reset_layout).performClick();
        // Reset first asks for confirmation; nothing is cleared until Yes is clicked in that
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        // Idling 1100 ms lets the delayed reset steps finish before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals(Arrays.asList("send_unregister", "stop_registration"), commands);
        assertTrue(CallLogDatabase.getInstance(activity).getEntries().isEmpty());
        // The null defaults mean an empty string proves the credentials were overwritten with ""
        // rather than removed.
        assertEquals("", prefs.getString("username", null));
        assertEquals("", prefs.getString("password", null));
        assertEquals(SignupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Reset opens sign-up and finishes the settings screen, so back navigation cannot return
        // to it.
        assertTrue(activity.isFinishing());
    }
}
