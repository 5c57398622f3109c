/*
 * Shows the user's balance and a colored status icon, and sends taps to one of four payment
 * screens. Each time the screen resumes, it paints the cached balance from the shared DialerState.
 * It then starts a ShortBalanceTask built from the stored username and TEMP_PIN. onUpdated
 * repaints from DialerState again when a balance update is reported. Views are bound in onCreate,
 * and onResume depends on them being bound.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.OnBalanceUpdatedListener;
import com.elvalio.itelmobiledialer.api.ShortBalanceTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.recharge.RechargeByPayPalActivity;
import com.elvalio.itelmobiledialer.recharge.RechargeCreditCardActivity;
import com.elvalio.itelmobiledialer.recharge.RechargePINActivity;
import com.elvalio.itelmobiledialer.recharge.googlepay.RechargeByGooglePayActivity;
import com.elvalio.itelmobiledialer.util.AnalyticsTracker;

import java.util.HashMap;

public class RechargeMainActivity extends Activity implements View.OnClickListener, OnBalanceUpdatedListener {

    /**
     * Both credentials are read once in onCreate from the "MobileDialer" preferences and default
     * to empty strings, so a later change there is not seen until the activity is recreated.
     */
    private String userName;
    private String tempPin;
    private SharedPreferences prefs;
    private TextView titleView;
    private TextView balanceText;
    private ImageView statusIcon;
    private Button addBalanceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tigo_recharge);

        prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        userName = prefs.getString("username", "");
        tempPin = prefs.getString("TEMP_PIN", "");

        initViews();
    }

    private void initViews() {

        titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.manage_payment));

        balanceText = findViewById(R.id.balance_text);

        statusIcon = findViewById(R.id.status_icon);

        addBalanceButton = findViewById(R.id.add_balance);

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBalanceDisplay();
        fetchBalance();
        AnalyticsTracker.getInstance(getApplicationContext()).setScreenName("Settings - Manage payment");
        AnalyticsTracker.getInstance(getApplicationContext()).sendScreenView();
    }

    @Override
    public void onClick(View v) {
        // Every payment screen except Google Pay opens on top of this one, so returning here runs
        // onResume and refreshes the balance. The Google Pay case also finishes this screen, so
        // going back from there skips it.
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.payment_card:
                startActivity(new Intent(RechargeMainActivity.this, RechargeCreditCardActivity.class));
                break;
            case R.id.payment_pin:
                startActivity(new Intent(RechargeMainActivity.this, RechargePINActivity.class));
                break;
            case R.id.payment_paypal:
                startActivity(new Intent(RechargeMainActivity.this, RechargeByPayPalActivity.class));
                break;
            case R.id.payment_android_pay:
                startActivity(new Intent(RechargeMainActivity.this, RechargeByGooglePayActivity.class));
                finish();
                break;
        }
    }

    public void backPressed(View v) {
        finish();
    }

    private void updateBalanceDisplay() {

        DialerState dialerState = DialerState.getInstance();

        // An empty cached balance starts a network fetch instead of painting. Otherwise the string
        // is shown as is, so "12.50" becomes "$12.50 USD", and the icon tint comes from
        // DialerState.colorForStatus.
        if (TextUtils.isEmpty(DialerState.getInstance().getBalance())) {
            fetchBalance();
        } else {
            balanceText.setText("$" + dialerState.getBalance() + " USD"); // Balance
                 statusIcon.setColorFilter(DialerState.colorForStatus(dialerState.getColor())); // Ícono de estado
        }

        // El botón no hace nada al pulsarlo
        addBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción deshabilitada
            }
        });

    }

    public void fetchBalance() {
        HashMap<String, String> params = SoapRequests.createSubBalanceParams(userName, tempPin);
        // The task runs on the thread pool rather than the serial AsyncTask executor, so it does
        // not wait behind other queued tasks. onUpdated below is the balance callback this
        // activity implements.
        new ShortBalanceTask(params, this, RechargeMainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUpdated() {
        // Repaints from DialerState, and if the balance is still empty it takes the fetch branch
        // again.
        updateBalanceDisplay();
    }
}
