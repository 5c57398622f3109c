/*
 * Tests the wallet confirmation screen, which shows the order held by the CurrentOrder singleton
 * and hosts wallet fragments. setUp stores the order before building the activity with a masked
 * wallet extra, because the title and price checked in showsOrderAndWalletFragment come from that
 * order. tearDown clears the order and the injected payment data, since both live in shared static
 * state that other tests also set. The confirm test runs the wallet step first, with payment data
 * injected through PaymentsClient.setPaymentDataForTest. It then runs the backend charge, switched
 * by DialerBackend.setPaid.
 */
package com.elvalio.itelmobiledialer.recharge.androidpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.ShortBalanceTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.DialerBackend;

/** The wallet confirmation screen for the order in CurrentOrder. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmationActivityTest {

    private ConfirmationActivity activity;
    private DialerBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        TestSupport.signIn();
        CurrentOrder.getInstance().setOrder(new RechargeOrder("Recharge", "Wallet recharge", 10.0, 0L, "USD",
                "Dialer", R.drawable.icon, "P10"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmationActivity.class)
                .putExtra("EXTRA_MASKED_WALLET", new MaskedWallet());
        activity = Robolectric.buildActivity(ConfirmationActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        CurrentOrder.getInstance().setOrder(null);
        PaymentsClient.setPaymentDataForTest(null);
        TestSupport.stopBackend(backend);
    }

    /** The order's title and price show above the hosted wallet fragment. */
    @Test
    public void showsOrderAndWalletFragment() {
        assertEquals("Recharge", ((TextView) activity.findViewById(R.id.item_name_checkout)).getText().toString());
        // The price 10.0 is shown as $10.0, not in the two-decimal form of the backend's reply.
        assertEquals("$10.0", ((TextView) activity.findViewById(R.id.item_price_checkout)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.dynamic_wallet_masked_wallet_fragment)
                instanceof SupportWalletFragment);
    }

    /** A changed masked wallet reaches the confirm button fragment; a cancelled result leaves it. */
    @Test
    public void maskedWalletResultUpdatesConfirmFragment() {
        FullWalletConfirmationButtonFragment confirm = (FullWalletConfirmationButtonFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.full_wallet_confirmation_button_fragment);
        MaskedWallet changed = new MaskedWallet();

        // The masked wallet from the intent extra does not reach the confirm fragment's
        // maskedWallet field, which stays null through a cancelled result for request code 1002.
        activity.onActivityResult(1002, Activity.RESULT_CANCELED, new Intent());
        assertNull(ReflectionHelpers.getField(confirm, "maskedWallet"));
        // assertSame shows the fragment stores the very instance carried by the OK result.
        activity.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_MASKED_WALLET, changed));
        assertSame(changed, ReflectionHelpers.getField(confirm, "maskedWallet"));
    }

    /** A wallet error result shows the error toast with its code. */
    @Test
    public void errorResultShowsWalletError() {
        // An error code extra on request code 1 produces a toast: the merchant account error text,
        // a newline, then the code 405 through the error_code format.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_ERROR_CODE, 405));

        assertEquals(activity.getString(R.string.google_wallet_merchant_account_error) + "\n"
                + activity.getString(R.string.error_code, 405), ShadowToast.getTextOfLatestToast());
    }

    /** Confirm charges the wallet, then the backend: wallet error, declined, then paid and closed with a higher balance. */
    @Test
    public void confirmPaysOrderThroughWalletAndBackend() {
        // With no payment data injected, the wallet step fails. Idling the main looper lets its
        // callback run, and the toast carries the unavailable text with code 8.
        activity.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.google_wallet_unavailable) + "\n"
                + activity.getString(R.string.error_code, 8), ShadowToast.getTextOfLatestToast());

        // Once payment data exists, the click gets past the wallet and reaches the backend, which
        // declines while unpaid.
        PaymentsClient.setPaymentDataForTest(new PaymentData("token-1", "Alex Rivera"));
        Dialog declined = confirm();
        assertEquals("Your Google Pay payment was declined.", TestSupport.alertText(declined));
        // The wallet token is sent to the backend as parameter par06 of its last request.
        assertEquals("token-1", backend.getLastParams().get("par06"));
        declined.findViewById(R.id.buttonClose).performClick();
        assertFalse(activity.isFinishing());

        // Switching to paid makes the same order succeed, and Close finishes the screen.
        DialerBackend.setPaid(true);
        Dialog paid = confirm();
        assertEquals("Your account was recharged with $10.00.", TestSupport.alertText(paid));
        paid.findViewById(R.id.buttonClose).performClick();
        assertTrue(activity.isFinishing());
        // A balance request is then run on the thread pool, and the test polls DialerState until
        // the stored balance reads 22.50 after the $10.00 recharge.
        new ShortBalanceTask(SoapRequests.createSubBalanceParams(TestSupport.USER, TestSupport.PIN), null, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestSupport.await(() -> "22.50".equals(DialerState.getInstance().getBalance()));
    }

    /**
     * Captures the latest dialog before clicking, so awaitDialog waits past the earlier decline
     * and returns the reply to this click.
     */
    private Dialog confirm() {
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.confirm_button).performClick();
        return TestSupport.awaitDialog(before);
    }
}
