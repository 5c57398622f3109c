/*
 * The first call log page lists every row of the log, calls and top-ups alike, and its delete
 * empties the whole table.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.databaseentry.CallLogDatabase;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;

import java.util.ArrayList;

/**
 * Page 0: calls and top-ups together.
 */
public class AllCallsFragment extends CallLogListFragment {

    @Override
    protected ArrayList<CallLogEntry> loadEntries(CallLogDatabase database) {
        return database.getEntries();
    }

    @Override
    protected void deleteEntries(CallLogDatabase database) {
        // Unlike the other pages, this removes both view types.
        database.clearAll();
    }

    @Override
    protected int getTab() {
        return 0;
    }
}
