// Stand-in for the wallet library's PaymentData (not served by any registry here): a paid result's token and billing name.
package com.google.android.gms.wallet;

import android.content.Intent;

public class PaymentData {
    private static final String EXTRA_TOKEN = "com.google.android.gms.wallet.EXTRA_PAYMENT_TOKEN";
    private static final String EXTRA_BILLING_NAME = "com.google.android.gms.wallet.EXTRA_BILLING_NAME";

    private final String token;
    private final String billingName;

    /** Tests build a paid result with this and pass it to PaymentsClient.setPaymentDataForTest. */
    public PaymentData(String token, String billingName) {
        this.token = token;
        this.billingName = billingName;
    }

    /**
     * Always returns an object, with null fields when the extras are absent; the real method
     * returns null then.
     */
    public static PaymentData getFromIntent(Intent data) {
        return new PaymentData(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_BILLING_NAME));
    }

    void putInto(Intent data) {
        data.putExtra(EXTRA_TOKEN, token);
        data.putExtra(EXTRA_BILLING_NAME, billingName);
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return token == null ? null : new PaymentMethodToken(token);
    }

    public CardInfo getCardInfo() {
        return new CardInfo(new UserAddress(billingName));
    }
}
