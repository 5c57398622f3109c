// Stand-in for the wallet library's user address (not served by any registry here): only the name.
package com.google.android.gms.wallet;

public class UserAddress {
    private final String name;

    UserAddress(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
