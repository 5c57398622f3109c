/*
 * Drives AboutActivity and InviteActivity under Robolectric and checks what their views show and
 * which intent the invite flow starts. The invite tests type a number, click the invite button,
 * then act on the latest dialog that ShadowDialog records, so each click must come before the
 * dialog lookup that follows it. Started activities are read from the activity's shadow, which
 * returns null when nothing was launched.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.util.Constants;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** About shows name and version; Invite opens the SMS app with an invite. */
@RunWith(RobolectricTestRunner.class)
public class AboutInviteTest {

    /** About shows the app name and version. */
    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Dialer", ((TextView) activity.findViewById(R.id.about_app_name)).getText().toString());
        // The expected version line is built from Constants.VERSION_CODE rather than a literal, so
        // the check keeps holding when that constant changes.
        assertEquals("Version " + Constants.VERSION_CODE, ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
    }

    /** Invite confirms, then opens the SMS app to the number with the invite text. */
    @Test
    public void inviteOpensSmsToNumber() {
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.invite_number)).setText("3055550123");
        activity.findViewById(R.id.invite_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text is the invite_confirmation string formatted with the typed number,
        // so the dialog must embed the number exactly as entered.
        assertEquals(activity.getString(R.string.invite_confirmation, "3055550123"), TestSupport.alertText(confirm));
        confirm.findViewById(R.id.buttonYes).performClick();

        // Only Yes on the confirmation launches the SMS intent, and reading the next started
        // activity takes it off the shadow's queue.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:3055550123", sms.getDataString());
        assertEquals(activity.getString(R.string.invite_sms_body), sms.getStringExtra("sms_body"));
    }

    /** An empty number is refused with a message; No sends nothing. */
    @Test
    public void emptyNumberOrNoSendsNothing() {
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        activity.findViewById(R.id.invite_button).performClick();
        // With the field still empty the click yields the invite_enter_number message instead of a
        // confirmation.
        assertEquals(activity.getString(R.string.invite_enter_number), TestSupport.alertText(ShadowDialog.getLatestDialog()));

        ((EditText) activity.findViewById(R.id.invite_number)).setText("3055550123");
        activity.findViewById(R.id.invite_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        // No on the confirmation must leave the queue empty, and the empty-number attempt before
        // it must also have launched nothing, or this null check fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
