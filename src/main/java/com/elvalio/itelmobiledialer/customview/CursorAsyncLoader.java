/*
 * Owns a single current cursor. deliverResult swaps in each new cursor and closes the old one,
 * onCanceled closes results that arrive after a cancel, and onReset closes the one held.
 * Subclasses supply loadCursor and call observeCursor on the cursor they return if they want
 * reloads.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loads a cursor from loadCursor() on a background thread and keeps it until a newer one is
 * delivered or the loader is reset, then closes it. A cursor passed to observeCursor reloads the
 * loader when its Uri is notified of a change.
 */
public abstract class CursorAsyncLoader extends AsyncTaskLoader {
    /**
     * Calls onContentChanged on this loader, which reloads at once while started and otherwise
     * marks the content as changed for onStartLoading.
     */
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    private Cursor cursor;

    public CursorAsyncLoader(Context context) {
        super(context);
    }

    public abstract Cursor loadCursor();

    @Override
    public Object loadInBackground() {
        return loadCursor();
    }

    public void observeCursor(Cursor cursor, Uri uri) {
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        cursor.registerContentObserver(observer);
    }

    @Override
    public void deliverResult(Object data) {
        Cursor newCursor = (Cursor) data;
        if (isReset()) {
            if (newCursor != null) newCursor.close();
            return;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        // A stopped loader still keeps the cursor, so onStartLoading can hand it over later
        // without reloading.
        if (isStarted()) {
            super.deliverResult(newCursor);
        }
        // The old cursor is closed only after the new one has been delivered, so the receiver has
        // already switched away from it; the identity check keeps a redelivered cursor open.
        if (oldCursor != null && oldCursor != newCursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // Reloads when a change arrived while stopped, or when nothing has been loaded yet.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
        Cursor canceled = (Cursor) data;
        if (canceled != null && !canceled.isClosed()) {
            canceled.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
