/*
 * Support screen with two entries. One opens FAQActivity; the other asks for confirmation and then
 * sends a call-support request for the stored username. The username is read from the
 * "MobileDialer" preferences in onCreate and is used both in the confirmation text and in the
 * request. The request runs in CallApiTask and reports back to onResult. onResult shows a success
 * or try-later message in a dialog, and that dialog's Close button also finishes the activity.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.responsemodels.CallSupResponse;
import com.elvalio.itelmobiledialer.util.AnalyticsTracker;

import java.util.HashMap;

public class SupportActivity extends Activity implements View.OnClickListener, OnResultListener {
    private RelativeLayout faqLayout, callLayout;
    private SharedPreferences prefs;
    private String username, password;
    TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.menu_support));
        // Falls back to an empty string when nothing is stored, in which case the dialog text and
        // the request both carry an empty username.
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");

        faqLayout = (RelativeLayout) findViewById(R.id.frequently_asked_layout);
        callLayout = (RelativeLayout) findViewById(R.id.call_support);
        faqLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            onBackPressed();
        } else if (view == faqLayout) {
            Intent i = new Intent(this, FAQActivity.class);
            startActivity(i);
        } else if (view == callLayout) {
            AnalyticsTracker.getInstance(getApplicationContext())
                .trackEvent("Support - Call support");

            showCallConfirmDialog(username);
        }
    }

    /**
     * Builds a custom dialog from the alert_dialog_invite_sms layout and uses its Yes and No
     * buttons. The username parameter shadows the field of the same name.
     */
    private void showCallConfirmDialog(String username) {
        final Dialog dialog = new Dialog(SupportActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_invite_sms);
        // A transparent window background leaves only the layout's own drawable visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        // Formats the resource string with the username as its argument.
        String contentTxt = String.format(getString(R.string.call_sup_confirmation), username);
        TextView text = (TextView) dialog.findViewById(R.id.alert_text);
        text.setText(contentTxt);
        // TextView.setTextSize(float) reads the integer resource as a size in sp.
        text.setTextSize(getResources().getInteger(R.integer.alert_font_size));
        Button yesButton = (Button) dialog.findViewById(R.id.buttonYes);
        Button noButton = (Button) dialog.findViewById(R.id.buttonNo);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request starts; the answer arrives later in
                // onResult.
                dialog.dismiss();
                callSupport();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Skips showing the dialog once the activity is finishing, since its window would then be
        // going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void callSupport() {
        // Passing this as the listener sends the response to onResult.
        HashMap<String, String> params = SoapRequests.createCallSupParams(username);
        new CallApiTask(this, params, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResult(Object object) {
        if (object instanceof CallSupResponse) {
            CallSupResponse callSupResponse = (CallSupResponse) object;
            // An error code of "1" is the success case; every other value shows the try-later
            // text.
            if (callSupResponse.getErrorCode().equals("1")) {
                showReplyDialog(getResources().getString(R.string.support_reply));
            } else {
                showReplyDialog(getResources().getString(R.string.please_try_later));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance(getApplicationContext())
            .trackScreen("Settings - Support");
    }

    /**
     * Reuses the confirmation layout: Yes and No are hidden and Close is shown. Unlike the
     * confirmation dialog, this one does not request the no-title window feature, and it is shown
     * without an isFinishing check.
     */
    public void showReplyDialog(String message) {
        final Dialog dialog = new Dialog(SupportActivity.this);
        dialog.setContentView(R.layout.alert_dialog_invite_sms);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        TextView text = (TextView) dialog.findViewById(R.id.alert_text);
        text.setText(message);
        Button closeButton = (Button) dialog.findViewById(R.id.buttonClose);
        dialog.findViewById(R.id.buttonNo).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonYes).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonClose).setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the dialog has been dismissed, isShowing is false, so a repeated tap
                // neither dismisses nor finishes a second time.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    SupportActivity.this.finish();
                }
            }
        });
        dialog.show();
    }
}
