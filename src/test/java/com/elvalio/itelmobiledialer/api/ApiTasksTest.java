package com.elvalio.itelmobiledialer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.gsonxmlparser.ResponseParser;
import com.elvalio.itelmobiledialer.responsemodels.MakeTopUpResult;
import com.elvalio.itelmobiledialer.responsemodels.PhoneNumberTestResult;
import com.elvalio.itelmobiledialer.responsemodels.Profile;
import com.elvalio.itelmobiledialer.responsemodels.ProfileUpdateResponse;
import com.elvalio.itelmobiledialer.responsemodels.ResponseError;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.HashMap;

import backend.DialerBackend;

/** The API tasks' own branches against the backend stand-in: errors, offline, balance and top-up modes. */
@RunWith(RobolectricTestRunner.class)
public class ApiTasksTest {

    private static final String KNOWN = "50255501234";
    private static final String REJECTED = "5215550100";
    /**
     * The text the error dialog shows for the test account with PIN 0000.
     */
    private static final String BAD_LOGIN = "Invalid account number or PIN.\nErrorCode:10";

    private DialerBackend backend;
    private Activity activity;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        // setup takes the activity through create, start and resume, so isFinishing is false and
        // showAlert really shows its dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // DialerState is a singleton that outlives each test, so its fields are cleared to keep
        // one test's balance out of the next.
        DialerState.getInstance().setBalance("");
        DialerState.getInstance().setColor("");
        DialerState.getInstance().setStatus("");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    /** A server Error shows the error dialog, also when CountryListTask raises it from its background thread; whitespace before it is skipped. */
    @Test
    public void serverErrorShowsErrorDialog() {
        // The pool executor starts the background work at once instead of queuing it behind other
        // tasks on the serial executor.
        new CallApiTask(activity, SoapRequests.createProfileParams(TestSupport.USER, "0000"), false, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals(BAD_LOGIN, TestSupport.alertText(awaitAlert()));

        new CountryListTask("#NONE", activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals("Unknown command.\nErrorCode:20", TestSupport.alertText(awaitAlert()));

        // This reply has a newline and indentation before <Error>, and the parser still returns a
        // ResponseError.
        Object error = ResponseParser.getInstance().extractMpMainResult(
                "<mpmainResult>\n  <Error><Message>Unknown command.</Message><ErrorCode>20</ErrorCode></Error>\n</mpmainResult>");
        assertEquals("20", ((ResponseError) error).getErrorCode());
    }

    /** Offline, the mpmain tasks show the offline dialog and the top-up and profile tasks the no-network one. */
    @Test
    public void offlineShowsNetworkDialogs() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        String offline = activity.getString(R.string.offline_message);
        String noNetwork = activity.getString(R.string.network_unavailable_message);

        new CallApiTask(activity, SoapRequests.createFaqParams(), true, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals(offline, TestSupport.alertText(awaitAlert()));
        new CallPaymentApiTask(activity, SoapRequests.createPayPalRechargeParams(TestSupport.USER, TestSupport.PIN, "P10", "10.00"),
                true, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals(offline, TestSupport.alertText(awaitAlert()));
        new TopUpApiTask(activity, SoapRequests.createPhoneNumberTestParams(KNOWN), true, null, 3)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals(noNetwork, TestSupport.alertText(awaitAlert()));
        new ProfileTask(activity, SoapRequests.createProfileParams(TestSupport.USER, TestSupport.PIN), new ProfileListener() {
            public void onProfileUpdated(ProfileUpdateResponse response) {
            }

            public void onProfileLoaded(Profile profile) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals(noNetwork, TestSupport.alertText(awaitAlert()));
    }

    /** ShortBalanceTask: a wrong PIN shows the error and keeps DialerState; a good one fills it; one *UTTBAL reply serves both parsers. */
    @Test
    public void shortBalanceFillsDialerState() {
        // A one-element array lets the lambda count calls, since a lambda can only capture
        // effectively final locals.
        final int[] updates = {0};
        new ShortBalanceTask(SoapRequests.createSubBalanceParams(TestSupport.USER, "0000"), () -> updates[0]++, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertEquals(BAD_LOGIN, TestSupport.alertText(awaitAlert()));
        assertEquals("", DialerState.getInstance().getBalance());

        new ShortBalanceTask(SoapRequests.createSubBalanceParams(TestSupport.USER, TestSupport.PIN), () -> updates[0]++, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestSupport.await(() -> updates[0] == 1);
        assertEquals("12.50", DialerState.getInstance().getBalance());
        assertEquals("GREEN", DialerState.getInstance().getColor());

        // postRequest is called directly on the test thread, outside execute, and returns the raw
        // reply.
        String reply = (String) new CallApiTask(activity, SoapRequests.createSubBalanceParams(TestSupport.USER, TestSupport.PIN),
                false, null).postRequest();
        assertEquals("12.50", ResponseParser.getInstance().parseBalance(reply).getBalance());
        assertEquals("Active", ResponseParser.getInstance().parseBalance(reply).getStatus());
        assertEquals("GREEN", ResponseParser.getInstance().parseShortBalance(reply).getColor());
    }

    /** Without a server the balance fetch ends quietly: no dialog, no update. */
    @Test
    public void balanceFetchWithoutServerEndsQuietly() throws Exception {
        int port;
        // Binding a socket on port 0 and then closing it gives a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("dialer.server", "http://127.0.0.1:" + port);
        final int[] updates = {0};
        ShortBalanceTask task = new ShortBalanceTask(SoapRequests.createSubBalanceParams(TestSupport.USER, TestSupport.PIN),
                () -> updates[0]++, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestSupport.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        // The latest dialog is reset between tests, so null means no dialog was shown at all in
        // this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, updates[0]);
        assertEquals("", DialerState.getInstance().getBalance());
    }

    /** Top-up look-ups (modes 1 to 3): code "1" reaches the listener, the rejecting codes show an alert. */
    @Test
    public void topUpLookupsByResponseCode() {
        assertEquals(1, topUp(1, lookup("GetTopUpInfo", KNOWN)));
        // A rejected look-up never calls the listener, so topUp returns the null it started with.
        assertNull(topUp(1, lookup("GetTopUpInfo", REJECTED)));
        // The alert is read without waiting, because it is already up once the task's status is
        // FINISHED.
        assertEquals("No top-up information for this number.", TestSupport.alertText(ShadowDialog.getLatestDialog()));

        assertEquals(2, topUp(2, lookup("GetLastAttemptByPhoneNumber", KNOWN)));
        assertNull(topUp(2, lookup("GetLastAttemptByPhoneNumber", REJECTED)));
        assertEquals("No top-up was found for this number.", TestSupport.alertText(ShadowDialog.getLatestDialog()));

        assertEquals("1", ((PhoneNumberTestResult) topUp(3, SoapRequests.createPhoneNumberTestParams(KNOWN))).getResponseCode());
        assertNull(topUp(3, SoapRequests.createPhoneNumberTestParams(REJECTED)));
        Dialog invalid = ShadowDialog.getLatestDialog();
        // This alert has a non-empty title, so showAlert leaves the title view visible and the
        // title can be read.
        assertEquals(activity.getString(R.string.invalid_tigo_number),
                ((TextView) invalid.findViewById(R.id.alert_title)).getText().toString());
        assertEquals(activity.getString(R.string.enter_valid_tigo_number), TestSupport.alertText(invalid));
    }

    /** MakeTopUp (mode 4) passes its result whatever the code: declined unpaid, sent once paid. */
    @Test
    public void makeTopUpPassesResult() {
        HashMap<String, String> params = SoapRequests.createMakeTopUpParams(TestSupport.USER, TestSupport.PIN, KNOWN, "Recarga 10", "10.00");
        MakeTopUpResult declined = (MakeTopUpResult) topUp(4, params);
        assertEquals("0", declined.getStatus());

        // The paid flag is static on DialerBackend; stopBackend resets it so later tests start
        // unpaid.
        DialerBackend.setPaid(true);
        MakeTopUpResult sent = (MakeTopUpResult) topUp(4, params);
        assertEquals("1", sent.getResponseCode());
        assertEquals("1", sent.getStatus());
        assertFalse(sent.getTransactionID().isEmpty());
    }

    /**
     * Runs one TopUpApiTask in the given mode, waits for it to finish, and returns what its
     * listener received, or null if the listener was never called.
     */
    private Object topUp(int mode, HashMap<String, String> params) {
        final Object[] result = {null};
        TopUpApiTask task = new TopUpApiTask(activity, params, false, o -> result[0] = o, mode);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestSupport.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return result[0];
    }

    /**
     * par01 carries the operation name and par02 the phone number.
     */
    private static HashMap<String, String> lookup(String operation, String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("par01", operation);
        params.put("par02", phone);
        return params;
    }

    private static Dialog awaitAlert() {
        TestSupport.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Requiring alert_text skips any showing dialog without that view, so only a dialog
            // built on that layout ends the wait.
            return d != null && d.isShowing() && d.findViewById(R.id.alert_text) != null;
        });
        Dialog alert = ShadowDialog.getLatestDialog();
        // Dismissing makes isShowing false for this dialog, so the next awaitAlert in the same
        // test waits for a newly shown one.
        alert.dismiss();
        return alert;
    }
}
