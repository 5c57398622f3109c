// Stand-in for the wallet library's CardInfo (not served by any registry here): the card's billing address.
package com.google.android.gms.wallet;

/**
 * Carries only a billing address here.
 */
public class CardInfo {
    private final UserAddress billingAddress;

    CardInfo(UserAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public UserAddress getBillingAddress() {
        return billingAddress;
    }
}
