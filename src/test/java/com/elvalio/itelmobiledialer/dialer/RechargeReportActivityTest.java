/*
 * Tests RechargeReportActivity's list of recharges against the backend: the rows, their order and
 * formatting, the no-data view, and what happens when the server cannot be reached. Each test
 * starts its own backend in setUp and stops it in tearDown. The account is set either by
 * TestSupport.signIn or by writing username and TEMP_PIN into the MobileDialer preferences
 * directly. The loaded helper builds the activity and waits until the rn_progress view is gone, so
 * assertions on the list run only once the request has finished.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.recharge.RechargeComparator;
import com.elvalio.itelmobiledialer.responsemodels.Transaction;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;

import backend.DialerBackend;

/** Recharge history fetched by RechargeReportLoader. */
@RunWith(RobolectricTestRunner.class)
public class RechargeReportActivityTest {

    private DialerBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    /** The purchases are listed newest first. */
    @Test
    public void listsPurchasesNewestFirst() {
        TestSupport.signIn();
        RechargeReportActivity activity = loaded();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // Ids are expected in descending order, newest purchase first. getView is called on the
        // adapter directly, so each row is built even if the list has not laid it out.
        String[] ids = {"900103", "900102", "900101"};
        for (int i = 0; i < ids.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Transaction ID: " + ids[i], text(row, R.id.report_transaction_id));
        }
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("3/14/2024 9:05:00 PM", text(first, R.id.report_date));
        assertEquals("$10.00", text(first, R.id.report_amount));
        assertEquals("Top-up Recarga 10 to 50255501234", text(first, R.id.report_details));
        // With rows present the no-data view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.noDataAvailable).getVisibility());
    }

    /** Rows sort by their date and time, not by their text. */
    @Test
    public void sortsByDateNewestFirst() {
        ArrayList<RechargeComparator> rows = new ArrayList<>();
        // The row whose text starts with 9 would lead a descending text sort, yet by time it is
        // the oldest, so the expected order shows that the comparator reads the date and time.
        for (String date : new String[]{"9/30/2023 11:00:00 PM", "12/1/2023 9:00:00 AM", "12/1/2023 1:00:00 PM"}) {
            Transaction transaction = new Transaction();
            transaction.setDateTime(date);
            rows.add(new RechargeComparator(transaction));
        }
        // The no-argument RechargeComparator acts as the Comparator, while the one-argument form
        // wraps a Transaction as a sortable row.
        Collections.sort(rows, new RechargeComparator());
        assertEquals("12/1/2023 1:00:00 PM", rows.get(0).getDate());
        assertEquals("12/1/2023 9:00:00 AM", rows.get(1).getDate());
        assertEquals("9/30/2023 11:00:00 PM", rows.get(2).getDate());
    }

    /** An account without purchases shows the no-data view. */
    @Test
    public void emptyHistoryShowsNoData() {
        // This account is written straight into the preferences rather than through signIn, and
        // the test expects the backend to hold no purchases for it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
                .putString("username", "3055550101").putString("TEMP_PIN", "4321").commit();
        RechargeReportActivity activity = loaded();
        assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataAvailable).getVisibility());
    }

    /** A refused connection is tried twice, each failure reported with a timeout message. */
    @Test
    public void failedRequestReportsTwice() throws Exception {
        int port;
        // Opening a server socket on port 0 and closing it at once yields a local port with
        // nothing listening, so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // dialer.server is set before the activity is built, so the load is aimed at the dead
        // port.
        System.setProperty("dialer.server", "http://127.0.0.1:" + port);
        TestSupport.signIn();
        RechargeReportActivity activity = loaded();
        // Two toasts are expected because the refused request is tried twice, and each failure
        // shows the timeout message.
        TestSupport.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Timeout.Please try again later", ShadowToast.getTextOfLatestToast());
        // A failed load is not treated as an empty history: the no-data view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.noDataAvailable).getVisibility());
    }

    private static RechargeReportActivity loaded() {
        RechargeReportActivity activity = Robolectric.buildActivity(RechargeReportActivity.class).setup().get();
        // rn_progress going to GONE marks the end of loading, and callers rely on this wait before
        // they read the list.
        View progress = activity.findViewById(R.id.rn_progress);
        TestSupport.await(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
