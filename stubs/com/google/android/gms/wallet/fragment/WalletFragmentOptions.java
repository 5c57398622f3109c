// Stand-in for the wallet library's fragment options (not served by any registry here): holds the option values.
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentOptions {
    private int environment;
    private WalletFragmentStyle fragmentStyle;
    private int theme;
    private int mode;

    /**
     * The fields keep Java's zero defaults here, whereas the library presets environment, theme
     * and mode to nonzero values.
     */
    private WalletFragmentOptions() {
    }

    public static Builder newBuilder() {
        return new WalletFragmentOptions().new Builder();
    }

    public final class Builder {
        public Builder setEnvironment(int value) {
            environment = value;
            return this;
        }

        public Builder setFragmentStyle(WalletFragmentStyle style) {
            fragmentStyle = style;
            return this;
        }

        public Builder setTheme(int value) {
            theme = value;
            return this;
        }

        public Builder setMode(int value) {
            mode = value;
            return this;
        }

        public WalletFragmentOptions build() {
            return WalletFragmentOptions.this;
        }
    }
}
