/*
 * Drives the call-log activity under Robolectric against a backend started fresh for each test. It
 * checks the three list pages, calling back by SIP or through the access number, the recording of
 * finished call-backs, top-up resend, edit and retry, and registration commands sent from
 * settings. setUp resets static dialer, SIP and pending-top-up fields because statics keep their
 * values from one test to the next in the same JVM. openLog builds a RootActivity and then
 * startLog builds a CallLogActivity whose parent is that root, so placed calls and started
 * activities are looked for on root. Dialogs are caught by comparing ShadowDialog.getLatestDialog
 * before and after an action.
 */
package com.elvalio.itelmobiledialer.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.customview.LoadingDialog;
import com.elvalio.itelmobiledialer.databaseentry.CallLogDatabase;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.tigosettings.TigoSettingsActivity;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.DialerBackend;

/** The call log tab: its pages, calling back, top-ups from the log. */
@RunWith(RobolectricTestRunner.class)
public class CallLogActivityTest {

    private DialerBackend backend;
    private Context app;
    private SharedPreferences prefs;
    private RootActivity root;
    private ActivityController<CallLogActivity> controller;
    /**
     * The activity under test, taken from controller after setup; resumeLog reuses the same
     * controller, so the tests always look at one instance.
     */
    private CallLogActivity log;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        TestSupport.signIn();
        app = RuntimeEnvironment.getApplication();
        // The "MobileDialer" preferences, opened in private mode, are what the tests read and
        // write under "access", "select_source", "connect_using", "username" and "TEMP_PIN".
        prefs = app.getSharedPreferences("MobileDialer", 0);
        // Cleared before each test so that registration, call type, dialed number and a pending
        // top-up left by an earlier test cannot change the branch the log takes.
        SIPProvider.registered = false;
        ITelMobileDialerGUI.callType = -1;
        ITelMobileDialerGUI.dialedNumber = "";
        ITelMobileDialerGUI.callId = null;
        ITelMobileDialerGUI.callCountryCode = null;
        CallLogActivity.pendingTopUpDetail = false;
        CallLogActivity.pendingTopUpEntry = null;
        // The balance is emptied here and again before each start or resume, so that awaitBalance
        // only succeeds once a new fetch has filled it.
        DialerState.getInstance().setBalance("");
        DialerState.getInstance().setColor("");
        DialerState.getInstance().setStatus("");
    }

    @After
    public void tearDown() {
        // Stops the backend after every test, including failed ones, so the next setUp can start a
        // new one.
        TestSupport.stopBackend(backend);
    }

    private void openLog() {
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        startLog();
    }

    private void startLog() {
        DialerState.getInstance().setBalance("");
        controller = Robolectric.buildActivity(CallLogActivity.class);
        // The parent is set before setup so the log is already a child of root when it is created;
        // the call-back tests then expect the SIP call and the ACTION_CALL intent on root.
        shadowOf(controller.get()).setParent(root);
        controller.setup();
        log = controller.get();
        // Waiting for the balance is the signal that the log has finished starting; the asserts
        // that follow read the balance header and list rows that must already be filled.
        awaitBalance();
    }

    private void resumeLog() {
        DialerState.getInstance().setBalance("");
        // Pause then resume runs the log's resume path again, where the tests expect finished
        // call-backs to be recorded and pending top-up results to be shown.
        controller.pause().resume();
        awaitBalance();
    }

    private void awaitBalance() {
        // Polls with TestSupport.await until the balance is non-empty; because the caller emptied
        // it first, a stale value from an earlier fetch cannot end the wait early.
        TestSupport.await(() -> !TextUtils.isEmpty(DialerState.getInstance().getBalance()));
    }

    /**
     * Builds a plain call row, leaving viewType at its default. Its 150-second duration is what
     * the details dialog shows as "2.5 min" (150 / 60 = 2.5), and its callType is the detail text
     * a row shows, as in "3055550123 Wi-Fi/data".
     */
    private static CallLogEntry call(String number, long time) {
        CallLogEntry entry = new CallLogEntry();
        entry.number = number;
        entry.time = time;
        entry.duration = 150;
        entry.callCost = "0.10";
        entry.callType = "Wi-Fi/data";
        entry.countryCode = "1";
        return entry;
    }

    /**
     * Builds a top-up row with viewType 1, the type read back by getEntries(1). Status "1" opens a
     * detail dialog with the successful-transaction buttons, and the failed rows the tests create
     * later carry status "0".
     */
    private static CallLogEntry topUp(String status, long time) {
        CallLogEntry entry = new CallLogEntry();
        entry.viewType = 1;
        entry.number = "50255501234";
        entry.time = time;
        entry.topUpProdName = "Recarga 10";
        entry.topUpAmount = "10.00";
        entry.transactionId = "900103";
        entry.topUpDetails = "Top-up Recarga 10 to 50255501234";
        entry.topUpValidity = "30";
        entry.topUpStatus = status;
        return entry;
    }

    private ListView list(int page) {
        // Finds the list inside the view of the fragment that the pager's adapter gives for a
        // page; the tests use page 0 for all rows, 1 for calls and 2 for top-ups, matching the tab
        // clicks.
        return (ListView) ((FragmentPagerAdapter) pager().getAdapter()).getItem(page).getView()
                .findViewById(R.id.call_log_list);
    }

    private ViewPager pager() {
        return (ViewPager) log.findViewById(R.id.viewPager);
    }

    /** The number and detail line of each row of a page, as shown. */
    private List<String> rows(int page) {
        // Each row is inflated anew from the adapter with a null convertView, so the strings show
        // exactly what the adapter puts in R.id.row_number and R.id.row_detail, such as
        // "50255501234 Recarga 10 10.00".
        ListView list = list(page);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row.findViewById(R.id.row_number)) + " " + text(row.findViewById(R.id.row_detail)));
        }
        return rows;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private Dialog tapRow(int page, int position) {
        // Remembers the latest dialog so that TestSupport.awaitDialog can wait for a different
        // one, namely the dialog the item click opens.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(list(page)).performItemClick(position);
        return TestSupport.awaitDialog(before);
    }

    private static Dialog click(Dialog dialog, int id) {
        // For dialogs opened on the main thread: idling the main looper runs the posted work, and
        // the result is null when no new dialog appeared, otherwise the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    /** Clicks and waits for the alert or dialog a task shows at its end. */
    private static Dialog clickAndAwait(Dialog dialog, int id) {
        // Unlike click, it does not idle the looper. It waits until a dialog other than the one
        // seen before the click appears, which covers results from tasks that end later.
        Dialog before = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return TestSupport.awaitDialog(before);
    }

    /** Job 1: each page lists its rows, the tabs switch pages and delete clears the page shown, on every page. */
    @Test
    public void pagesListRowsTabsSwitchAndDeleteClearsShownPage() {
        // The top-up row has the later time, so it is listed above the call on page 0 and rows are
        // newest first. Deleting on page 2 removes only the top-up and the call stays on page 0.
        // Deleting on page 0 then leaves every page and the database empty.
        CallLogDatabase db = CallLogDatabase.getInstance(app);
        db.saveEntry(call("3055550123", 1000));
        db.saveEntry(topUp("1", 2000));
        openLog();

        // The header only has to end with the balance text, so any label before it is free to
        // change.
        assertTrue(text(log.findViewById(R.id.tv_header_balance)).endsWith("$12.50 USD"));
        assertEquals(List.of("50255501234 Recarga 10 10.00", "3055550123 Wi-Fi/data"), rows(0));
        log.findViewById(R.id.voip_call_tab).performClick();
        assertEquals(1, pager().getCurrentItem());
        assertEquals(List.of("3055550123 Wi-Fi/data"), rows(1));
        log.findViewById(R.id.top_ups).performClick();
        assertEquals(2, pager().getCurrentItem());
        assertEquals(List.of("50255501234 Recarga 10 10.00"), rows(2));

        log.findViewById(R.id.delete_call_log).performClick();
        assertEquals(List.of(), rows(2));
        log.findViewById(R.id.all_tab).performClick();
        assertEquals(0, pager().getCurrentItem());
        assertEquals(List.of("3055550123 Wi-Fi/data"), rows(0));
        log.findViewById(R.id.delete_call_log).performClick();
        assertEquals(List.of(), rows(0));
        log.findViewById(R.id.voip_call_tab).performClick();
        assertEquals(List.of(), rows(1));
        assertTrue(db.getEntries().isEmpty());
    }

    /** Job 2: Yes on a call row calls back over Wi-Fi/data through SIP or as a local call via the access number. */
    @Test
    public void callBackPlacesSipAndLocalCalls() {
        // Row 0 is the newer "(305) 555-0177" and row 1 is "3055550123". Over Wi-Fi/data the
        // engine is given country code "1" followed by the digits, giving "13055550123". The local
        // call dials the access number and also stores it under "access".
        CallLogDatabase db = CallLogDatabase.getInstance(app);
        db.saveEntry(call("3055550123", 1000));
        db.saveEntry(call("(305) 555-0177", 2000));
        openLog();

        Dialog details = tapRow(0, 1);
        assertEquals("3055550123", text(details.findViewById(R.id.phone_number)));
        assertEquals("2.5 min", text(details.findViewById(R.id.duration)));
        Dialog route = click(details, R.id.buttonYes);
        // Yes closes the details dialog before the route dialog shows, so only one of the two is
        // open.
        assertFalse(details.isShowing());
        click(route, R.id.wifi_data);
        TestSupport.await(() -> root.getSipEngine().getLastCall() != null);
        assertEquals("13055550123", root.getSipEngine().getLastCall());

        route = click(tapRow(0, 1), R.id.buttonYes);
        click(route, R.id.local_call);
        TestSupport.await(() -> shadowOf(root).peekNextStartedActivity() != null);
        Intent dial = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:3055550199", dial.getDataString());
        assertEquals("3055550199", prefs.getString("access", ""));

        // With source selection off and connect_using 0, Yes skips the route dialog and shows a
        // LoadingDialog. The formatted number is called as "13055550177", so its brackets, space
        // and dash are dropped before the "1" is added.
        prefs.edit().putBoolean("select_source", false).putInt("connect_using", 0).commit();
        assertTrue(click(tapRow(0, 0), R.id.buttonYes) instanceof LoadingDialog);
        TestSupport.await(() -> "13055550177".equals(root.getSipEngine().getLastCall()));
    }

    /** Job 2: back from a call-back, the log records it once with the backend's minutes and cost. */
    @Test
    public void callBackIsRecordedOnceWhenLogResumes() {
        // After each call-back, a resume must add exactly one row at the top of the list. The row
        // carries the minutes, cost and call id the backend reports, such as 60, "0.01" and
        // "700001", and shows "Wi-Fi or data" or "Local call" rather than the seeded "Wi-Fi/data".
        CallLogDatabase db = CallLogDatabase.getInstance(app);
        db.saveEntry(call("3055550123", 1000));
        openLog();

        click(click(tapRow(0, 0), R.id.buttonYes), R.id.wifi_data);
        TestSupport.await(() -> root.getSipEngine().getLastCall() != null);
        resumeLog();
        // Recording happens after the resume returns, so the test waits for the row count instead
        // of checking straight away.
        TestSupport.await(() -> db.getEntries(0).size() == 2);
        CallLogEntry wifi = db.getEntries(0).get(0);
        assertEquals("3055550123 60 0.01 700001 1", wifi.number + " " + wifi.duration + " " + wifi.callCost + " "
                + wifi.callId + " " + wifi.countryCode);
        assertEquals(List.of("3055550123 Wi-Fi or data", "3055550123 Wi-Fi/data"), rows(1));

        click(click(tapRow(1, 0), R.id.buttonYes), R.id.local_call);
        TestSupport.await(() -> shadowOf(root).peekNextStartedActivity() != null);
        resumeLog();
        TestSupport.await(() -> db.getEntries(0).size() == 3);
        assertEquals(List.of("3055550123 Local call", "3055550123 Wi-Fi or data", "3055550123 Wi-Fi/data"), rows(0));
        assertEquals("700002", db.getEntries(0).get(0).callId);

        // A third resume with no call-back made must show no new dialog and must not add a fourth
        // row, which is the check that each call is recorded only once.
        Dialog before = ShadowDialog.getLatestDialog();
        resumeLog();
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertEquals(3, db.getEntries(0).size());
    }

    /** Job 2, error branches: not registered, a server refusal, and Wi-Fi only without Wi-Fi. */
    @Test
    public void callBackErrorsShowAlerts() {
        CallLogDatabase.getInstance(app).saveEntry(call("3055550123", 1000));
        openLog();
        // openLog leaves SIP registered, as the settings test shows, so registration is turned off
        // only after the log has started.
        SIPProvider.registered = false;

        // Unregistered, the Wi-Fi route must end in the server-not-found alert and no call may
        // reach the engine.
        Dialog alert = clickAndAwait(click(tapRow(0, 0), R.id.buttonYes), R.id.wifi_data);
        assertEquals(app.getString(R.string.server_not_found_message), TestSupport.alertText(alert));
        assertNull(root.getSipEngine().getLastCall());
        // With source selection off, Yes itself is expected to give the Wi-Fi-not-found alert
        // here, without showing a route dialog.
        prefs.edit().putBoolean("select_source", false).commit();
        alert = click(tapRow(0, 0), R.id.buttonYes);
        assertEquals(app.getString(R.string.wifi_not_found_message), TestSupport.alertText(alert));

        // With these credentials stored and the log restarted, both routes are expected to end in
        // the low-balance alert, and the local route must not store an access number.
        prefs.edit().putBoolean("select_source", true).putString("username", "3055550101").putString("TEMP_PIN", "4321").commit();
        startLog();
        alert = clickAndAwait(click(tapRow(0, 0), R.id.buttonYes), R.id.wifi_data);
        assertEquals("Your balance is too low to place this call.", TestSupport.alertText(alert));
        alert = clickAndAwait(click(tapRow(0, 0), R.id.buttonYes), R.id.local_call);
        assertEquals("Your balance is too low to place this call.", TestSupport.alertText(alert));
        assertEquals("", prefs.getString("access", ""));
    }

    private String banner() {
        // Returns null while the status layout is not VISIBLE, so the asserts can tell a hidden
        // banner from one that shows some text.
        if (log.findViewById(R.id.top_transaction_status_layout).getVisibility() != View.VISIBLE) {
            return null;
        }
        return text(log.findViewById(R.id.transaction_status_text));
    }

    /** Job 3: Resend asks first, then shows the server's answer with the failed or success banner. */
    @Test
    public void topUpResendShowsResultAndBanner() {
        // Resend must ask for confirmation with amount, product and number before sending. The
        // first answer is a decline with the failed banner, and closing that alert hides the
        // banner.
        CallLogDatabase.getInstance(app).saveEntry(topUp("1", 1000));
        openLog();

        Dialog detail = tapRow(0, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.successful_trans_buttons).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.failed_trans_buttons).getVisibility());
        assertEquals("900103", text(detail.findViewById(R.id.transaction_id)));
        Dialog confirm = click(detail, R.id.buttonResend);
        assertEquals("Send 10.00 of Recarga 10 to 50255501234 again?", TestSupport.alertText(confirm));
        Dialog result = clickAndAwait(confirm, R.id.buttonYes);
        assertEquals("The top-up was declined.", TestSupport.alertText(result));
        assertEquals(app.getString(R.string.transaction_failed), banner());
        click(result, R.id.buttonClose);
        assertNull(banner());

        // From here on the backend is expected to accept top-ups, so the same resend gives the
        // success text and banner.
        DialerBackend.setPaid(true);
        // The row is tapped on the top-ups page this time, so resend is also checked from page 2.
        log.findViewById(R.id.top_ups).performClick();
        result = clickAndAwait(click(tapRow(2, 0), R.id.buttonResend), R.id.buttonYes);
        assertEquals("Top-up of $10.00 sent to 50255501234.", TestSupport.alertText(result));
        assertEquals(app.getString(R.string.transaction_success), banner());
    }

    /** Job 3: Edit and Retry check and buy the top-up; the log shows the new row's dialog and banner on resume. */
    @Test
    public void topUpEditAndRetryBuyAndShowResultOnResume() {
        // Confirming an edit or retry does not show its result at once. It sets
        // pendingTopUpDetail, and only the next resume opens the new row's dialog and sets the
        // banner. Each purchase saves a new row at the top of the top-up list.
        CallLogDatabase db = CallLogDatabase.getInstance(app);
        db.saveEntry(topUp("1", 1000));
        openLog();

        Dialog edit = click(tapRow(0, 0), R.id.buttonEdit);
        assertEquals("50255501234", text(edit.findViewById(R.id.top_up_number)));
        click(edit, R.id.top_up_confirm);
        // The static flag is set when the purchase ends, so the test waits on it before resuming;
        // resuming earlier would find nothing pending.
        TestSupport.await(() -> CallLogActivity.pendingTopUpDetail);
        Dialog before = ShadowDialog.getLatestDialog();
        resumeLog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != before && shown.isShowing());
        assertEquals(app.getString(R.string.failed_transaction), text(shown.findViewById(R.id.transaction_status)));
        // The details line is the stored details text followed by the validity in brackets, built
        // as the validity label, ": 30" and the days label.
        assertEquals("Top-up Recarga 10 to 50255501234 (" + app.getString(R.string.validity) + ": 30"
                + app.getString(R.string.days) + ")", text(shown.findViewById(R.id.details)));
        assertEquals(app.getString(R.string.transaction_failed), banner());
        // The declined purchase is saved as a new top-up row with status "0" that keeps the
        // product and amount of the row it was edited from.
        CallLogEntry failed = db.getEntries(1).get(0);
        assertEquals("0", failed.topUpStatus);
        assertEquals("Recarga 10 10.00", failed.topUpProdName + " " + failed.topUpAmount);

        DialerBackend.setPaid(true);
        click(click(shown, R.id.buttonRetry), R.id.top_up_confirm);
        TestSupport.await(() -> CallLogActivity.pendingTopUpDetail);
        resumeLog();
        shown = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.successful_transaction), text(shown.findViewById(R.id.transaction_status)));
        assertEquals(app.getString(R.string.transaction_success), banner());
        CallLogEntry paid = db.getEntries(1).get(0);
        assertEquals("50255501234 Recarga 10 10.00 1", paid.number + " " + paid.topUpProdName + " " + paid.topUpAmount + " " + paid.topUpStatus);
        // Three top-up rows: the seeded one, the declined one and the paid one.
        assertEquals(3, db.getEntries(1).size());
        assertTrue(!TextUtils.isEmpty(paid.transactionId));
        click(shown, R.id.buttonDone);

        // On page 0 the paid row is now newest, so row 1 is the declined row, which shows the
        // failed-transaction buttons.
        Dialog failedRow = tapRow(0, 1);
        assertEquals(View.VISIBLE, failedRow.findViewById(R.id.failed_trans_buttons).getVisibility());
        Dialog retry = click(failedRow, R.id.buttonRetry);
        ((TextView) retry.findViewById(R.id.top_up_number)).setText("5215550100");
        Dialog alert = clickAndAwait(retry, R.id.top_up_confirm);
        assertEquals(app.getString(R.string.enter_valid_tigo_number), TestSupport.alertText(alert));
        assertEquals(3, db.getEntries(1).size());
    }

    /** Job 4: the settings' registration commands reach RootActivity; settings and log status follow; back leaves. */
    @Test
    public void settingsCommandsRegisterAndUnregisterAndBackLeaves() {
        // Settings is built as its own activity, but its commands are expected to change SIP
        // registration and the status text on the running log as well.
        openLog();
        assertEquals(app.getString(R.string.registered), text(log.findViewById(R.id.status)));
        TigoSettingsActivity settings = Robolectric.buildActivity(TigoSettingsActivity.class).setup().get();
        ImageView statusImage = settings.findViewById(R.id.current_status_image);

        // Reset followed by Yes must unregister. The settings text and image and the log's status
        // all have to switch to unregistered.
        settings.findViewById(R.id.reset_layout).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.buttonYes);
        assertFalse(SIPProvider.registered);
        assertEquals(app.getString(R.string.unregistered), text(settings.findViewById(R.id.current_status_text)));
        assertEquals(R.drawable.current_status_not_registered, shadowOf(statusImage.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.unregistered), text(log.findViewById(R.id.status)));

        // Tapping the status image registers again once the main looper has run the posted work.
        statusImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SIPProvider.registered);
        assertEquals(app.getString(R.string.registered), text(settings.findViewById(R.id.current_status_text)));
        assertEquals(R.drawable.current_status_registered, shadowOf(statusImage.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.registered), text(log.findViewById(R.id.status)));

        // Moving the main-looper clock on by a second runs delayed work, which is expected to
        // leave SIP unregistered and the settings activity finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(SIPProvider.registered);
        assertEquals(app.getString(R.string.unregistered), text(log.findViewById(R.id.status)));
        assertTrue(settings.isFinishing());

        // Back must be consumed by the log and must finish its parent root.
        assertTrue(log.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(root.isFinishing());
    }
}
