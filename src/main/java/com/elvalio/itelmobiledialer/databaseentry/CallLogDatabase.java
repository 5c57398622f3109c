/*
 * Reads and writes the call log through DialerDatabaseHelper. saveEntry maps CallLogEntry fields
 * to the log columns and readEntries maps them back. The pages call getEntries, with or without a
 * view type, and the matching delete. getSubscribedFriends returns a raw cursor over the
 * subscriber table for the friends loader. getInstance hands out one shared object per application
 * context.
 */
package com.elvalio.itelmobiledialer.databaseentry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The log table (calls with log_view_type 0, top-ups with 1) and the subscriber table of the
 * dialer database.
 */
public class CallLogDatabase {

    /**
     * The Uri that the subscribed friends loader observes.
     */
    public static Uri FRIENDS_URI = Uri.parse("content://com.elvalio.itelmobiledialer/friends");

    private static final String DATABASE_NAME = "dialer.db";
    /**
     * Passed to the helper, which opens dialer.db at this version.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Shared by every caller; getInstance is synchronized so that two threads cannot each create
     * one.
     */
    private static CallLogDatabase instance;
    private final Context context;
    private final DialerDatabaseHelper helper;

    private CallLogDatabase(Context context) {
        this.context = context;
        helper = new DialerDatabaseHelper(context, DATABASE_NAME, DATABASE_VERSION);
    }

    /**
     * One instance per application; a new application context (as in each test run) gets its own.
     */
    public static synchronized CallLogDatabase getInstance(Context context) {
        // Keeping the application context rather than the caller's activity lets the instance
        // outlive that activity.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new CallLogDatabase(appContext);
        }
        return instance;
    }

    public void saveEntry(CallLogEntry entry) {
        ContentValues values = new ContentValues();
        values.put("number", entry.number);
        values.put("type", entry.type);
        values.put("time", entry.time);
        values.put("duration", entry.duration);
        values.put("call_cost", entry.callCost);
        values.put("call_type", entry.callType);
        values.put("log_view_type", entry.viewType);
        values.put("prod_name", entry.topUpProdName);
        values.put("amount", entry.topUpAmount);
        values.put("transactionid", entry.transactionId);
        values.put("details", entry.topUpDetails);
        values.put("validity", entry.topUpValidity);
        values.put("status", entry.topUpStatus);
        values.put("call_id", entry.callId);
        values.put("country_code", entry.countryCode);
        // insert returns the new row id, or -1 if the row could not be inserted, and that value is
        // stored on the entry.
        entry.id = helper.getWritableDatabase().insert("log", null, values);
    }

    /**
     * Every row of the log, calls and top-ups, newest first.
     */
    public ArrayList<CallLogEntry> getEntries() {
        // With no selection both view types are returned; "time desc" puts the largest timestamp
        // first.
        return readEntries(helper.getReadableDatabase().query("log", null, null, null, null, null, "time desc"));
    }

    /**
     * The rows of one view type (0 calls, 1 top-ups), newest first.
     */
    public ArrayList<CallLogEntry> getEntries(int viewType) {
        // The view type is bound as an argument rather than concatenated into the clause.
        return readEntries(helper.getReadableDatabase().query("log", null, "log_view_type = ?",
                new String[]{String.valueOf(viewType)}, null, null, "time desc"));
    }

    public void deleteEntries(int viewType) {
        // Removes every row of that view type; rows of other types remain.
        helper.getWritableDatabase().delete("log", "log_view_type = ?", new String[]{String.valueOf(viewType)});
    }

    /**
     * Empties the call log.
     */
    public void clearAll() {
        helper.getWritableDatabase().delete("log", null, null);
    }

    public Cursor getSubscribedFriends() {
        // Sorted by the name column; the caller owns the returned cursor and must close it.
        return helper.getReadableDatabase().query("subscriber", null, null, null, null, null, "name");
    }

    private ArrayList<CallLogEntry> readEntries(Cursor cursor) {
        ArrayList<CallLogEntry> entries = new ArrayList<>();
        // The cursor starts before the first row, so the loop reads every row and returns an empty
        // list when there are none.
        while (cursor.moveToNext()) {
            CallLogEntry entry = new CallLogEntry();
            // Columns are looked up by name, so their order in the table does not matter.
            entry.id = cursor.getLong(cursor.getColumnIndex("_id"));
            entry.number = cursor.getString(cursor.getColumnIndex("number"));
            entry.type = cursor.getShort(cursor.getColumnIndex("type"));
            entry.time = cursor.getLong(cursor.getColumnIndex("time"));
            entry.duration = cursor.getLong(cursor.getColumnIndex("duration"));
            entry.callCost = cursor.getString(cursor.getColumnIndex("call_cost"));
            entry.callType = cursor.getString(cursor.getColumnIndex("call_type"));
            entry.viewType = cursor.getShort(cursor.getColumnIndex("log_view_type"));
            entry.topUpProdName = cursor.getString(cursor.getColumnIndex("prod_name"));
            entry.topUpAmount = cursor.getString(cursor.getColumnIndex("amount"));
            entry.transactionId = cursor.getString(cursor.getColumnIndex("transactionid"));
            entry.topUpDetails = cursor.getString(cursor.getColumnIndex("details"));
            entry.topUpValidity = cursor.getString(cursor.getColumnIndex("validity"));
            entry.topUpStatus = cursor.getString(cursor.getColumnIndex("status"));
            entry.callId = cursor.getString(cursor.getColumnIndex("call_id"));
            entry.countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
            entries.add(entry);
        }
        // The cursor is closed here, so callers get plain objects and hold no cursor.
        cursor.close();
        return entries;
    }
}
