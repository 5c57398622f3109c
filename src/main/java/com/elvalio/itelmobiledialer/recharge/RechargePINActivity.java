/*
 * Recharge screen for a card PIN. onCreate shows the PIN layout through setUpForm, and the submit
 * button calls submit, which checks the PIN's length against the field's length filter. If the PIN
 * is long enough, submit sends the username, TEMP_PIN and PIN through CallApiTask. The reply
 * arrives in onResult as a PinRechargeResponse and goes to showResult; no product list is loaded
 * here.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.customview.PinEntryEditText;
import com.elvalio.itelmobiledialer.responsemodels.PinRechargeResponse;

import java.util.HashMap;

/**
 * Recharges the account with the PIN of a recharge card. The PIN must fill every slot of the
 * field, whose count is the field's android:maxLength.
 */
public class RechargePINActivity extends RechargeFormActivity {
    private PinEntryEditText pinField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.activity_recharge_pin, R.string.pin_recharge_title);
        // Looked up after setUpForm because setContentView runs there; before that call
        // findViewById has no layout to search.
        pinField = findViewById(R.id.et_recharge_pin);
    }

    @Override
    protected void submit() {
        String rechargePin = pinField.getText().toString();
        // With a maxLength of 12, an 11-character PIN is refused here and nothing is sent; the
        // filter stops longer input from being typed.
        if (rechargePin.length() < pinLength()) {
            showMessageDialog(getString(R.string.pin_recharge_incomplete), false);
            return;
        }
        HashMap<String, String> params = SoapRequests.createPinRechargeParams(username, tempPin, rechargePin);
        new CallApiTask(this, params, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // The field's android:maxLength, which the layout sets as a length filter.
    private int pinLength() {
        // If the field has no LengthFilter, the loop ends and 0 is returned, so every PIN passes
        // the check in submit, even an empty one.
        for (InputFilter filter : pinField.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return 0;
    }

    /**
     * ErrorCode "1" means the account was recharged; the message is shown and closing it closes
     * the screen. Any other code keeps the screen for another try.
     */
    @Override
    public void onResult(Object result) {
        // Replaces the base onResult without calling it, so only a PinRechargeResponse is handled;
        // a product list or a string reply is ignored.
        if (result instanceof PinRechargeResponse) {
            PinRechargeResponse response = (PinRechargeResponse) result;
            showResult("1".equals(response.getErrorCode()), response.getMessage());
        }
    }
}
