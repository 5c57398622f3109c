/*
 * Reads a number, rejects a blank one, and asks for confirmation in a custom dialog. Only a yes
 * passes the number to sendInvite, which opens the SMS app with the message filled in. The app
 * itself sends nothing; the user sends the message from the SMS app.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.util.AppUtils;

/**
 * Invites a friend by SMS. After the user confirms, the phone's SMS app opens with the number and
 * the invite text filled in.
 */
public class InviteActivity extends Activity implements View.OnClickListener {

    private EditText numberField;
    private Button inviteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.invite_title));
        numberField = (EditText) findViewById(R.id.invite_number);
        inviteButton = (Button) findViewById(R.id.invite_button);
        // Only the invite button is registered here; the back button reaches onClick only if the
        // layout wires it.
        inviteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        } else if (v == inviteButton) {
            // Trimmed so that a number made only of spaces counts as empty.
            String number = numberField.getText().toString().trim();
            if (number.length() == 0) {
                AppUtils.showAlert(this, "", getString(R.string.invite_enter_number));
            } else {
                showInviteDialog(number);
            }
        }
    }

    private void showInviteDialog(final String number) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_invite_sms);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close the dialog, so the user must choose yes or no.
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.alert_text)).setText(getString(R.string.invite_confirmation, number));
        Button yesButton = (Button) dialog.findViewById(R.id.buttonYes);
        Button noButton = (Button) dialog.findViewById(R.id.buttonNo);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before leaving the screen so that the dialog's window is not left open
                // behind the SMS app.
                dialog.dismiss();
                sendInvite(number);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Showing a dialog on an activity that is finishing can fail because its window is going
        // away, so the dialog is skipped in that case.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void sendInvite(String number) {
        // ACTION_SENDTO with the smsto: scheme matches only apps that handle SMS, and passes the
        // number as the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        // "sms_body" is the extra that SMS apps read to fill in the message text.
        intent.putExtra("sms_body", getString(R.string.invite_sms_body));
        startActivity(intent);
    }
}
