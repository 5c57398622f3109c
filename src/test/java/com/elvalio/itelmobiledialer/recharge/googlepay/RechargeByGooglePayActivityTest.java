/*
 * Tests the wallet recharge screen through its readiness check, amount selection, payment request,
 * wallet fragment hand-off and balance bar. setUp clears DialerState's balance, colour and status,
 * the PaymentsClient test flags and CurrentOrder before signing in, because these are shared
 * static state that ConfirmationActivityTest also sets. tearDown resets the payment flags again.
 * start() builds the activity and idles the main looper so the readiness answer is applied before
 * any assertion. selectAmount idles likewise, so the spinner's selection has taken effect.
 */
package com.elvalio.itelmobiledialer.recharge.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.recharge.androidpay.ConfirmationActivity;
import com.elvalio.itelmobiledialer.recharge.androidpay.CurrentOrder;
import com.elvalio.itelmobiledialer.responsemodels.Product;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.DialerBackend;

/** The wallet recharge screen against the wallet and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RechargeByGooglePayActivityTest {

    private DialerBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        DialerState.getInstance().setBalance("");
        DialerState.getInstance().setColor("");
        DialerState.getInstance().setStatus("");
        // Readiness starts false, so tests that need the pay button set it true before calling
        // start().
        PaymentsClient.setReadyToPayForTest(false);
        PaymentsClient.setPaymentDataForTest(null);
        CurrentOrder.getInstance().setOrder(null);
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        PaymentsClient.setReadyToPayForTest(false);
        PaymentsClient.setPaymentDataForTest(null);
        TestSupport.stopBackend(backend);
    }

    private RechargeByGooglePayActivity start() {
        RechargeByGooglePayActivity activity = Robolectric.buildActivity(RechargeByGooglePayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void selectAmount(RechargeByGooglePayActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner_select_amount_new)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Not ready: the unavailable text shows and the pay button stays hidden. */
    @Test
    public void notReadyShowsUnavailable() {
        RechargeByGooglePayActivity activity = start();

        TextView status = activity.findViewById(R.id.pwg_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.pwg_status_unavailable), status.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pwg_button).getVisibility());
    }

    /** Ready: the pay button shows; a declined payment shows nothing, a paid one the billing name. */
    @Test
    public void payShowsBillingNameOnlyWhenPaid() {
        PaymentsClient.setReadyToPayForTest(true);
        RechargeByGooglePayActivity activity = start();
        View pay = activity.findViewById(R.id.pwg_button);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pwg_status).getVisibility());
        // Position 2 picks an amount, because with none selected the pay button only asks for one.
        selectAmount(activity, 2);

        // Ready but without payment data, the payment ends with no toast, and the pay button is
        // clickable again for another try.
        pay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isClickable());

        // With payment data injected, the same button completes and the toast shows the billing
        // name through payments_show_name.
        PaymentsClient.setPaymentDataForTest(new PaymentData("token-1", "Ana Lopez"));
        pay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.payments_show_name, "Ana Lopez"), ShadowToast.getTextOfLatestToast());
    }

    /** Without an amount both buttons ask for one; Continue with an amount shows the wallet fragment, whose masked wallet opens the confirmation, and Back the picker. */
    @Test
    public void continueNeedsAmountThenShowsWalletFragment() {
        PaymentsClient.setReadyToPayForTest(true);
        RechargeByGooglePayActivity activity = start();

        // Before any selection, both buttons refuse with the same prompt. awaitDialog(null)
        // returns the first dialog and awaitDialog(alert) the one after it.
        activity.findViewById(R.id.pwg_button).performClick();
        Dialog alert = TestSupport.awaitDialog(null);
        assertEquals(activity.getString(R.string.please_select_amount), TestSupport.alertText(alert));
        activity.findViewById(R.id.continue_button).performClick();
        Dialog second = TestSupport.awaitDialog(alert);
        assertEquals(activity.getString(R.string.please_select_amount), TestSupport.alertText(second));
        second.findViewById(R.id.buttonClose).performClick();

        // Position 3 yields an order of 15.0 in CurrentOrder. Continue then hides the picker and
        // shows the wallet fragment container.
        selectAmount(activity, 3);
        activity.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.dynamic_wallet_button_fragment)
                instanceof SupportWalletFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dynamic_wallet_button_fragment).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spinner_layout).getVisibility());
        assertEquals(15.0, CurrentOrder.getInstance().getOrder().getAmount(), 0.001);

        // A masked wallet result for request code 1001 starts ConfirmationActivity, forwarding the
        // wallet under EXTRA_MASKED_WALLET, the same extra ConfirmationActivityTest supplies.
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_MASKED_WALLET, new MaskedWallet()));
        Intent confirmation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertTrue(confirmation.getParcelableExtra("EXTRA_MASKED_WALLET") instanceof MaskedWallet);

        // Back from the wallet step brings the picker back instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner_layout).getVisibility());
        assertTrue(!activity.isFinishing());
    }

    /** A product list replaces the amounts, prompt first. */
    @Test
    public void productListReplacesAmounts() {
        RechargeByGooglePayActivity activity = start();
        // onResult is called directly with one product. The spinner then holds a prompt at
        // position 0 and the product's $25 label at position 1, so its count is 2.
        activity.onResult(new ArrayList<>(Arrays.asList(new Product("Recharge", "P25", "$25", "25.00"))));
        Spinner amounts = activity.findViewById(R.id.spinner_select_amount_new);
        assertEquals(2, amounts.getCount());
        assertEquals("$25", amounts.getItemAtPosition(1));
    }

    /** The balance bar shows the fetched amount and colours the status icon from the status colour. */
    @Test
    public void showsFetchedBalance() {
        RechargeByGooglePayActivity activity = start();
        final TextView balance = activity.findViewById(R.id.balance_text);

        // The balance comes from the backend fetch and shows with a dollar sign and a USD suffix.
        // The test polls because the fetch is asynchronous and setUp emptied the stored balance.
        TestSupport.await(() -> balance.getText().toString().equals("$12.50 USD"));
        ImageView icon = activity.findViewById(R.id.status_icon);
        // The icon's colour filter must carry the colour DialerState maps from GREEN, the status
        // the fetch stores after setUp cleared it.
        assertEquals(DialerState.colorForStatus("GREEN"), ((PorterDuffColorFilter) icon.getColorFilter()).getColor());
    }
}
