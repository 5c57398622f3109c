// Stand-in for the wallet library's CardRequirements (not served by any registry here): holds the card rules.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CardRequirements {
    private final List<Integer> allowedCardNetworks = new ArrayList<>();
    private boolean allowPrepaidCards;
    private boolean billingAddressRequired;
    private int billingAddressFormat;

    private CardRequirements() {
    }

    public static Builder newBuilder() {
        return new CardRequirements().new Builder();
    }

    public final class Builder {
        public Builder addAllowedCardNetworks(Collection<Integer> networks) {
            allowedCardNetworks.addAll(networks);
            return this;
        }

        public Builder setAllowPrepaidCards(boolean allow) {
            allowPrepaidCards = allow;
            return this;
        }

        public Builder setBillingAddressRequired(boolean required) {
            billingAddressRequired = required;
            return this;
        }

        public Builder setBillingAddressFormat(int format) {
            billingAddressFormat = format;
            return this;
        }

        /**
         * Returns the same object without checking anything set; nothing in these stubs reads
         * these values.
         */
        public CardRequirements build() {
            return CardRequirements.this;
        }
    }
}
