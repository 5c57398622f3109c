/*
 * Tracks scroll state for an adapter that calls getScrollState while binding rows, and redraws
 * that adapter once a fling stops.
 */
package com.elvalio.itelmobiledialer.util;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Remembers the list's scroll state. Rows bound during a fling skip their photos, so the adapter
 * is refreshed when a fling ends.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {
    private final BaseAdapter adapter;
    private int scrollState = SCROLL_STATE_IDLE;

    public ListScrollListener(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public int getScrollState() {
        return scrollState;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int newState) {
        // This must be computed before scrollState is overwritten. A change from FLING to IDLE or
        // to TOUCH_SCROLL both count, so rows bound without photos are bound again.
        boolean flingEnded = scrollState == SCROLL_STATE_FLING && newState != SCROLL_STATE_FLING;
        scrollState = newState;
        if (flingEnded) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
