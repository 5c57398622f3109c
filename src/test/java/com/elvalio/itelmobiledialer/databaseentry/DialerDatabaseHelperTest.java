/*
 * Exercises the dialer database through CallLogDatabase and through a raw SQLiteDatabase on the
 * same "dialer.db" file. In the first test the helper creates the file. In the second, version-4
 * tables are made by hand first, so the next open through CallLogDatabase must upgrade them.
 * assertStoresTopUp writes an entry with every column set and reads it back, while openRaw reads
 * the version and raw rows directly.
 */
package com.elvalio.itelmobiledialer.databaseentry;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The dialer database: schema version 5 when new, and after an upgrade from version 4. */
@RunWith(RobolectricTestRunner.class)
public class DialerDatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A new database ends at version 5 and stores every column of a call-log entry. */
    @Test
    public void newDatabaseStoresEntriesAtVersion5() {
        // Saving through CallLogDatabase creates the file at the current schema; the raw open
        // afterwards must read version 5.
        assertStoresTopUp();
        assertEquals(5, openRaw().getVersion());
    }

    /** A version 4 file is upgraded keeping its calls, top-ups and friends; a rebuild whose copy fails keeps the rows. */
    @Test
    public void upgradeFromVersion4KeepsWorking() {
        // The old tables are made before any helper touches the file, and the version is set to 4,
        // so the next open through CallLogDatabase has to upgrade rather than create.
        SQLiteDatabase old = openRaw();
        old.execSQL("create table log(_id integer primary key autoincrement, number text not null, "
                + "type integer not null, date integer not null, duration integer not null)");
        old.execSQL("create table topuplog(_id integer primary key autoincrement, topupid integer not null, "
                + "number text not null, amount text not null default 0, status integer not null, date integer not null)");
        old.execSQL("create table subscriber(_id integer, number text primary key not null, name text, "
                + "lookup_key text not null, presencestate integer not null default 4, presencenote text, subscriberimagehash text)");
        old.execSQL("insert into log(number, type, date, duration) values (?, 1, 1000, 60)", new Object[]{"3055550111"});
        old.execSQL("insert into topuplog(topupid, number, amount, status, date) values (900100, ?, '5', 1, 1500)", new Object[]{"50255500000"});
        old.execSQL("insert into subscriber(_id, number, name, lookup_key) values (1, ?, ?, 'k')", new Object[]{"3055550122", "Ana"});
        old.setVersion(4);
        old.close();

        // This first use after the file is closed runs the upgrade. Reading every column back
        // shows the added columns exist, and the old friend row must still be found.
        assertStoresTopUp();
        Cursor friends = CallLogDatabase.getInstance(context).getSubscribedFriends();
        friends.moveToFirst();
        assertEquals("Ana", friends.getString(friends.getColumnIndex("name")));
        assertEquals(5, openRaw().getVersion());
        // The old call must survive with its number, time and duration; the top-up row keeps its
        // id and number, and the added validity column reads as empty text.
        ArrayList<CallLogEntry> calls = CallLogDatabase.getInstance(context).getEntries(0);
        assertEquals(1, calls.size());
        assertEquals("3055550111|1000|60", calls.get(0).number + "|" + calls.get(0).time + "|" + calls.get(0).duration);
        Cursor topUps = openRaw().rawQuery("select topupid, number, validity from topuplog", null);
        topUps.moveToFirst();
        assertEquals("900100|50255500000|", topUps.getString(0) + "|" + topUps.getString(1) + "|" + topUps.getString(2));

        // A second helper on the same file at version 5 rebuilds log with a column list that
        // includes "missing", which the table lacks, so the row copy cannot succeed. Both rebuilds
        // must still leave the two stored entries readable.
        DialerDatabaseHelper helper = new DialerDatabaseHelper(context, "dialer.db", 5);
        ArrayList<String> names = new ArrayList<>(Arrays.asList("_id", "missing"));
        ArrayList<String> types = new ArrayList<>(Arrays.asList("integer", "text"));
        helper.recreateTable(helper.getWritableDatabase(), "log", names, types);
        helper.recreateTableWithNewColumn(helper.getWritableDatabase(), "log", names, types, 1, "other");
        assertEquals(2, CallLogDatabase.getInstance(context).getEntries().size());
    }

    private SQLiteDatabase openRaw() {
        // The databases directory may not exist yet when no helper has run, so it is created
        // before opening the file.
        context.getDatabasePath("dialer.db").getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("dialer.db"), null);
    }

    private void assertStoresTopUp() {
        // Every column gets a distinct value, so a dropped or swapped column shows up in the
        // joined string, and viewType 1 makes the entry come back from getEntries(1).
        CallLogEntry entry = new CallLogEntry();
        entry.number = "50255501234";
        entry.time = 2000;
        entry.viewType = 1;
        entry.callCost = "0.10";
        entry.callType = "13";
        entry.callId = "700001";
        entry.countryCode = "502";
        entry.topUpProdName = "P10";
        entry.topUpAmount = "10";
        entry.transactionId = "900104";
        entry.topUpDetails = "Top-up";
        entry.topUpValidity = "30";
        entry.topUpStatus = "1";
        CallLogDatabase database = CallLogDatabase.getInstance(context);
        database.saveEntry(entry);

        ArrayList<CallLogEntry> topUps = database.getEntries(1);
        assertEquals(1, topUps.size());
        CallLogEntry read = topUps.get(0);
        assertEquals("50255501234|2000|0.10|13|700001|502|P10|10|900104|Top-up|30|1",
                read.number + "|" + read.time + "|" + read.callCost + "|" + read.callType + "|" + read.callId + "|"
                        + read.countryCode + "|" + read.topUpProdName + "|" + read.topUpAmount + "|" + read.transactionId
                        + "|" + read.topUpDetails + "|" + read.topUpValidity + "|" + read.topUpStatus);
    }
}
