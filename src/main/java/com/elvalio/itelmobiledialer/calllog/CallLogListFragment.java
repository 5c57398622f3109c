/*
 * Base class for the three call log pages; each subclass chooses which rows to load and delete and
 * reports its pager index. onCreateView builds the list and its adapter, onViewCreated fills it,
 * and refreshList can be called again by CallLogActivity after any change. Taps, deletes and
 * resend replies are all passed to CallLogActivity, so the fragment only works hosted in that
 * activity. Resend requests go through CallApiTask, which reports back through onResult.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.databaseentry.CallLogDatabase;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.responsemodels.ResendPurResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One page of the call log. It lists its rows from CallLogDatabase, newest first; tapping a call
 * opens the call details and tapping a top-up opens the past top-up details of CallLogActivity.
 */
public abstract class CallLogListFragment extends Fragment implements OnResultListener {

    public CallLogEntry selectedEntry;
    /**
     * Created in onCreateView; the getView check in refreshList keeps it from being used before
     * the view exists.
     */
    private CallLogRowAdapter adapter;

    /**
     * The rows this page shows.
     */
    protected abstract ArrayList<CallLogEntry> loadEntries(CallLogDatabase database);

    /**
     * Deletes the rows this page shows.
     */
    protected abstract void deleteEntries(CallLogDatabase database);

    /**
     * Index of this page in the pager: 0 all, 1 VoIP calls, 2 top-ups.
     */
    protected abstract int getTab();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calllog_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.call_log_list);
        adapter = new CallLogRowAdapter();
        listView.setAdapter(adapter);
        // Passes the row's entry rather than its position, because the adapter's contents are
        // replaced on every refresh.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                showDetails(adapter.getItem(position));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the list as soon as the view exists; later refreshes come from CallLogActivity.
        refreshList();
    }

    public void refreshList() {
        // A page whose view does not exist yet loads its rows once the view is created.
        if (getView() == null)
            return;
        // Clearing first replaces the rows instead of appending to them, so repeated refreshes
        // never duplicate rows.
        adapter.clear();
        adapter.addAll(loadEntries(CallLogDatabase.getInstance(getActivity())));
    }

    /**
     * Deletes this page's rows; every page then shows what is left.
     */
    public void deleteCallLog() {
        deleteEntries(CallLogDatabase.getInstance(getActivity()));
        ((CallLogActivity) getActivity()).refreshCallLog();
    }

    /**
     * Asks the server to send the purchase again; the reply is shown by CallLogActivity.
     */
    public void resendTopUp(String transactionId) {
        // Missing keys give empty strings, so the request is still sent, with an empty user or
        // pin.
        SharedPreferences prefs = getActivity().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        HashMap<String, String> params = SoapRequests.createResendPurParams(prefs.getString("username", ""),
                prefs.getString("TEMP_PIN", ""), transactionId);
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // wait behind other AsyncTasks.
        new CallApiTask(getActivity(), params, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResult(Object result) {
        // Results of any other type are ignored.
        if (result instanceof ResendPurResponse) {
            ((CallLogActivity) getActivity()).showResendResult((ResendPurResponse) result);
        }
    }

    private void showDetails(CallLogEntry entry) {
        // viewType 1 marks a top-up; this page's index is passed along with it.
        if (entry.viewType == 1) {
            ((CallLogActivity) getActivity()).showPastTopUpDetail(entry, getTab());
        } else {
            ((CallLogActivity) getActivity()).showCallDetails(new CallHistory.CallDetail(entry));
        }
    }

    private class CallLogRowAdapter extends ArrayAdapter<CallLogEntry> {

        /**
         * The pattern puts the month first and uses the 24-hour clock.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

        CallLogRowAdapter() {
            // Resource 0 is not used because getView below inflates calllog_row itself.
            super(getActivity(), 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A recycled row is reused as it is; every text view is set again below, so nothing
            // from its previous entry remains.
            if (row == null)
                row = LayoutInflater.from(getContext()).inflate(R.layout.calllog_row, parent, false);
            CallLogEntry entry = getItem(position);
            ((TextView) row.findViewById(R.id.row_number)).setText(entry.number);
            // Calls show their route, top-ups their product and amount.
            if (entry.viewType == 1)
                ((TextView) row.findViewById(R.id.row_detail)).setText(entry.topUpProdName + " " + entry.topUpAmount);
            else
                ((TextView) row.findViewById(R.id.row_detail)).setText(entry.callType);
            ((TextView) row.findViewById(R.id.row_date)).setText(dateFormat.format(new Date(entry.time)));
            return row;
        }
    }
}
