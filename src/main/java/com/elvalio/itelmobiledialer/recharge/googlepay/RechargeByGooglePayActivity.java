/*
 * Recharge screen where the user picks an amount and pays with Google Pay while seeing the account
 * balance. onCreate reads the stored username and temp pin, wires the views, builds a
 * GoogleApiClient and a PaymentsClient, runs the readiness check and fills the amount spinner from
 * a local product list that onResult may replace. The pay button calls requestPayment, whose sheet
 * returns to onActivityResult with code 991. The continue button stores a RechargeOrder in
 * CurrentOrder and starts a wallet fragment whose masked wallet returns with code 1001 and leads
 * to ConfirmationActivity. flowState records whether the wallet layout is on screen, so back can
 * return to the picker. Each resume draws the cached balance and requests a new one.
 */
package com.elvalio.itelmobiledialer.recharge.googlepay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.OnBalanceUpdatedListener;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.ShortBalanceTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.customview.LoadingDialog;
import com.elvalio.itelmobiledialer.recharge.androidpay.AccountNames;
import com.elvalio.itelmobiledialer.recharge.androidpay.ConfirmationActivity;
import com.elvalio.itelmobiledialer.recharge.androidpay.CurrentOrder;
import com.elvalio.itelmobiledialer.recharge.androidpay.RechargeOrder;
import com.elvalio.itelmobiledialer.recharge.androidpay.WalletRequests;
import com.elvalio.itelmobiledialer.responsemodels.Product;

import java.util.ArrayList;
import java.util.HashMap;

public class RechargeByGooglePayActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnResultListener, OnBalanceUpdatedListener {

    private TextView titleView;
    private TextView balanceText;
    private ImageView statusIcon;
    private Button addBalanceButton;
    private Spinner amountSpinner;
    private Button continueButton;
    private RelativeLayout spinnerLayout;
    private FrameLayout walletContainer;
    private LinearLayout notReadyLayout;
    /**
     * Made visible by showReadyState when readiness is true. Cleared of clickability by
     * requestPayment until onActivityResult handles code 991.
     */
    private View payButton;

    /**
     * Serves both the readiness check and loadPaymentData, so it must exist before either runs.
     */
    private PaymentsClient paymentsClient;
    /**
     * Connected in onStart and disconnected in onStop, so it is only connected while the activity
     * is started.
     */
    protected GoogleApiClient apiClient;
    /**
     * Filled by buildTokenizationParams and read only when the masked wallet request is built in
     * startWalletFragment.
     */
    private PaymentMethodTokenizationParameters tokenizationParams;

    private SharedPreferences prefs;
    private String username;
    private String tempPin;
    private LoadingDialog loadingDialog;

    private SupportWalletFragment walletFragment;
    /**
     * Index 0 is the select-amount prompt, and index i names products.get(i - 1). onItemSelected
     * relies on this offset, so labels and products must be rebuilt together.
     */
    ArrayList<String> amountLabels = new ArrayList<>();
    private ArrayList<Product> products;

    private String selectedAmount;
    private String selectedProductId;
    private String selectedProductName;
    /**
     * 0 means the amount picker is showing and 1 means the wallet layout is showing. onClick sets
     * it to 1, and onBackPressed reads it and resets it.
     */
    private int flowState = 0;

    private TextView pwgStatusText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_pay);
        loadingDialog = new LoadingDialog(this);

        // Missing keys fall back to empty strings, which then go unchanged into the balance
        // request.
        prefs = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        tempPin = prefs.getString("TEMP_PIN", "");

        initViews();

        payButton = findViewById(R.id.pwg_button);
        pwgStatusText = findViewById(R.id.pwg_status);


        payButton.setOnClickListener(this);
        buildTokenizationParams();

        // The client is only built here; onStart, which runs after onCreate, connects it.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .setEnvironment(WalletConstants.ENVIRONMENT_TEST)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .build())
                .build();

                /*
                * Instantiate the PaymentsClient to communicate with the Pay with Google service.*/
                paymentsClient = GooglePayHelper.getPaymentsClient(RechargeByGooglePayActivity.this);
        // This needs paymentsClient from the line above; calling it earlier would hand a null
        // client to isReadyToPay.
        checkReadyToPay();

        //****Dummy List****//
        Product p1 = new Product("Cat1", "cat1", "05.00", "05.00");
        Product p2 = new Product("Cat2", "cat2", "10.00", "10.00");
        Product p3 = new Product("Cat3", "cat3", "15.00", "15.00");
        Product p4 = new Product("Cat4", "cat4", "20.00", "20.00");
        products = new ArrayList<>();
        products.add(p1);
        products.add(p2);
        products.add(p3);
        products.add(p4);
        Log.d("CheckoutActivity", "onResponse: " + products.size());
        // The prompt goes first so that spinner position 0 means no product; each product label
        // then sits one position after its list index.
        amountLabels.add(getResources().getString(R.string.select_amount));
        for (Product product : products) {
            amountLabels.add(product.getProductName());
        }
        ArrayAdapter<String> stringArrayAdapter =
                new ArrayAdapter<String>(this,
                        R.layout.spinner_item_textview, amountLabels);
        stringArrayAdapter.setDropDownViewResource(R.layout.spinner_item_textview);
        amountSpinner.setAdapter(stringArrayAdapter);
    }


    /*
    * Determine readiness to pay
     * Call isReadyToPay in onCreate to determine whether or not to show the
     * Pay with Google button.
     */
    private void checkReadyToPay() {

        Task<Boolean> isReadyToPayTask = GooglePayHelper.isReadyToPay(paymentsClient);
        // A listener added without an executor runs on the main thread, so showReadyState can
        // change views directly.
        isReadyToPayTask.addOnCompleteListener(
                new OnCompleteListener<Boolean>() {
                    public void onComplete(@NonNull Task<Boolean> task) {
                        try {
                            // getResult rethrows a failed task as ApiException. On failure the
                            // code only logs, leaving the button and status text as the layout set
                            // them.
                            boolean result = task.getResult(ApiException.class);
                            showReadyState(result);

                        } catch (ApiException exception) {
                            // Handle error
                            Log.w("isReadyToPay failed", exception);

                        }
                    }
                });
    }

    /**
     * For false, only the unavailable text is shown and the pay button's visibility is left as it
     * was; for true, the text is hidden and the button shown.
     */
    private void showReadyState(boolean result) {
        if (result) {
            pwgStatusText.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
        } else {
            pwgStatusText.setText(R.string.pwg_status_unavailable);
            pwgStatusText.setVisibility(View.VISIBLE);
        }
    }


    /*
    * Build tokenization parameters
    * The public key is used to encrypt the payment information.
    */

    private void buildTokenizationParams() {
        // NETWORK_TOKEN type with a different public key from the DIRECT pair in GooglePayHelper.
        // This runs in onCreate and again in startWalletFragment, replacing the field each time.
        tokenizationParams = PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_NETWORK_TOKEN)
                .addParameter("publicKey", "BL7xUerFaedrIFKrbqu8zQlXnrm5KpxsQqql5Xou20R2FSM0BMzxldwsVjwSPBGZutkGoF8Ks3kxP2XR4xFYyQ4=")
                .build();
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.google_pay));

        balanceText = findViewById(R.id.balance_text);
        statusIcon = findViewById(R.id.status_icon);
        addBalanceButton = findViewById(R.id.add_balance);
        continueButton = findViewById(R.id.continue_button);
        spinnerLayout = findViewById(R.id.spinner_layout);
        walletContainer = findViewById(R.id.dynamic_wallet_button_fragment);
        notReadyLayout = findViewById(R.id.not_ready_to_pay);
        amountSpinner = findViewById(R.id.spinner_select_amount_new);
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 2, for example, reads products.get(1). Choosing the prompt clears only
                // selectedAmount, and the empty amount makes both buttons show the select-amount
                // alert. The product id and name keep their previous values.
                if (amountSpinner.getSelectedItemPosition() > 0) {
                    selectedAmount = products.get(amountSpinner.getSelectedItemPosition() - 1).getProductPrice();
                    selectedProductId = products.get(amountSpinner.getSelectedItemPosition() - 1).getProductID();
                    selectedProductName = products.get(amountSpinner.getSelectedItemPosition() - 1).getProductName();
                    Log.i("CheckoutActivity", "selectedAmount = " + selectedAmount);
                    Log.i("CheckoutActivity", "selectedProduct Id = " + selectedProductId);
                    Log.i("CheckoutActivity", "selectedProductName = " + selectedProductName);

                } else {
                    selectedAmount = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Hidden at start; onBackPressed shows it again when it leaves the wallet layout.
        continueButton.setVisibility(View.GONE);
        continueButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        } else if (v.getId() == R.id.continue_button) {
            if (TextUtils.isEmpty(selectedAmount)) {
                showAlert(getResources().getString(R.string.please_select_amount));
            } else {
                // flowState is set before the layout switch so that a back press from the wallet
                // layout returns to the picker instead of closing the screen.
                flowState = 1;
                showWalletLayout(true);
                // The amount goes through parseAmount, so text that is not a number becomes 0.0 in
                // the order instead of throwing.
                RechargeOrder order = new RechargeOrder(getString(R.string.recharge), getString(R.string.recharge_by_android_pay), parseAmount(selectedAmount), 0L, "USD", getString(R.string.app_name), R.drawable.icon, selectedProductId);
                // The order must be stored before startWalletFragment, which reads it back from
                // CurrentOrder to build the masked wallet request.
                CurrentOrder.getInstance().setOrder(order);
                startWalletFragment();
            }
        } else if (v.getId() == R.id.pwg_button) {

            if (TextUtils.isEmpty(selectedAmount)) {
                showAlert(getResources().getString(R.string.please_select_amount));
            } else {
                // The pay path passes the price string itself, not the parsed double, into the
                // transaction.
                requestPayment(selectedAmount);
            }
        }
    }


    /*
    * Construct a PaymentDataRequest
     * Since loadPaymentData may show the UI asking the user to select a payment method,
     * we use AutoResolveHelper to wait for the user interacting with it. Once completed,
     * onActivityResult will be called with the result.
     */
    public void requestPayment(String qty) {
        // Disables the button to prevent multiple clicks.
        payButton.setClickable(false);

        // qty is the selected price string and becomes the sheet's total price as is.
        TransactionInfo transaction = GooglePayHelper.createTransactionInfo(qty);

        PaymentDataRequest request =
                GooglePayHelper.createPaymentDataRequest(transaction);
        // resolveTask shows the sheet when needed and delivers the outcome to onActivityResult
        // under 991, the code that case matches.
        AutoResolveHelper.resolveTask(
                paymentsClient.loadPaymentData(request), this, 991);
    }



    /**
     * "05.00" parses to 5.0, and text such as "abc" falls back to 0. A null would throw
     * NullPointerException, which is not caught, but both callers pass the amount only after
     * TextUtils.isEmpty has ruled out null and "".
     */
    private double parseAmount(String amount) {
        double amountValue = 0;
        try {
            amountValue = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            amountValue = 0;
        }
        return amountValue;
    }

    @Override
    public void onBackPressed() {
        // From the wallet layout, one back press restores the picker views and leaves the wallet
        // fragment in place; a second press takes the default back action.
        if (flowState == 1) {
            flowState = 0;

            walletContainer.setVisibility(View.GONE);
            notReadyLayout.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog reuses the invite layout with only the close button shown. Outside touches do not
     * close it, but the back key still cancels it by Dialog's default.
     */
    public void showAlert(String message) {
        final Dialog dialog = new Dialog(RechargeByGooglePayActivity.this);
        dialog.setContentView(R.layout.alert_dialog_invite_sms);
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        TextView alertText = dialog.findViewById(R.id.alert_text);
        alertText.setText(message);
        dialog.findViewById(R.id.buttonNo).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonYes).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonClose).setVisibility(View.VISIBLE);
        Button closeBtn = (Button) dialog.findViewById(R.id.buttonClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("CheckoutActivity", "onStart: ");
        // Paired with disconnect in onStop so the connection follows the started state of the
        // activity.
        apiClient.connect();
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.d("CheckoutActivity", "onStart: ");
        apiClient.disconnect();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // refreshBalance draws the cached balance at once, and fetchBalance then always asks for a
        // new one. When the cache is empty, refreshBalance has already started a fetch, so two
        // requests run.
        refreshBalance();
        fetchBalance();

    }

    private void refreshBalance() {
        DialerState state = DialerState.getInstance();
        // An empty cached balance starts a fetch and leaves the text unchanged. Otherwise a
        // balance of "12.50" is shown as "$12.50 USD", and the icon is tinted by
        // DialerState.colorForStatus.
        if (TextUtils.isEmpty(DialerState.getInstance().getBalance())) {
            fetchBalance();
        } else {
            balanceText.setText("$" + state.getBalance() + " " + "USD");
            statusIcon.setColorFilter(DialerState.colorForStatus(state.getColor()));
        }

        // The add balance button closes this screen; the listener is set again on every refresh.
        addBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void fetchBalance() {
        HashMap<String, String> paramsHash = SoapRequests.createSubBalanceParams(username, tempPin);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new ShortBalanceTask(paramsHash, this, RechargeByGooglePayActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUpdated() {
        // Redraws from DialerState. If the balance is still empty, refreshBalance starts another
        // fetch.
        refreshBalance();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("CheckoutActivity", "onConnected: ");
    }

    private void startWalletFragment() {
        WalletFragmentStyle style = new WalletFragmentStyle()
                .setBuyButtonText(5)
                .setBuyButtonAppearance(6)
                .setBuyButtonWidth(WalletFragmentStyle.Dimension.MATCH_PARENT);

        // A new fragment is created on each continue and swapped in by replace below, so repeated
        // continues do not stack fragments.
        walletFragment = SupportWalletFragment.newInstance(
                WalletFragmentOptions.newBuilder()
                        .setEnvironment(WalletConstants.ENVIRONMENT_TEST)
                        .setFragmentStyle(style)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .build());

        buildTokenizationParams();

        MaskedWalletRequest walletRequest;
        if (tokenizationParams != null) {
            // The order read here is the one onClick stored just before this method was called.
            walletRequest = WalletRequests.createMaskedWalletRequest(CurrentOrder.getInstance().getOrder(), tokenizationParams);
        } else {
            walletRequest = WalletRequests.createMaskedWalletRequest(CurrentOrder.getInstance().getOrder());
        }
        WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
                .setMaskedWalletRequest(walletRequest)
                .setMaskedWalletRequestCode(1001)
                .setAccountName(AccountNames.ACCOUNT_NAME);
        walletFragment.initialize(startParamsBuilder.build());


        // replace removes any earlier fragment in the container; commit applies the change
        // asynchronously.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dynamic_wallet_button_fragment, walletFragment)
                .commit();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("CheckoutActivity", "onConnectionSuspended: ");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("CheckoutActivity", "onConnectionFailed: " + connectionResult.getErrorCode());
    }

    /**
     * Either branch hides the continue button and the spinner. Only the wallet and not-ready
     * layouts swap places.
     */
    private void showWalletLayout(boolean show) {
        if (show) {
            if (walletContainer.getVisibility() != View.VISIBLE) {
                walletContainer.setVisibility(View.VISIBLE);
            }
            if (notReadyLayout.getVisibility() == View.VISIBLE) {
                notReadyLayout.setVisibility(View.GONE);
            }
        } else {
            walletContainer.setVisibility(View.GONE);
            notReadyLayout.setVisibility(View.VISIBLE);
        }
        continueButton.setVisibility(View.GONE);
        spinnerLayout.setVisibility(View.GONE);

    }

    @Override
    public void onResult(Object result) {
        // Results that are not an ArrayList are ignored, and the current products and labels stay
        // as they are.
        if (result instanceof ArrayList) {
            // The result replaces products. The labels are rebuilt below to stay aligned with it,
            // prompt first, for the spinner mapping to hold.
            products = (ArrayList<Product>) result;
            Log.d("CheckoutActivity", "onResponse: " + products.size());
            amountLabels.clear();
            amountLabels.add(getResources().getString(R.string.select_amount));
            for (Product pr : products) {
                amountLabels.add(pr.getProductName());
            }
            ArrayAdapter<String> stringArrayAdapter =
                    new ArrayAdapter<String>(this,
                            R.layout.spinner_item_textview, amountLabels);
            stringArrayAdapter.setDropDownViewResource(R.layout.spinner_item_textview);
            // A new adapter is set because the label list was rebuilt; the spinner positions now
            // map to the new products.
            amountSpinner.setAdapter(stringArrayAdapter);
        }
    }


    /*
   * Handle result in onActivityResult()
    * Parse the result in onActivityResult().*/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // value passed in AutoResolveHelper
            case 991:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // RESULT_OK carries the PaymentData in the intent, and handlePaymentData
                        // reads its token and billing name.
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        handlePaymentData(paymentData);
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                    case AutoResolveHelper.RESULT_ERROR:
                        // AutoResolveHelper puts the Status in the intent on error, and only its
                        // code is passed on to be logged.
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        handlePaymentError(status.getStatusCode());
                        break;
                    default:
                        // Do nothing.
                }

                // Re-enables the Google Pay payment button.
                payButton.setClickable(true);
                break;

            // value passed in WalletFragmentInitParams: the masked wallet goes on to confirmation
            case 1001:
                // The masked wallet is forwarded only when the result is OK and the extra is
                // present. A cancel leaves the user on the wallet layout.
                if (resultCode == Activity.RESULT_OK && data.hasExtra(WalletConstants.EXTRA_MASKED_WALLET)) {
                    MaskedWallet maskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                    // The wallet is passed on under the key "EXTRA_MASKED_WALLET", which
                    // ConfirmationActivity has to read by the same name.
                    startActivity(new Intent(this, ConfirmationActivity.class).putExtra("EXTRA_MASKED_WALLET", maskedWallet));
                }
                break;

            default:
                // Other codes go to the superclass, which lets fragments receive results for
                // requests they started.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /*
    * Extract PaymentMethodToken from PaymentData.
    * Pay with Google returns a PaymentMethodToken for successful payment requests.*/
    private void handlePaymentData(PaymentData paymentData) {
        PaymentMethodToken token = paymentData.getPaymentMethodToken();

        // With no token, nothing is shown; with a token, the billing name from the card info is
        // shown in a toast.
        if (token != null) {

            String billingName = paymentData.getCardInfo().getBillingAddress().getName();
            Toast.makeText(this, getString(R.string.payments_show_name, billingName), Toast.LENGTH_LONG).show();
            Log.d("CheckoutActivity", "handlePaymentSuccess");
            // Log the status for debugging.
            Log.d("PaymentData", "PaymentMethodToken received");

            token.getToken();
        }
    }


    /**
     * Logs a failed loadPaymentData call.
     *
     * @param statusCode status code taken from the result intent
     */
    private void handlePaymentError(int statusCode) {
        // Only logs: "Error code: " followed by the status number. The user sees no message, and
        // the caller re-enables the pay button afterwards.
        Log.w("loadPaymentData failed", String.format("Error code: %d", statusCode));
    }

}
