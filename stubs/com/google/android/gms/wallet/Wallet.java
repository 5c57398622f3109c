// Stand-in for the wallet library's entry point (not served by any registry here): options and the payments client.
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {
    public static final Object API = new Object();

    private Wallet() {
    }

    /**
     * Ignores both arguments, while the library's client is bound to the activity and the options'
     * environment.
     */
    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient();
    }

    public static final class WalletOptions {
        private final int environment;
        private final int theme;

        private WalletOptions(int environment, int theme) {
            this.environment = environment;
            this.theme = theme;
        }

        public static final class Builder {
            private int environment;
            private int theme;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment, theme);
            }
        }
    }
}
