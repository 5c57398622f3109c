/*
 * Runs on a worker thread. run builds the purchases request, sends it through post, parses the
 * reply into Transaction objects, wraps each in a RechargeComparator and sorts them newest first.
 * Outcomes go to the FetchStatusListener: codes 1, 2 and 3 are reported directly from the worker
 * thread, while the list swap, hiding the progress bar and code 4 are posted to the handler. That
 * handler must therefore run on the thread that owns the views.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.gsonxmlparser.ResponseParser;
import com.elvalio.itelmobiledialer.recharge.RechargeComparator;
import com.elvalio.itelmobiledialer.responsemodels.Transaction;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Fetches the purchase history on its own thread and fills the report list. A failed request is
 * reported as 1 and tried once more; a second failure is 2, an error reply or one that cannot be
 * parsed is 3, and 4 means the list has been filled.
 */
public class RechargeReportLoader implements Runnable {

    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 30000;

    private Activity activity;
    private Handler handler;
    private int historyType;
    private String user;
    private String pin;
    /**
     * Changed only on the handler's thread and only after a full parse; every failure leaves its
     * old rows untouched.
     */
    private ArrayList<RechargeComparator> list;
    private FetchStatusListener listener;
    private ProgressBar progressBar;
    private String language;
    private String logTag = "RechargeReportLoader";

    public RechargeReportLoader(Activity activity, Handler handler, int historyType, String user, String pin,
                                ArrayList<RechargeComparator> list, FetchStatusListener listener,
                                ProgressBar progressBar, String language) {
        this.activity = activity;
        this.handler = handler;
        this.historyType = historyType;
        this.user = user;
        this.pin = pin;
        this.list = list;
        this.listener = listener;
        this.progressBar = progressBar;
        this.language = language;
    }

    @Override
    public void run() {
        // The same request string is reused for the retry.
        String request = SoapRequests.buildMpMainXml(SoapRequests.createPurchasesParams(user, pin));
        String reply = post(request);
        if (reply == null) {
            // Reported before the retry starts, so the listener hears 1 and then either 2 or a
            // later outcome.
            listener.onRequestResult(1);
            reply = post(request);
            if (reply == null) {
                // The progress bar is hidden through the handler, while the listener call right
                // after it runs on this worker thread.
                hideProgress();
                listener.onRequestResult(2);
                return;
            }
        }

        ArrayList<Transaction> transactions = null;
        Object result = ResponseParser.getInstance().extractMpMainResult(reply);
        // A ResponseError or an empty result leaves transactions null.
        if (result instanceof String && ((String) result).length() > 0) {
            try {
                transactions = ResponseParser.getInstance().parseTransactions((String) result);
            } catch (RuntimeException e) {
                Log.d(logTag, "run: " + e);
            }
        }
        if (transactions == null) {
            hideProgress();
            listener.onRequestResult(3);
            return;
        }

        // Built and sorted off the main thread; only the finished list is handed over.
        final ArrayList<RechargeComparator> rows = new ArrayList<>();
        for (Transaction transaction : transactions) {
            rows.add(new RechargeComparator(transaction));
        }
        // The no-arg instance serves as the comparator; rows whose date could not be read end up
        // at the bottom.
        Collections.sort(rows, new RechargeComparator());
        // The list backs the screen's adapter, so it is changed on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                list.clear();
                list.addAll(rows);
                progressBar.setVisibility(View.GONE);
                listener.onRequestResult(4);
            }
        });
    }

    private void hideProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns the reply, or null when the request fails or times out.
     */
    private String post(String request) {
        // One connection per attempt, and finally always disconnects it, whether the exchange
        // succeeds or throws.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(SoapRequests.serviceUrl(CallApiTask.serviceUrl));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            // The body is encoded as UTF-8 to match the charset declared in the content type.
            out.write(request.getBytes("UTF-8"));
            out.flush();

            // getInputStream throws an IOException for an HTTP error status, so such replies also
            // come back as null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new BufferedInputStream(connection.getInputStream()), "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so line breaks in the reply are dropped
                // before parsing.
                reply.append(line);
            }
            reader.close();
            return reply.toString();
        } catch (IOException e) {
            Log.d(logTag, "post: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
