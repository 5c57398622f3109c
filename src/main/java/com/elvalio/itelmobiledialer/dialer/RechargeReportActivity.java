/*
 * Lists the user's recharge history of the kind chosen by the "historyType" extra. onCreate reads
 * the credentials and picks ES or EN from the device locale. When some network reports CONNECTED,
 * it starts a RechargeReportLoader on a new thread. The loader gets the shared rechargeList, the
 * handler, the progress bar and this activity as listener. Result callbacks post their UI work
 * through the handler, and notifying the adapter makes the list view redraw from rechargeList.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.recharge.RechargeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Recharge history list. The loader fills rechargeList on the main thread and reports through
 * onRequestResult: 4 means the list is ready, 1 and 2 are request timeouts and 3 is a parse
 * failure.
 */
public class RechargeReportActivity extends Activity implements View.OnClickListener, FetchStatusListener {
    LinearLayout noDataLayout;
    ListView listView;
    /**
     * The loader and the adapter receive this same list instance, so items the loader adds appear
     * once the adapter is notified.
     */
    ArrayList<RechargeComparator> rechargeList = new ArrayList<RechargeComparator>();
    RechargeListAdapter adapter;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the loader's thread run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Stays 0 when the launching intent has no "historyType" extra, and is only logged and passed
     * to the loader.
     */
    int historyType = 0;
    private SharedPreferences prefs;
    private ProgressBar progressBar = null;
    private String language = "EN";
    private String userName;
    private String tempPin;
    private TextView titleText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_report_main);

        titleText = (TextView) findViewById(R.id.titleText);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("historyType")) {
            this.historyType = extras.getInt("historyType");
        }
        Log.i("tracelog", "listType = " + historyType);

        noDataLayout = (LinearLayout) findViewById(R.id.noDataAvailable);
        noDataLayout.setVisibility(View.GONE);

        prefs = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
        userName = prefs.getString("username", "");
        tempPin = prefs.getString("TEMP_PIN", "");

        adapter = new RechargeListAdapter(this, getLayoutInflater(), rechargeList);
        listView = (ListView) findViewById(android.R.id.list);
        progressBar = (ProgressBar)findViewById(R.id.rn_progress);

        // Only Spanish maps to "ES", and any other language such as "fr" is sent as "EN". This
        // local shadows the field, which is set through this.
        String language = Locale.getDefault().getLanguage();
        if(language.equalsIgnoreCase("es")) {
            this.language = "ES";
        } else {
            this.language = "EN";
        }

        // Without a connected network no loader is started, so no result callback arrives and the
        // no-data view stays hidden over an empty list.
        if (this.hasNetworkConnection(RechargeReportActivity.this)) {
            new Thread(new RechargeReportLoader(RechargeReportActivity.this, handler, historyType, userName,
                    tempPin, rechargeList, this, progressBar, this.language)).start();     //Start fetching from the network
        }

        Collections.sort(rechargeList, new RechargeComparator());
        listView.setAdapter(adapter);

        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // check network connection
    private boolean hasNetworkConnection(Context context){
        boolean netStat = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            netStat = false;
        } else {
            // The result is true when at least one network is CONNECTED, and false when the
            // ConnectivityManager or the info array is null.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        netStat = true;
                    }
                }
            }
        }
        return netStat;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from rechargeList in case the loader added items while the screen was in the
        // background.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onRequestResult(int resultCode) {
        // This callback can come from the loader's thread, so the Toasts and adapter work go
        // through handler.post. Codes other than 1 to 4 are ignored.
        switch (resultCode) {
            case 1:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RechargeReportActivity.this, "Timeout." + "Please try again later", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d("http", "First request failed");
                break;
            case 2:
                Log.d("http", "Second Request failed");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RechargeReportActivity.this, "Timeout." + "Please try again later", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            // A parse failure is only logged, leaving the list and the hidden no-data view as they
            // were.
            case 3:
                Log.d("http", "Parse Failure");
                break;
            case 4:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        // The empty check runs after the notify in the same posted runnable, so a
                        // finished load with no rows shows the no-data layout instead of a blank
                        // list.
                        if (rechargeList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // No view ids are matched, so a click routed here does nothing, and the back button has
        // its own listener.
        switch (v.getId()) {

            default:
                break;
        }

    }

}
