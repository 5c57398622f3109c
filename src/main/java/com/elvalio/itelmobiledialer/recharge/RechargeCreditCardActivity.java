/*
 * A card recharge screen built on RechargeFormActivity. onCreate sets up the form, binds the card
 * and address fields and loads the products. submit needs a chosen product, tidies the fields and
 * requires all of them to be filled, then sends them with the stored credentials through
 * CallPaymentApiTask.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallPaymentApiTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.responsemodels.Product;

import java.util.HashMap;

/**
 * Recharges the account with a credit card. The amounts come from the product list; the card and
 * billing address are sent with the chosen product to the payment API.
 */
public class RechargeCreditCardActivity extends RechargeFormActivity {
    private EditText nameField, cardNumberField, expMonthField, expYearField, cvvField;
    private EditText addressField, cityField, stateField, zipField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.activity_recharge_credit_card, R.string.card_recharge_title);
        nameField = findViewById(R.id.et_full_name);
        cardNumberField = findViewById(R.id.et_creditcard_number);
        expMonthField = findViewById(R.id.et_exp_mm);
        expYearField = findViewById(R.id.et_exp_yy);
        cvvField = findViewById(R.id.et_cvv);
        addressField = findViewById(R.id.address);
        cityField = findViewById(R.id.city);
        stateField = findViewById(R.id.state);
        zipField = findViewById(R.id.zip_code);
        loadProducts();
    }

    @Override
    protected void submit() {
        Product product = selectedProduct();
        if (product == null) {
            // Without a chosen product the form is not read at all.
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
        // All nine fields must be non-empty after trimming; only their presence is checked here.
        if (fullName.length() == 0 || cardNumber.length() == 0 || month.length() == 0 || year.length() == 0
                || cvv.length() == 0 || address.length() == 0 || city.length() == 0 || state.length() == 0
                || zip.length() == 0) {
            showMessageDialog(getString(R.string.fill_up_all_info), false);
            return;
        }
        // For example, the address 5 Elm St, Apt 2 becomes 5 Elm St  Apt 2, and the joined value
        // is 5 Elm St  Apt 2, then city, state and zip, each after a comma.
        String billingAddress = address + "," + city + "," + state + "," + zip;
        // The expiry is the month followed by the year as typed, e.g. 12 and 29 give 1229.
        HashMap<String, String> params = SoapRequests.createCreditCardRechargeParams(username, tempPin,
                product.getProductID(), product.getProductPrice(), fullName, billingAddress, cardNumber, cvv,
                month + year);
        new CallPaymentApiTask(this, params, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
