// Stand-in for the wallet library's PaymentMethodToken (not served by any registry here).
package com.google.android.gms.wallet;

/**
 * Only the token string is kept.
 */
public class PaymentMethodToken {
    private final String token;

    PaymentMethodToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
