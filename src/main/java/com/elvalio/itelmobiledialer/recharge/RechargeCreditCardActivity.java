package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.CallPaymentApiTask;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.responsemodels.Product;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Recharges the account with a credit card. The amounts come from the product list; the card and
 * billing address are sent with the chosen product to the payment API.
 */
public class RechargeCreditCardActivity extends Activity implements View.OnClickListener, OnResultListener {
    private TextView balanceText;
    private ImageView statusIcon;
    private Button addBalance;
    private Spinner amountSpinner;
    private EditText nameField, cardNumberField, expMonthField, expYearField, cvvField;
    private EditText addressField, cityField, stateField, zipField;
    private Button submitButton;
    /**
     * Index 0 of the spinner is the "select amount" prompt, so row i+1 is products.get(i).
     */
    private ArrayList<Product> products;
    private String username;
    private String tempPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_credit_card);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("MobileDialer", 0);
        username = preferences.getString("username", "");
        tempPin = preferences.getString("TEMP_PIN", "");
        initViews();
        initBalanceArea();
        new CallApiTask(this, SoapRequests.createProductParams("#PDLIST"), true, this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.card_recharge_title));
        balanceText = findViewById(R.id.balance_text);
        statusIcon = findViewById(R.id.status_icon);
        addBalance = findViewById(R.id.add_balance);
        amountSpinner = findViewById(R.id.spinner_select_amount);
        nameField = findViewById(R.id.et_full_name);
        cardNumberField = findViewById(R.id.et_creditcard_number);
        expMonthField = findViewById(R.id.et_exp_mm);
        expYearField = findViewById(R.id.et_exp_yy);
        cvvField = findViewById(R.id.et_cvv);
        addressField = findViewById(R.id.address);
        cityField = findViewById(R.id.city);
        stateField = findViewById(R.id.state);
        zipField = findViewById(R.id.zip_code);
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
        int position = amountSpinner.getSelectedItemPosition();
        if (products == null || position <= 0) {
            showMessageDialog(getString(R.string.please_select_amount), false);
            return;
        }
        // Spaces in the card number are dropped and the expiry goes as MMYY. Commas in the
        // address parts are replaced because the billing address is joined with commas.
        String fullName = nameField.getText().toString().trim();
        String cardNumber = cardNumberField.getText().toString().replaceAll("\\s+", "");
        String month = expMonthField.getText().toString().trim();
        String year = expYearField.getText().toString().trim();
        String cvv = cvvField.getText().toString().trim();
        String address = addressField.getText().toString().trim().replaceAll(",", " ");
        String city = cityField.getText().toString().trim().replaceAll(",", " ");
        String state = stateField.getText().toString().trim().replaceAll(",", " ");
        String zip = zipField.getText().toString().trim();
        if (fullName.length() == 0 || cardNumber.length() == 0 || month.length() == 0 || year.length() == 0
                || cvv.length() == 0 || address.length() == 0 || city.length() == 0 || state.length() == 0
                || zip.length() == 0) {
            showMessageDialog(getString(R.string.fill_up_all_info), false);
            return;
        }
        Product product = products.get(position - 1);
        String billingAddress = address + "," + city + "," + state + "," + zip;
        HashMap<String, String> params = SoapRequests.createCreditCardRechargeParams(username, tempPin,
                product.getProductID(), product.getProductPrice(), fullName, billingAddress, cardNumber, cvv,
                month + year);
        new CallPaymentApiTask(this, params, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResult2(Object result) {
        if (result instanceof ArrayList) {
            products = (ArrayList<Product>) result;
            ArrayList<String> labels = new ArrayList<>();
            labels.add(getString(R.string.select_amount));
            for (Product product : products) {
                labels.add(product.getProductName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_textview, labels);
            adapter.setDropDownViewResource(R.layout.spinner_item_textview);
            amountSpinner.setAdapter(adapter);
        } else if (result instanceof String) {
            showResultMessage((String) result);
        }
    }

    /**
     * ErrorCode "1" is a paid recharge and closes the screen with the message; any other code
     * keeps the form. The server's Message is shown when there is one.
     */
    private void showResultMessage(String response) {
        String errorCode = getXmlValue(response, "ErrorCode");
        String message = getXmlValue(response, "Message");
        if (errorCode.equals("1")) {
            showMessageDialog(message.isEmpty() ? getString(R.string.transaction_success) : message, true);
        } else {
            showMessageDialog(message.isEmpty() ? getString(R.string.transaction_failed) : message, false);
        }
    }

    // Returns the text between <tag> and </tag>, or "" if either is missing.
    private String getXmlValue(String response, String tag) {
        int startIndex = response.indexOf("<" + tag + ">");
        int endIndex = response.indexOf("</" + tag + ">");
        if (startIndex != -1 && endIndex != -1) {
            return response.substring(startIndex + tag.length() + 2, endIndex);
        }
        return "";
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
