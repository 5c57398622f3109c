/*
 * The third call log page shows and deletes only rows of view type 1, leaving calls untouched.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.databaseentry.CallLogDatabase;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;

import java.util.ArrayList;

/**
 * Page 2: top-ups only (view type 1).
 */
public class TopUpFragment extends CallLogListFragment {

    @Override
    protected ArrayList<CallLogEntry> loadEntries(CallLogDatabase database) {
        // Uses the same newest-first order as the other pages.
        return database.getEntries(1);
    }

    @Override
    protected void deleteEntries(CallLogDatabase database) {
        database.deleteEntries(1);
    }

    @Override
    protected int getTab() {
        return 2;
    }
}
