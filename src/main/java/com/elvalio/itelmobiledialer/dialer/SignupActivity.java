/*
 * Collects account number, PIN and country code, requires each to be non-empty after trimming, and
 * checks the account through ShortBalanceTask. On success onUpdated stores the values and opens
 * RootActivity. On failure nothing is saved and the form stays open.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.OnBalanceUpdatedListener;
import com.elvalio.itelmobiledialer.api.ShortBalanceTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.util.AppUtils;

/**
 * Signs the user in with account number, PIN and country code. The account is checked with a
 * short balance request: ShortBalanceTask calls onUpdated only for a good account and shows the
 * server's error otherwise.
 */
public class SignupActivity extends Activity implements View.OnClickListener, OnBalanceUpdatedListener {

    private EditText numberField;
    private EditText pinField;
    private EditText countryCodeField;
    private Button signupButton;
    /**
     * Kept from the moment of the request, so onUpdated saves exactly what was checked even if the
     * fields change in the meantime.
     */
    private String number;
    private String pin;
    private String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.signup_title));
        numberField = (EditText) findViewById(R.id.signup_number);
        pinField = (EditText) findViewById(R.id.signup_pin);
        countryCodeField = (EditText) findViewById(R.id.signup_country_code);
        signupButton = (Button) findViewById(R.id.signup_button);
        signupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        } else if (v == signupButton) {
            signup();
        }
    }

    private void signup() {
        // Trimmed first, so input made only of spaces counts as empty.
        number = numberField.getText().toString().trim();
        pin = pinField.getText().toString().trim();
        countryCode = countryCodeField.getText().toString().trim();
        if (number.length() > 0 && pin.length() > 0 && countryCode.length() > 0) {
            // Only number and PIN go to the server; the country code is only stored after success.
            new ShortBalanceTask(SoapRequests.createSubBalanceParams(number, pin), this, this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppUtils.showAlert(this, "", getString(R.string.fill_up_all_info));
        }
    }

    /**
     * The account answered with its balance, so the credentials are kept and the dialer opens.
     */
    @Override
    public void onUpdated() {
        SharedPreferences prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        // The PIN is stored as both password and TEMP_PIN: RootActivity registers SIP with
        // password and sends TEMP_PIN in its API requests.
        prefs.edit()
                .putString("username", number)
                .putString("password", pin)
                .putString("TEMP_PIN", pin)
                .putString("signup_country_code", countryCode)
                .commit();
        startActivity(new Intent(SignupActivity.this, RootActivity.class));
        // Finished so that back from the dialer does not return to this form.
        finish();
    }
}
