/*
 * The second call log page shows and deletes only rows of view type 0, leaving top-ups untouched.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.databaseentry.CallLogDatabase;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;

import java.util.ArrayList;

/**
 * Page 1: calls only (view type 0).
 */
public class VoipCallFragment extends CallLogListFragment {

    @Override
    protected ArrayList<CallLogEntry> loadEntries(CallLogDatabase database) {
        // Uses the same newest-first order as the other pages.
        return database.getEntries(0);
    }

    @Override
    protected void deleteEntries(CallLogDatabase database) {
        database.deleteEntries(0);
    }

    @Override
    protected int getTab() {
        return 1;
    }
}
