/*
 * Holds the fixed lists the Google Pay helper reads when it builds requests: card networks,
 * payment methods, shipping countries and gateway parameters. Arrays.asList gives fixed-size
 * lists, so add or remove calls on them throw UnsupportedOperationException.
 */
package com.elvalio.itelmobiledialer.recharge.googlepay;

import android.util.Pair;

import com.google.android.gms.wallet.WalletConstants;

import java.util.Arrays;
import java.util.List;

public class PaymentConfig {

    public static final List<Integer> ALLOWED_CARD_NETWORKS =
            Arrays.asList(
                    WalletConstants.CARD_NETWORK_AMEX,
                    WalletConstants.CARD_NETWORK_DISCOVER,
                    WalletConstants.CARD_NETWORK_VISA,
                    WalletConstants.CARD_NETWORK_MASTERCARD);

    /**
     * Both isReadyToPay and the payment data request read this list, so editing it changes button
     * visibility and the sheet together.
     */
    public static final List<Integer> ALLOWED_PAYMENT_METHODS =
            Arrays.asList(
                    WalletConstants.PAYMENT_METHOD_CARD,
                    WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD);


    public static final List<String> ALLOWED_COUNTRY_CODES = Arrays.asList("US", "GB");


    /**
     * Parameters for the payment processor/gateway.
     */
    public static final List<Pair<String, String>> GATEWAY_PARAMS = Arrays.asList(
            Pair.create("gatewayMerchantId", "REPLACE_ME"));
}
