/*
 * Drives the final wallet payment of the order held in CurrentOrder. A click builds a payment
 * request for the order's amount and lets AutoResolveHelper start the wallet for request code
 * 1003; the host activity passes that result on to onActivityResult here. On success, the payment
 * token, the stored account, and the order's product id and amount go to the payment API through
 * CallPaymentApiTask, whose XML reply ends in onResult. A wallet error goes instead to the host's
 * showWalletError.
 */
package com.elvalio.itelmobiledialer.recharge.androidpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elvalio.itelmobiledialer.api.CallPaymentApiTask;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.recharge.googlepay.GooglePayHelper;
import com.elvalio.itelmobiledialer.util.AppUtils;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.PaymentData;
import com.juvomobileinc.tigorecargas.us.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * The confirm button of the wallet confirmation screen. It keeps the masked wallet the user chose;
 * confirming asks the wallet for the payment of the current order (request code 1003, which
 * BaseActivity forwards here) and sends the paid token to the payment API.
 */
public class FullWalletConfirmationButtonFragment extends Fragment implements View.OnClickListener, OnResultListener {

    private MaskedWallet maskedWallet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_wallet_confirmation, container, false);
        view.findViewById(R.id.confirm_button).setOnClickListener(this);
        return view;
    }

    public void updateMaskedWallet(MaskedWallet maskedWallet) {
        this.maskedWallet = maskedWallet;
    }

    private String orderAmount() {
        // Locale.US keeps a period as the decimal separator whatever the device locale: an amount
        // of 5 gives "5.00" and 9.999 gives "10.00". CurrentOrder must already hold an order,
        // since getOrder() returns null before setOrder runs.
        return String.format(Locale.US, "%.2f", CurrentOrder.getInstance().getOrder().getAmount());
    }

    @Override
    public void onClick(View v) {
        // The amount is read at click time from CurrentOrder, and the wallet's result goes to the
        // host activity, not to this fragment.
        AutoResolveHelper.resolveTask(GooglePayHelper.getPaymentsClient(getActivity()).loadPaymentData(
                GooglePayHelper.createPaymentDataRequest(GooglePayHelper.createTransactionInfo(orderAmount()))),
                getActivity(), 1003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so every result the host forwards is treated as the reply to
        // request 1003. A cancelled payment matches neither branch and leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            // The same preferences file and keys as the recharge forms.
            SharedPreferences prefs = getActivity().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
            // The amount is formatted again from the current order, so the server gets the same
            // two-decimal string the wallet charged, as long as the order has not changed in
            // between.
            HashMap<String, String> params = SoapRequests.createGooglePayRechargeParams(prefs.getString("username", ""),
                    prefs.getString("TEMP_PIN", ""), CurrentOrder.getInstance().getOrder().getProductId(), orderAmount(),
                    PaymentData.getFromIntent(data).getPaymentMethodToken().getToken());
            new CallPaymentApiTask(getActivity(), params, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (resultCode == AutoResolveHelper.RESULT_ERROR) {
            ((BaseActivity) getActivity()).showWalletError(AutoResolveHelper.getStatusFromIntent(data).getStatusCode());
        }
    }

    /**
     * Shows the server's message; a paid recharge (ErrorCode 1) closes the screen with it.
     */
    @Override
    public void onResult(Object result) {
        // The reply is taken to be the raw XML string; a reply of any other type fails this cast.
        String response = (String) result;
        AppUtils.showAlert(getActivity(), "", AppUtils.getXmlValue(response, "Message"),
                "1".equals(AppUtils.getXmlValue(response, "ErrorCode")));
    }
}
