/*
 * Base for the recharge form screens. A subclass calls setUpForm from onCreate to show its layout,
 * read the stored username and TEMP_PIN and wire the submit button, and may call loadProducts to
 * fetch the product list. Replies of CallApiTask arrive in onResult, which tells a product list
 * (an ArrayList) from a payment reply (an XML string) by type. The list fills the amount spinner
 * and backs selectedProduct, while the reply goes through showResult to the message dialog. Clicks
 * on the submit button run the subclass's submit.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.responsemodels.Product;
import com.elvalio.itelmobiledialer.util.AppUtils;

import java.util.ArrayList;

/**
 * What the card, online-account and PIN recharge screens share: the title and balance bar, the
 * account's credentials, the submit button, the amounts of the product list, the payment reply
 * and the message dialog.
 */
public abstract class RechargeFormActivity extends Activity implements View.OnClickListener, OnResultListener {
    /**
     * Filled by setUpForm from the "MobileDialer" preferences, empty when nothing is stored;
     * subclasses pass both into their request parameters as they are.
     */
    protected String username;
    protected String tempPin;
    /**
     * onClick compares views against this by identity, so only this button's clicks reach submit.
     */
    private Button submitButton;
    /**
     * Set only by loadProducts and read by selectedProduct and onResult, so a screen that never
     * calls loadProducts must not call selectedProduct.
     */
    private Spinner amountSpinner;
    /**
     * Index 0 of the spinner is the "select amount" prompt, so row i+1 is products.get(i).
     */
    private ArrayList<Product> products;

    /**
     * Sends the form, or refuses it with a message.
     */
    protected abstract void submit();

    /**
     * Shows the layout with its title and the balance bar and reads the account; call from onCreate.
     */
    protected void setUpForm(int layoutId, int titleId) {
        setContentView(layoutId);
        // The same preferences file and keys that the wallet confirmation fragment reads, so both
        // send the same account.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
        tempPin = preferences.getString("TEMP_PIN", "");
        ((TextView) findViewById(R.id.title)).setText(getString(titleId));
        // The balance is joined into the text as it comes, with no rounding or formatting here.
        DialerState state = DialerState.getInstance();
        ((TextView) findViewById(R.id.balance_text)).setText("$" + state.getBalance() + " USD");
        ((ImageView) findViewById(R.id.status_icon)).setColorFilter(DialerState.colorForStatus(state.getColor()));
        DialerState.openRechargeOnClick((Button) findViewById(R.id.add_balance), this);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Fills the amount spinner from the product list.
     */
    protected void loadProducts() {
        // Assigned before the task starts, so the spinner is already set when the product list
        // reaches onResult.
        amountSpinner = findViewById(R.id.spinner_select_amount);
        // Runs on the thread pool, and the reply comes back to this activity's onResult, because
        // the activity is passed as the listener.
        new CallApiTask(this, SoapRequests.createProductParams("#PDLIST"), true, this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The chosen product, or null after refusing with the select-amount message.
     */
    protected Product selectedProduct() {
        int position = amountSpinner.getSelectedItemPosition();
        // Position 0 is the prompt row, and -1 means nothing is selected; both refuse. With
        // products [A, B], row 2 gives products.get(1), which is B.
        if (products == null || position <= 0) {
            showMessageDialog(getString(R.string.please_select_amount), false);
            return null;
        }
        return products.get(position - 1);
    }

    @Override
    public void onClick(View v) {
        // back_button is matched by its id; any view whose click is sent to this listener with
        // that id goes back.
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        } else if (v == submitButton) {
            submit();
        }
    }

    @Override
    public void onResult(Object result) {
        // A product list from "#PDLIST". Row 0 is the select-amount prompt and each product's name
        // follows it, which keeps the row = index + 1 rule that selectedProduct relies on. The
        // cast is unchecked, so the list is taken to hold Product.
        if (result instanceof ArrayList) {
            products = (ArrayList<Product>) result;
            ArrayList<String> labels = new ArrayList<>();
            labels.add(getString(R.string.select_amount));
            for (Product product : products) {
                labels.add(product.getProductName());
            }
            // The same row layout serves the closed spinner and its drop-down.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_textview, labels);
            adapter.setDropDownViewResource(R.layout.spinner_item_textview);
            amountSpinner.setAdapter(adapter);
        } else if (result instanceof String) {
            String response = (String) result;
            // Only an ErrorCode of exactly "1" counts as paid; any other value keeps the form open
            // for another try.
            showResult("1".equals(AppUtils.getXmlValue(response, "ErrorCode")), AppUtils.getXmlValue(response, "Message"));
        }
    }

    /**
     * A paid recharge closes the screen with the message; anything else keeps the form. The
     * server's message is shown when there is one.
     */
    protected void showResult(boolean paid, String message) {
        // For example, a paid reply with an empty Message shows transaction_success, and an unpaid
        // one with a null Message shows transaction_failed.
        if (message == null || message.isEmpty()) {
            message = getString(paid ? R.string.transaction_success : R.string.transaction_failed);
        }
        showMessageDialog(message, paid);
    }

    public void showMessageDialog(String message, boolean finishOnClose) {
        // Uses an empty title, and finishOnClose goes straight to AppUtils.showAlert; showResult
        // sets it only for a paid recharge.
        AppUtils.showAlert(this, "", message, finishOnClose);
    }
}
