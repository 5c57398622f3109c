/*
 * Call-rates screen with a country list filtered by a prefix search, a most-used destinations
 * list, the balance and a recharge button. Both lists are ArrayLists held by the activity; they
 * are refilled from the RateCache singleton, after which their adapters are notified. loadRates
 * uses the cache when it is present and the device language has not changed. Otherwise it starts
 * CountryListTask with "#LCC" for countries or "#PFRATES" for destinations, and each task reports
 * through onComplete, which refreshes whichever cache is now filled. Typing in the search box
 * hides the most-used section and rebuilds the country list from the cache.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CountryListTask;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.OnCompleteListener2;
import com.elvalio.itelmobiledialer.api.RateCache;
import com.elvalio.itelmobiledialer.responsemodels.Country;
import com.elvalio.itelmobiledialer.responsemodels.Destination;
import com.elvalio.itelmobiledialer.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Locale;

public class TigoCallRateActivityNew extends Activity implements View.OnClickListener, OnCompleteListener2 {
    private RecyclerView mostUsedList, allCountriesList;
    private TextView titleView, balanceText;
    private Button addBalanceButton;
    private EditText searchInput;
    private CountryListAdapter countriesAdapter;
    private DestinationListAdapter mostUsedAdapter;
    /**
     * Cleared and refilled in place, never reassigned, after which the adapter is notified.
     */
    private ArrayList<Country> countries;
    private ArrayList<Destination> mostUsedDestinations;
    private SharedPreferences prefs;
    private ImageView statusIcon;
    private String logTag = "TigoCallRate";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tigo_call_rate_new);
        // Must run before the adapters are set, because it looks up the RecyclerViews and gives
        // them layout managers. It also fills in the balance.
        initViews();
        prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        countries = new ArrayList<>();
        countriesAdapter = new CountryListAdapter(countries, this);
        allCountriesList.setAdapter(countriesAdapter);
        allCountriesList.setNestedScrollingEnabled(false);
        mostUsedDestinations = new ArrayList<>();
        mostUsedAdapter = new DestinationListAdapter(mostUsedDestinations, this);
        mostUsedList.setAdapter(mostUsedAdapter);
        mostUsedList.setNestedScrollingEnabled(false);
        loadRates();
    }

    private void loadRates() {
        // Checked once, since the check stores the current language
        boolean languageChanged = languageChanged();
        // For each list the cache is used only when the language is unchanged. If the language
        // changes from "es" to "en", both requests run even though both caches are filled.
        if (!languageChanged && RateCache.getInstance().getCountries() != null) {
            Log.d(logTag, "callApi: " + RateCache.getInstance().getCountries().size());
            showAllCountries();
        } else {
            // The result is reported through onComplete. When both requests run, onComplete may be
            // called for each of them, and each call refreshes whichever lists have data.
            new CountryListTask(this, this, "#LCC").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if (!languageChanged && RateCache.getInstance().getDestinations() != null) {
            Log.d(logTag, "callApi: " + RateCache.getInstance().getDestinations().size());
            showMostUsed();
        } else {
            new CountryListTask(this, this, "#PFRATES").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Compares the stored "tigo_language" with the device locale's language, ignoring case. When
     * they differ, it stores the new value and reports a change. On first run nothing is stored,
     * so the empty default string is what gets compared.
     */
    private boolean languageChanged() {
        String lang = prefs.getString("tigo_language", "");
        String phoneLang = Locale.getDefault().getLanguage();
        if (!lang.equalsIgnoreCase(phoneLang)) {
            // commit writes synchronously, so the new language is already saved and a second call
            // in the same state would return false.
            prefs.edit().putString("tigo_language", phoneLang).commit();
            return true;
        }
        return false;
    }

    /**
     * Expects getDestinations to be non-null; both callers check that first. An analytics event is
     * sent every time this runs.
     */
    private void showMostUsed() {
        mostUsedDestinations.clear();
        mostUsedDestinations.addAll(RateCache.getInstance().getDestinations());
        mostUsedAdapter.notifyDataSetChanged();
        AnalyticsTracker.getInstance(getApplicationContext())
            .trackEvent("Call rates - most used list");
    }

    private void showAllCountries() {
        countries.clear();
        countries.addAll(RateCache.getInstance().getCountries());
        countriesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance(getApplicationContext())
            .trackScreen("Settings - Call Rates");
    }

    private void initViews() {
        mostUsedList = (RecyclerView) findViewById(R.id.most_used);
        allCountriesList = (RecyclerView) findViewById(R.id.all_countries);
        mostUsedList.setLayoutManager(new LinearLayoutManager(this));
        allCountriesList.setLayoutManager(new LinearLayoutManager(this));
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.call_rates));
        balanceText = (TextView) findViewById(R.id.balance_text);
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        addBalanceButton = (Button) findViewById(R.id.add_balance);
        searchInput = (EditText) findViewById(R.id.search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query shows the most-used list and its static header; any text hides
                // both.
                if (s.length() == 0) {
                    mostUsedList.setVisibility(View.VISIBLE);
                    findViewById(R.id.most_used_static).setVisibility(View.VISIBLE);
                } else {
                    mostUsedList.setVisibility(View.GONE);
                    findViewById(R.id.most_used_static).setVisibility(View.GONE);
                }
                String query = searchInput.getText().toString();
                int queryLength = query.length();
                // The filtered list is rebuilt from the full cache on every change. Deleting
                // characters therefore widens the results again. Before the countries have loaded
                // there is nothing to filter; onComplete applies the query then.
                if (RateCache.getInstance().getCountries() == null) {
                    return;
                }
                countries.clear();
                // Keep the countries whose name starts with the query
                for (int i = 0; i < RateCache.getInstance().getCountries().size(); i++) {
                    String name = RateCache.getInstance().getCountries().get(i).getName();
                    // Names shorter than the query cannot match, and this check keeps substring
                    // from throwing StringIndexOutOfBoundsException. For example, "Col" matches
                    // "Colombia" but not "Cuba".
                    if (queryLength <= name.length()) {
                        if (query.equalsIgnoreCase(name.substring(0, queryLength))) {
                            countries.add(RateCache.getInstance().getCountries().get(i));
                        }
                    }
                }
                countriesAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        updateBalance();
    }

    private void updateBalance() {
        DialerState dialerState = DialerState.getInstance();
        // With an empty balance, the text and icon keep their layout defaults; otherwise the icon
        // is tinted by the colour derived from the status.
        if (!TextUtils.isEmpty(DialerState.getInstance().getBalance())) {
            balanceText.setText("$" + dialerState.getBalance() + " USD");
            statusIcon.setColorFilter(DialerState.colorForStatus(dialerState.getColor()));
        }
        // The recharge button's click handling is wired up by DialerState.
        DialerState.openRechargeOnClick(addBalanceButton, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onComplete() {
        // Each branch checks its own cache, since this may run after either task finishes.
        if (RateCache.getInstance().getCountries() != null) {
            Log.d(logTag, "callApi: " + RateCache.getInstance().getCountries().size());
            showAllCountries();
            // Filters the loaded list by a query typed while it was loading.
            searchInput.setText(searchInput.getText().toString());
            // Setting the text moves the cursor to the start, so it is put back at the end. The
            // setText call above also fires onTextChanged, which applies the current query to the
            // freshly loaded countries.
            searchInput.setSelection(searchInput.length());
        }
        if (RateCache.getInstance().getDestinations() != null) {
            Log.d(logTag, "callApi: " + RateCache.getInstance().getDestinations().size());
            showMostUsed();
        }
    }
}
