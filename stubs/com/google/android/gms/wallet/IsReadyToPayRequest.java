// Stand-in for the wallet library's IsReadyToPayRequest (not served by any registry here): holds the asked payment methods.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class IsReadyToPayRequest {
    private final List<Integer> allowedPaymentMethods = new ArrayList<>();

    private IsReadyToPayRequest() {
    }

    public static Builder newBuilder() {
        return new IsReadyToPayRequest().new Builder();
    }

    public final class Builder {
        public Builder addAllowedPaymentMethod(int paymentMethod) {
            allowedPaymentMethods.add(paymentMethod);
            return this;
        }

        /**
         * No checks; PaymentsClient here ignores the request entirely.
         */
        public IsReadyToPayRequest build() {
            return IsReadyToPayRequest.this;
        }
    }
}
