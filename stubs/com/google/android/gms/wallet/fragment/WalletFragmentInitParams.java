// Stand-in for the wallet library's fragment start parameters (not served by any registry here): holds their values.
package com.google.android.gms.wallet.fragment;

import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;

public final class WalletFragmentInitParams {
    private MaskedWallet maskedWallet;
    private MaskedWalletRequest maskedWalletRequest;
    private int maskedWalletRequestCode;
    private String accountName;

    private WalletFragmentInitParams() {
    }

    public static Builder newBuilder() {
        return new WalletFragmentInitParams().new Builder();
    }

    public final class Builder {
        public Builder setMaskedWallet(MaskedWallet wallet) {
            maskedWallet = wallet;
            return this;
        }

        public Builder setMaskedWalletRequest(MaskedWalletRequest request) {
            maskedWalletRequest = request;
            return this;
        }

        public Builder setMaskedWalletRequestCode(int requestCode) {
            maskedWalletRequestCode = requestCode;
            return this;
        }

        public Builder setAccountName(String name) {
            accountName = name;
            return this;
        }

        /**
         * Unlike the library, whose build rejects setting both or neither masked wallet and
         * request, this stub checks nothing.
         */
        public WalletFragmentInitParams build() {
            return WalletFragmentInitParams.this;
        }
    }
}
