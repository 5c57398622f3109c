package com.elvalio.itelmobiledialer.recharge.androidpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.wallet.MaskedWallet;
import com.juvomobileinc.tigorecargas.us.R;

/**
 * The confirm button of the wallet confirmation screen. It keeps the masked wallet the user
 * chose; no full wallet can be requested here, so confirming reports the wallet as unavailable.
 */
public class FullWalletConfirmationButtonFragment extends Fragment implements View.OnClickListener {

    private MaskedWallet maskedWallet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_wallet_confirmation, container, false);
        view.findViewById(R.id.confirm_button).setOnClickListener(this);
        return view;
    }

    public void updateMaskedWallet(MaskedWallet maskedWallet) {
        this.maskedWallet = maskedWallet;
    }

    @Override
    public void onClick(View v) {
        // Error code 0 shows the generic "not available" message.
        ((BaseActivity) getActivity()).showWalletError(0);
    }
}
