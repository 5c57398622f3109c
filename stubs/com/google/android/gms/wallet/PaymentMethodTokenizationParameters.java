// Stand-in for the wallet library's tokenization parameters (not served by any registry here): holds type and parameters.
package com.google.android.gms.wallet;

import java.util.HashMap;
import java.util.Map;

public final class PaymentMethodTokenizationParameters {
    private int tokenizationType;
    private final Map<String, String> parameters = new HashMap<>();

    private PaymentMethodTokenizationParameters() {
    }

    public static Builder newBuilder() {
        return new PaymentMethodTokenizationParameters().new Builder();
    }

    public final class Builder {
        public Builder setPaymentMethodTokenizationType(int type) {
            tokenizationType = type;
            return this;
        }

        public Builder addParameter(String name, String value) {
            parameters.put(name, value);
            return this;
        }

        /**
         * The stored values are never read here; the real parameters reach the payment service.
         */
        public PaymentMethodTokenizationParameters build() {
            return PaymentMethodTokenizationParameters.this;
        }
    }
}
