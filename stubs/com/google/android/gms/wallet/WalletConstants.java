// Stand-in for the wallet library's constants (not served by any registry here): the values the app passes around.
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_TEST = 3;
    public static final int THEME_LIGHT = 1;

    public static final int CARD_NETWORK_AMEX = 1;
    public static final int CARD_NETWORK_DISCOVER = 2;
    public static final int CARD_NETWORK_MASTERCARD = 3;
    public static final int CARD_NETWORK_VISA = 4;

    public static final int PAYMENT_METHOD_CARD = 1;
    public static final int PAYMENT_METHOD_TOKENIZED_CARD = 2;

    public static final int PAYMENT_METHOD_TOKENIZATION_TYPE_DIRECT = 1;
    public static final int PAYMENT_METHOD_TOKENIZATION_TYPE_NETWORK_TOKEN = 2;

    public static final int BILLING_ADDRESS_FORMAT_FULL = 1;
    public static final int TOTAL_PRICE_STATUS_FINAL = 3;

    public static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";

    private WalletConstants() {
    }
}
