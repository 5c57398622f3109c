/*
 * Acts as the app's entry point and tab host. onCreate sends a user with no saved username to
 * SignupActivity and stops; otherwise it builds the tab, registers a local receiver and registers
 * with the SIP engine. The receiver and startRegistration keep SIPProvider.registered in step with
 * the engine and announce each change. Tabs call back into it for balance updates, back presses,
 * dialing and top-ups. A top-up is two TopUpApiTask requests in sequence, a number check whose
 * result starts the purchase, with the entry and number kept in fields between them.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.OnBalanceUpdatedListener;
import com.elvalio.itelmobiledialer.api.ShortBalanceTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.api.TopUpApiTask;
import com.elvalio.itelmobiledialer.api.TopUpListener;
import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.databaseentry.CallLogDatabase;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.responsemodels.MakeTopUpResult;
import com.elvalio.itelmobiledialer.responsemodels.PhoneNumberTestResult;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.tigosettings.TigoSettingsActivity;
import com.elvalio.itelmobiledialer.util.LocalBroadcastHelper;

import java.util.HashMap;

import sip.SipEngine;

/**
 * The launcher. Without an account it hands over to signup; otherwise it hosts the call log as
 * its "Recent" tab, keeps the SIP registration, places calls and runs top-ups for the tabs.
 */
public class RootActivity extends TabActivity implements TopUpListener, OnBalanceUpdatedListener {

    /**
     * Screen width in pixels.
     */
    public static int screenWidth;

    /**
     * Opened in onCreate; registration, dialing, balance and top-up requests read the saved
     * username, password, TEMP_PIN and access number from it.
     */
    private SharedPreferences prefs;
    /**
     * One engine per activity; tabs reach it through getSipEngine.
     */
    private final SipEngine sipEngine = new SipEngine();

    /**
     * The entry of the top-up in progress and the number it goes to.
     */
    private CallLogEntry topUpEntry;
    /**
     * Set when the dialog is confirmed and read when the number check returns, to build the
     * purchase request.
     */
    private String topUpNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the account check, so it is filled even when this activity hands over to
        // signup.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        // A missing or empty username means no account; SignupActivity saves one and then opens
        // this activity again.
        if (TextUtils.isEmpty(prefs.getString("username", ""))) {
            startActivity(new Intent(this, SignupActivity.class));
            finish();
            // Returns before setContentView and before the receiver is registered, so none of the
            // tab setup runs.
            return;
        }

        setContentView(R.layout.root_activity);

        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("recent").setIndicator(getString(R.string.calllog_tab_recent))
                .setContent(new Intent(this, CallLogActivity.class)));

        findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RootActivity.this, TigoSettingsActivity.class));
            }
        });

        // Registered only for a signed-in user and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(dialerGuiReceiver,
                new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));

        // Registers with the saved username and password each time this activity is created.
        startRegistration();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerGuiReceiver);
    }

    private BroadcastReceiver dialerGuiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null)
                return;
            // A start request registers again with the credentials stored at that moment; either
            // unregister key drops the registration; an intent with neither key is ignored.
            if (extras.containsKey("start_registration")) {
                startRegistration();
            } else if (extras.containsKey("send_unregister") || extras.containsKey("stop_registration")) {
                sipEngine.unregister();
                updateRegistration();
            }
        }
    };

    private void startRegistration() {
        sipEngine.register(prefs.getString("username", ""), prefs.getString("password", ""));
        updateRegistration();
    }

    /**
     * Publishes the engine's state and announces it to the screens.
     */
    private void updateRegistration() {
        // Copied into a static field, so other screens can read the state without holding this
        // activity.
        SIPProvider.registered = sipEngine.isRegistered();
        LocalBroadcastHelper.getInstance(this).refresh();
    }

    public SipEngine getSipEngine() {
        return sipEngine;
    }

    /**
     * A tab is in front again: its balance header is brought up to date.
     */
    public void onTabResumed() {
        // The balance is fetched in the background; onUpdated runs once ShortBalanceTask reports a
        // good answer.
        HashMap<String, String> params = SoapRequests.createSubBalanceParams(prefs.getString("username", ""), prefs.getString("TEMP_PIN", ""));
        new ShortBalanceTask(params, this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUpdated() {
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        // The text is built from the shared DialerState; a balance of 5.25 becomes $5.25 USD.
        intent.putExtra("com.elvalio.itelmobiledialer.message.update_balance", "$" + DialerState.getInstance().getBalance() + " USD");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Back on a tab leaves the app.
     */
    public void onTabBackPressed() {
        finish();
    }

    /**
     * 13 places the call over the SIP engine; 14 calls the saved access number as a local call.
     */
    public void dial(String number, int callType) {
        // Any other call type does nothing.
        if (callType == 13) {
            sipEngine.placeCall(number);
        } else if (callType == 14) {
            // ACTION_CALL starts the call directly; with no saved access number the number after
            // tel: is empty.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + prefs.getString("access", ""))));
        }
    }

    /**
     * Lets the user confirm or change the number of the entry's product and amount; confirming
     * checks the number and then buys the top-up.
     */
    public void openTopUp(final CallLogEntry entry) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_top_up);
        // A transparent window background lets the layout draw its own.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText numberField = (EditText) dialog.findViewById(R.id.top_up_number);
        // Prefilled with the entry's number; the user may type another, and the typed number is
        // what gets checked and charged.
        numberField.setText(entry.number);
        ((TextView) dialog.findViewById(R.id.top_up_product)).setText(entry.topUpProdName);
        ((TextView) dialog.findViewById(R.id.top_up_amount)).setText(entry.topUpAmount);

        Button confirmButton = (Button) dialog.findViewById(R.id.top_up_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the request because its result arrives later in onTopUpResult,
                // which needs both values.
                topUpEntry = entry;
                topUpNumber = numberField.getText().toString();
                dialog.dismiss();
                // Only the number is checked here; the purchase starts once the check returns.
                new TopUpApiTask(RootActivity.this, SoapRequests.createPhoneNumberTestParams(topUpNumber), true,
                        RootActivity.this, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.top_up_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * A checked number is bought; a bought top-up is saved to the log and handed to the call log,
     * which shows it when it resumes.
     */
    @Override
    public void onTopUpResult(Object o) {
        // A passed number check leads straight to the purchase, using the number and entry stored
        // when the dialog was confirmed.
        if (o instanceof PhoneNumberTestResult) {
            HashMap<String, String> params = SoapRequests.createMakeTopUpParams(prefs.getString("username", ""),
                    prefs.getString("TEMP_PIN", ""), topUpNumber, topUpEntry.topUpProdName, topUpEntry.topUpAmount);
            new TopUpApiTask(this, params, true, this, 4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (o instanceof MakeTopUpResult) {
            MakeTopUpResult result = (MakeTopUpResult) o;
            // The log entry is built from the server's reply, not from the dialog, and is stamped
            // with the current time.
            CallLogEntry entry = new CallLogEntry();
            entry.viewType = 1;
            entry.number = result.getPhoneNumber();
            entry.topUpProdName = result.getProductName();
            entry.topUpAmount = result.getAmount();
            entry.transactionId = result.getTransactionID();
            entry.topUpDetails = result.getDetails();
            entry.topUpValidity = result.getValidity();
            entry.topUpStatus = result.getStatus();
            entry.time = System.currentTimeMillis();
            // Saved before the call log is told, so the entry is already in the database when the
            // tab resumes.
            CallLogDatabase.getInstance(this).saveEntry(entry);

            // These static fields carry the entry to the call log and must be set before the
            // resume below.
            CallLogActivity.pendingTopUpEntry = entry;
            CallLogActivity.pendingTopUpDetail = true;
            // The tab is paused and resumed, so the call log shows the new top-up at once.
            getLocalActivityManager().dispatchPause(false);
            getLocalActivityManager().dispatchResume();
        }
    }
}
