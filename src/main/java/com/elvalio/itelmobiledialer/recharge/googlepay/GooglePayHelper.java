/*
 * Builds the Google Pay objects the recharge screen uses: a PaymentsClient bound to an activity, a
 * readiness request, and the PaymentDataRequest that opens the payment sheet. Callers use them in
 * order. First they get a client with getPaymentsClient and pass it to isReadyToPay to decide
 * whether to show the pay button. Then createTransactionInfo wraps an amount string, and
 * createPaymentDataRequest wraps that transaction for PaymentsClient.loadPaymentData. Payment
 * methods, card networks and shipping countries all come from PaymentConfig, so the readiness
 * check and the payment request share one method list.
 */
package com.elvalio.itelmobiledialer.recharge.googlepay;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.ShippingAddressRequirements;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import java.math.BigDecimal;

public class GooglePayHelper {
    // Micros per base currency unit.
    private static final BigDecimal MICROS_PER_UNIT = new BigDecimal(1000000d);

    /*
     * Instantiate the PaymentsClient to communicate with the Pay with Google service.*/
    public static PaymentsClient getPaymentsClient(Activity activity){
        // The client points at the test environment, the same one the activity's GoogleApiClient
        // and wallet fragment use.
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_TEST)
                .build();
        return Wallet.getPaymentsClient(activity,walletOptions);
    }


    /*
    * Build a PaymentDataRequest
    * PaymentDataRequest specifies the information to return from the Autoresolve API call.*/
    // Create a Google Pay payment data request object.
    public static PaymentDataRequest createPaymentDataRequest(
            TransactionInfo transactionInfo) {
        // DIRECT tokenization has Google Pay encrypt the card data with this public key, so only
        // the matching private key can read the token. This key and type differ from the
        // NETWORK_TOKEN pair the activity builds for its wallet fragment.
        return buildPaymentDataRequest(
                transactionInfo, PaymentMethodTokenizationParameters.newBuilder()
                        .setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_DIRECT)
                        .addParameter("publicKey", "BCOfaQGAc0ug6tyw2Arl8+ftkwGRE3tpTBeYQ5wydprH+mEAgOCcGP10y9MMZJvG0xIKwe2uQpdRAhsgQ13laJo=")
                        .build());
    }


    private static PaymentDataRequest buildPaymentDataRequest(TransactionInfo transactionInfo, PaymentMethodTokenizationParameters tokenizationParameters) {

        // The request requires email, a shipping address limited to PaymentConfig's countries and
        // a full billing address, but not a phone number. Prepaid cards are accepted.
        return PaymentDataRequest.newBuilder()
                .setPhoneNumberRequired(false)
                .setEmailRequired(true)
                .setShippingAddressRequired(true)
                .setShippingAddressRequirements(ShippingAddressRequirements.newBuilder()
                        .addAllowedCountryCodes(PaymentConfig.ALLOWED_COUNTRY_CODES).build())

                .setTransactionInfo(transactionInfo)

                // Add the allowed payment methods and card networks from Google Pay
                .addAllowedPaymentMethods(PaymentConfig.ALLOWED_PAYMENT_METHODS)
                .setCardRequirements(
                        CardRequirements.newBuilder()
                                .addAllowedCardNetworks(PaymentConfig.ALLOWED_CARD_NETWORKS)
                                .setAllowPrepaidCards(true)
                                .setBillingAddressRequired(true)
                                .setBillingAddressFormat(WalletConstants.BILLING_ADDRESS_FORMAT_FULL)
                                .build())
                .setPaymentMethodTokenizationParameters(tokenizationParameters)
                .setUiRequired(true).build();
    }


    /*
    * Determine readiness to pay
     * isReadyToPay tells whether or not to show the Pay with Google button.
     */

    public static  Task<Boolean> isReadyToPay(PaymentsClient client) {
        // The loop adds the same PaymentConfig methods that the payment request allows, so
        // readiness is judged against the methods the sheet will offer.
        IsReadyToPayRequest.Builder request = IsReadyToPayRequest.newBuilder();

        for (Integer allowedPaymentMethod : PaymentConfig.ALLOWED_PAYMENT_METHODS) {
            request.addAllowedPaymentMethod(allowedPaymentMethod);
        }

        // Returns a Task at once; the Boolean arrives later in a completion listener, as
        // checkReadyToPay reads it.
        return client.isReadyToPay(request.build());
    }




    /**
     * The amount string becomes the total unchanged, for example "10.00", with no parsing or check
     * here. FINAL status marks the total as settled, and the currency is always USD.
     */
    public static TransactionInfo createTransactionInfo(String amount) {
        return TransactionInfo.newBuilder()
                .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                .setTotalPrice(amount)
                .setCurrencyCode("USD")
                .build();
    }
}
