/*
 * Turns a RechargeOrder into a MaskedWalletRequest carrying its merchant name, currency and
 * estimated total, and adds tokenization parameters only when they are given.
 */
package com.elvalio.itelmobiledialer.recharge.androidpay;

import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;

import java.util.Locale;

/**
 * Builds the masked wallet requests for an order.
 */
public class WalletRequests {

    public static MaskedWalletRequest createMaskedWalletRequest(RechargeOrder order) {
        // Same as passing null parameters.
        return createMaskedWalletRequest(order, null);
    }

    /**
     * A null parameters argument sends the request without tokenization parameters.
     */
    public static MaskedWalletRequest createMaskedWalletRequest(RechargeOrder order,
                                                                PaymentMethodTokenizationParameters parameters) {
        // The total is printed with Locale.US and two decimals, so 7.5 becomes "7.50" even on
        // devices that use a decimal comma.
        MaskedWalletRequest.Builder builder = MaskedWalletRequest.newBuilder()
                .setMerchantName(order.getMerchantName())
                .setCurrencyCode(order.getCurrencyCode())
                .setEstimatedTotalPrice(String.format(Locale.US, "%.2f", order.getAmount()));
        if (parameters != null) {
            builder.setPaymentMethodTokenizationParameters(parameters);
        }
        return builder.build();
    }
}
