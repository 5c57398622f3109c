/*
 * Shows the call rates of one country. onCreate reads the country from the intent, fills the
 * balance header from the shared DialerState, attaches an empty adapter and starts a CallApiTask
 * for that country's rates. The task hands its result back through onResult, which clears and
 * refills the rates list and tells the adapter. The adapter reads that same list object, so the
 * list is never replaced, only emptied and filled again.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.responsemodels.DestinationCTRATE;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Call rates of one country, opened from the country list with the extras country_id and
 * country_name_for_rate.
 */
public class RateShowActivity extends Activity implements View.OnClickListener, OnResultListener {

    private TextView balanceText;
    private ImageView statusIcon;
    private Button addBalance;
    private ListView rateList;
    /**
     * Backs RateAdapter; it starts empty, so the screen shows no rows until onResult fills it.
     */
    private ArrayList<DestinationCTRATE> rates = new ArrayList<>();
    private RateAdapter adapter;
    private String countryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_show);
        // Sent in the rate request below; a missing extra gives null here.
        countryId = getIntent().getStringExtra("country_id");
        String countryName = getIntent().getStringExtra("country_name_for_rate");

        ((TextView) findViewById(R.id.title)).setText(countryName);
        balanceText = findViewById(R.id.balance_text);
        statusIcon = findViewById(R.id.status_icon);
        addBalance = findViewById(R.id.add_balance);
        initBalanceArea();

        rateList = (ListView) findViewById(R.id.rate_list);
        adapter = new RateAdapter();
        rateList.setAdapter(adapter);

        // These are the credentials saved at signup; an empty string is sent when a key is absent.
        SharedPreferences prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        HashMap<String, String> params = SoapRequests.createCountryRateParams(prefs.getString("username", ""),
                prefs.getString("TEMP_PIN", ""), countryId);
        // The adapter is set before the request starts, so a result arriving at any time has a
        // list to refresh.
        new CallApiTask(this, params, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The balance and status colour are read once here and are not refreshed while this screen
     * stays open.
     */
    private void initBalanceArea() {
        DialerState state = DialerState.getInstance();
        balanceText.setText("$" + state.getBalance() + " USD");
        statusIcon.setColorFilter(DialerState.colorForStatus(state.getColor()));
        DialerState.openRechargeOnClick(addBalance, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        }
    }

    @Override
    public void onResult(Object result) {
        // Any other kind of result is ignored, and the rows already shown stay.
        if (result instanceof ArrayList) {
            // Cleared before adding, so a second result replaces the rows instead of being
            // appended to them.
            rates.clear();
            rates.addAll((ArrayList<DestinationCTRATE>) result);
            adapter.notifyDataSetChanged();
        }
    }

    private class RateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rates.size();
        }

        @Override
        public Object getItem(int position) {
            return rates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids do not stay with a rate across refills.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, but its two text views are looked up again on
            // every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.destination_row, parent, false);
            }
            DestinationCTRATE rate = rates.get(position);
            ((TextView) convertView.findViewById(R.id.destination_name)).setText(rate.getCountryName());
            ((TextView) convertView.findViewById(R.id.destination_rate)).setText(rate.getRate());
            return convertView;
        }
    }
}
