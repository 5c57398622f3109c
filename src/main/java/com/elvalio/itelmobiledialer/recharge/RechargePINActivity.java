package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.customview.PinEntryEditText;
import com.elvalio.itelmobiledialer.responsemodels.PinRechargeResponse;

import java.util.HashMap;

/**
 * Recharges the account with the PIN of a recharge card. The PIN must fill every slot of the
 * field, whose count is the field's android:maxLength.
 */
public class RechargePINActivity extends Activity implements View.OnClickListener, OnResultListener {
    private TextView balanceText;
    private ImageView statusIcon;
    private Button addBalance;
    private PinEntryEditText pinField;
    private Button submitButton;
    private String username;
    private String tempPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_pin);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("MobileDialer", 0);
        username = preferences.getString("username", "");
        tempPin = preferences.getString("TEMP_PIN", "");
        initViews();
        initBalanceArea();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.pin_recharge_title));
        balanceText = findViewById(R.id.balance_text);
        statusIcon = findViewById(R.id.status_icon);
        addBalance = findViewById(R.id.add_balance);
        pinField = findViewById(R.id.et_recharge_pin);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    private void initBalanceArea() {
        DialerState state = DialerState.getInstance();
        balanceText.setText("$" + state.getName() + " USD");
        statusIcon.setColorFilter(DialerState.colorForStatus(state.getBalance()));
        DialerState.openRechargeOnClick(addBalance, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        } else if (v == submitButton) {
            submit();
        }
    }

    private void submit() {
        String rechargePin = pinField.getText().toString();
        if (rechargePin.length() < pinLength()) {
            showMessageDialog(getString(R.string.pin_recharge_incomplete), false);
            return;
        }
        HashMap<String, String> params = SoapRequests.createPinRechargeParams(username, tempPin, rechargePin);
        new CallApiTask(this, params, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // The field's android:maxLength, which the layout sets as a length filter.
    private int pinLength() {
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
    public void onResult2(Object result) {
        if (result instanceof PinRechargeResponse) {
            PinRechargeResponse response = (PinRechargeResponse) result;
            boolean recharged = "1".equals(response.getErrorCode());
            String message = response.getMessage();
            if (message == null || message.isEmpty()) {
                message = getString(recharged ? R.string.transaction_success : R.string.transaction_failed);
            }
            showMessageDialog(message, recharged);
        }
    }

    public void showMessageDialog(String message, final boolean finishOnClose) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog_invite_sms);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.alert_text)).setText(message);
        dialog.findViewById(R.id.buttonNo).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonYes).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonClose).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    if (finishOnClose) {
                        finish();
                    }
                }
            }
        });
        if (!isFinishing())
            dialog.show();
    }
}
