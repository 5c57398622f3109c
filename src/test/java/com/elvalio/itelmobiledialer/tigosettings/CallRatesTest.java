/*
 * Tests the call rates screen. It loads a countries list and a most-used list from the backend,
 * keeps them in the RateCache singleton, filters countries by the search field and opens a
 * country's rates in RateShowActivity. setUp empties the cache and balance before signing in, so
 * each test's first open goes to the backend. open() builds the activity and polls until both
 * adapters are full: seven countries and four destinations. row() reads a text view from the view
 * holder at a position, so it works only for rows the RecyclerView has bound.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.RateCache;
import com.elvalio.itelmobiledialer.dialer.RateShowActivity;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.DialerBackend;

/** Call rates: countries and most-used lists, the cache, the search and a country's rates. */
@RunWith(RobolectricTestRunner.class)
public class CallRatesTest {

    private DialerBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        DialerState.getInstance().setBalance("");
        // Without this reset, lists cached by an earlier test would make the first open skip the
        // backend.
        RateCache.getInstance().setCountries(null);
        RateCache.getInstance().setDestinations(null);
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    private static TigoCallRateActivityNew open() {
        TigoCallRateActivityNew activity = Robolectric.buildActivity(TigoCallRateActivityNew.class).setup().get();
        TestSupport.await(() -> list(activity, R.id.all_countries).getAdapter().getItemCount() == 7
                && list(activity, R.id.most_used).getAdapter().getItemCount() == 4);
        return activity;
    }

    private static RecyclerView list(TigoCallRateActivityNew activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static String row(RecyclerView list, int position, int id) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Both lists come from the backend; a second open reuses them unless the language changed. */
    @Test
    public void listsLoadAndAreCached() {
        TigoCallRateActivityNew activity = open();
        RecyclerView countries = list(activity, R.id.all_countries);
        assertEquals("Canada +1", row(countries, 0, R.id.country_name));
        assertEquals("Guatemala +502", row(countries, 2, R.id.country_name));
        RecyclerView mostUsed = list(activity, R.id.most_used);
        assertEquals("Guatemala Mobile", row(mostUsed, 0, R.id.destination_name));
        assertEquals("0.089", row(mostUsed, 0, R.id.destination_rate));

        // With the backend stopped, the second open can fill only from the cache. It still reaches
        // full counts, and the unchanged dialog count shows it put up nothing new.
        TestSupport.stopBackend(backend);
        backend = null;
        int shown = ShadowDialog.getShownDialogs().size();
        TigoCallRateActivityNew again = open();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("Canada +1", row(list(again, R.id.all_countries), 0, R.id.country_name));

        // After tigo_language changes in the MobileDialer preferences, the next open shows two
        // more dialogs, so the cached lists are not simply reused. Both lists still reach full
        // counts.
        again.getSharedPreferences("MobileDialer", 0).edit().putString("tigo_language", "es").commit();
        open();
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
    }

    /** The search keeps countries whose name starts with the text and hides the most-used list; before the countries load it shows none. */
    @Test
    public void searchFiltersByPrefix() {
        // With the backend stopped and the cache empty, typing a search leaves the countries list
        // at zero. The backend is restarted for the rest of the test.
        TestSupport.stopBackend(backend);
        TigoCallRateActivityNew offline = Robolectric.buildActivity(TigoCallRateActivityNew.class).setup().get();
        ((EditText) offline.findViewById(R.id.search)).setText("gu");
        assertEquals(0, list(offline, R.id.all_countries).getAdapter().getItemCount());
        backend = TestSupport.startBackend();

        TigoCallRateActivityNew activity = open();
        EditText search = (EditText) activity.findViewById(R.id.search);
        search.setText("gu");
        // Matching ignores case, since gu keeps only Guatemala +502. Any non-empty search also
        // hides the most-used list.
        TestSupport.await(() -> list(activity, R.id.all_countries).getAdapter().getItemCount() == 1);
        assertEquals("Guatemala +502", row(list(activity, R.id.all_countries), 0, R.id.country_name));
        assertEquals(View.GONE, list(activity, R.id.most_used).getVisibility());

        // Salvador starts no country name, so nothing is kept.
        search.setText("Salvador");
        assertEquals(0, list(activity, R.id.all_countries).getAdapter().getItemCount());
        // Clearing the text restores all seven countries and shows the most-used list again.
        search.setText("");
        assertEquals(7, list(activity, R.id.all_countries).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list(activity, R.id.most_used).getVisibility());
    }

    /** A country row opens its rates, which come from the backend. */
    @Test
    public void countryRowShowsItsRates() {
        TigoCallRateActivityNew activity = open();
        // Position 2 is Guatemala. The launched intent is reused to build RateShowActivity, so the
        // rates screen receives that country.
        list(activity, R.id.all_countries).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.country_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RateShowActivity.class.getName(), intent.getComponent().getClassName());

        RateShowActivity rates = Robolectric.buildActivity(RateShowActivity.class, intent).setup().get();
        ListView rateList = (ListView) rates.findViewById(R.id.rate_list);
        // The rates list loads asynchronously with two entries, and the title shows the country
        // name taken from the intent.
        TestSupport.await(() -> rateList.getAdapter().getCount() == 2);
        assertEquals("Guatemala", ((TextView) rates.findViewById(R.id.title)).getText().toString());
        // Row 1 is built through the adapter's getView, and it holds the same mobile rate as the
        // most-used list.
        View mobile = rateList.getAdapter().getView(1, null, rateList);
        assertEquals("Guatemala Mobile", ((TextView) mobile.findViewById(R.id.destination_name)).getText().toString());
        assertEquals("0.089", ((TextView) mobile.findViewById(R.id.destination_rate)).getText().toString());
    }
}
