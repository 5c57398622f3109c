/*
 * A recharge screen built on RechargeFormActivity. onCreate sets up the form and loads the
 * products, and submit sends the chosen product's id and price with the stored credentials through
 * CallPaymentApiTask, with this activity as its listener.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.os.AsyncTask;
import android.os.Bundle;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallPaymentApiTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.responsemodels.Product;

/**
 * Recharges the account from the user's online payment account. The amounts come from the
 * product list and the chosen product is sent to the payment API.
 */
public class RechargeByPayPalActivity extends RechargeFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.activity_recharge_paypal, R.string.online_recharge_title);
        loadProducts();
    }

    @Override
    protected void submit() {
        Product product = selectedProduct();
        // Without a chosen product nothing is sent.
        if (product == null) {
            return;
        }
        new CallPaymentApiTask(this, SoapRequests.createPayPalRechargeParams(username, tempPin,
                product.getProductID(), product.getProductPrice()), true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
