// Stand-in for the wallet library's MaskedWallet (not served by any registry here): an empty parcelable that intents carry.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class MaskedWallet implements Parcelable {

    public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
        @Override
        public MaskedWallet createFromParcel(Parcel in) {
            return new MaskedWallet();
        }

        @Override
        public MaskedWallet[] newArray(int size) {
            return new MaskedWallet[size];
        }
    };

    public MaskedWallet() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so a parceled copy carries no wallet data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
