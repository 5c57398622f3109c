/*
 * Shows the FAQ list fetched from the API. onCreate sets the title and starts the request through
 * CallApiTask, and the result comes back to onResult. onResult groups the FAQs so that each
 * category is contiguous, then attaches a LinearLayoutManager and a FaqAdapter to the
 * RecyclerView. When the adapter reports a tapped item through ItemClickListener, the list scrolls
 * that item near the top.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.responsemodels.Faq;
import com.elvalio.itelmobiledialer.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FAQActivity extends Activity implements View.OnClickListener, OnResultListener {
    private String logTag = "Faqactivity";
    private RecyclerView recyclerView;
    private FaqAdapter adapter;
    private TextView titleView;

    /**
     * Callback that FaqAdapter is given in onResult; it receives the position of a tapped item,
     * which is then passed to the layout manager as a scroll target.
     */
    public interface ItemClickListener {
        public void onItemClick(int index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.faq));
        loadFaqs();
    }

    private void loadFaqs() {
        HashMap<String, String> params = SoapRequests.createFaqParams();
        // The result arrives in onResult. Until then the RecyclerView has no layout manager or
        // adapter.
        new CallApiTask(this, params, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance(getApplicationContext())
            .trackScreen("Settings - FAQ");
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
    public void onResult(Object object) {
        // Any other result type is ignored. The cast is unchecked, so the list is assumed to hold
        // Faq elements.
        if (object instanceof ArrayList<?>) {
            ArrayList<Faq> allFaqs = (ArrayList<Faq>) object;
            Log.d(logTag, "onResponse: " + new Gson().toJson(allFaqs));
            // Index of the first FAQ in each category, used to group FAQs by category
            final HashMap<String, Integer> categoryIndex = new HashMap<>();
            for (int i = 0; i < allFaqs.size(); i++) {
                Faq item = allFaqs.get(i);
                // Only the first index is kept. For categories A, B, A, C this gives A→0, B→1,
                // C→3.
                if (!categoryIndex.containsKey(item.getCategory())) {
                    categoryIndex.put(item.getCategory(), i);
                }
            }
            // Orders the FAQs by the first index of their category. Collections.sort is stable, so
            // items within a category keep their server order. For example, A, B, A, C becomes A,
            // A, B, C.
            Collections.sort(allFaqs, new Comparator<Faq>() {
                @Override
                public int compare(Faq a, Faq b) {
                    return categoryIndex.get(a.getCategory()).compareTo(categoryIndex.get(b.getCategory()));
                }
            });
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            // The cast in the click listener below relies on this manager being a
            // LinearLayoutManager.
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            adapter = new FaqAdapter(allFaqs, this);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    Log.d(logTag, "onItemClick: " + index);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Puts the tapped item 100 pixels below the top edge rather than flush against
                    // it.
                    layoutManager.scrollToPositionWithOffset(index, 100);
                }
            });
        }
    }
}
