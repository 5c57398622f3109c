// Stand-in for the wallet library's PaymentDataRequest (not served by any registry here): holds what a payment asks for.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PaymentDataRequest {
    private boolean phoneNumberRequired;
    private boolean emailRequired;
    private boolean shippingAddressRequired;
    private ShippingAddressRequirements shippingAddressRequirements;
    private TransactionInfo transactionInfo;
    private final List<Integer> allowedPaymentMethods = new ArrayList<>();
    private CardRequirements cardRequirements;
    private PaymentMethodTokenizationParameters tokenizationParameters;
    private boolean uiRequired;

    private PaymentDataRequest() {
    }

    public static Builder newBuilder() {
        return new PaymentDataRequest().new Builder();
    }

    public final class Builder {
        public Builder setPhoneNumberRequired(boolean required) {
            phoneNumberRequired = required;
            return this;
        }

        public Builder setEmailRequired(boolean required) {
            emailRequired = required;
            return this;
        }

        public Builder setShippingAddressRequired(boolean required) {
            shippingAddressRequired = required;
            return this;
        }

        public Builder setShippingAddressRequirements(ShippingAddressRequirements requirements) {
            shippingAddressRequirements = requirements;
            return this;
        }

        public Builder setTransactionInfo(TransactionInfo info) {
            transactionInfo = info;
            return this;
        }

        public Builder addAllowedPaymentMethods(Collection<Integer> paymentMethods) {
            allowedPaymentMethods.addAll(paymentMethods);
            return this;
        }

        public Builder setCardRequirements(CardRequirements requirements) {
            cardRequirements = requirements;
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            tokenizationParameters = parameters;
            return this;
        }

        public Builder setUiRequired(boolean required) {
            uiRequired = required;
            return this;
        }

        /**
         * Returns the instance without the real builder's validation; PaymentsClient here never
         * reads the request, so every field set is ignored.
         */
        public PaymentDataRequest build() {
            return PaymentDataRequest.this;
        }
    }
}
