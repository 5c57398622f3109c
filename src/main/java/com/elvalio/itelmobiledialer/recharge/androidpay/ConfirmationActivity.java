/*
 * Shows the current order's title and price next to a wallet fragment built from the masked wallet
 * passed in the launching intent, so the user can confirm them. onCreate reads that wallet, fills
 * the text views from the CurrentOrder singleton, and then builds and attaches the wallet
 * fragment. When the wallet fragment returns a changed masked wallet under request code 1002, the
 * activity stores it and passes it to the confirmation button fragment. Error results become
 * toasts through the base class, and other codes fall through to it.
 */
package com.elvalio.itelmobiledialer.recharge.androidpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.juvomobileinc.tigorecargas.us.R;

/**
 * Shows the current order together with the selected masked wallet details for confirmation.
 */
public class ConfirmationActivity extends BaseActivity implements View.OnClickListener {
    private TextView itemNameView;
    private TextView itemPriceView;
    private TextView titleView;
    private SupportWalletFragment walletFragment;
    private MaskedWallet maskedWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the shared layout set by the base class's onCreate.
        setContentView(R.layout.activity_confirmation);

        // Must run before setupWalletFragment, which passes this field into the fragment's init
        // params. It is null if the extra is absent.
        maskedWallet = getIntent().getParcelableExtra("EXTRA_MASKED_WALLET");

        initViews();
        setupWalletFragment();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.confirm));

        itemNameView = (TextView) findViewById(R.id.item_name_checkout);
        itemPriceView = (TextView) findViewById(R.id.item_price_checkout);

        itemNameView.setText(CurrentOrder.getInstance().getOrder().getTitle());
        // The amount gets a dollar sign prepended and no other formatting, so an amount of 5 shows
        // as "$5".
        itemPriceView.setText("$" + CurrentOrder.getInstance().getOrder().getAmount());
    }

    private void setupWalletFragment() {

        // Styles the masked-wallet details area: its text appearances, its button background and a
        // transparent background.
        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setMaskedWalletDetailsTextAppearance(R.style.WalletFragmentDetailsTextAppearance)
                .setMaskedWalletDetailsHeaderTextAppearance(R.style.WalletFragmentDetailsHeaderTextAppearance)
                .setMaskedWalletDetailsButtonBackgroundResource(R.drawable.common_button_back)
                .setMaskedWalletDetailsBackgroundColor(getResources().getColor(android.R.color.transparent))
                .setMaskedWalletDetailsButtonTextAppearance(R.style.WalletFragmentDetailsButtonTextStyle);

        WalletFragmentOptions walletOptions = WalletFragmentOptions.newBuilder()
                .setEnvironment(1)
                .setFragmentStyle(walletFragmentStyle)
                .setTheme(0)
                .setMode(2)
                .build();

        walletFragment = SupportWalletFragment.newInstance(walletOptions);

        String accountName = AccountNames.ACCOUNT_NAME;

        // Request code 1002 ties results from this fragment back to the matching case in
        // onActivityResult.
        WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
                .setMaskedWallet(maskedWallet)
                .setMaskedWalletRequestCode(1002)
                .setAccountName(accountName);
        // The fragment is initialized before it is added to its container below.
        walletFragment.initialize(startParamsBuilder.build());

        // add Wallet fragment to the UI
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dynamic_wallet_masked_wallet_fragment, walletFragment)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1002:
                // The new masked wallet is stored here and also pushed to the button fragment.
                // That fragment must be a FullWalletConfirmationButtonFragment, or the cast
                // throws.
                if (resultCode == RESULT_OK && data.hasExtra(WalletConstants.EXTRA_MASKED_WALLET)) {
                    maskedWallet =
                            data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                    ((FullWalletConfirmationButtonFragment) getFragment()).updateMaskedWallet(maskedWallet);
                }
                break;
            case 1:
                // A missing error extra gives 0, which showWalletError reports with its default
                // message.
                int errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, 0);
                showWalletError(errorCode);
                break;

            default:
                // Codes not handled here reach BaseActivity, which forwards 1003 and 1004 to the
                // button fragment.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected Fragment getFragment() {
        // Finds the confirmation button fragment by its container id, or returns null if it is not
        // in the layout.
        return getSupportFragmentManager().findFragmentById(
                R.id.full_wallet_confirmation_button_fragment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the back button is handled, so clicks on other views do nothing.
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }
}
