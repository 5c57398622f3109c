/*
 * Tests SubscribedContactListFragment inside a bare FragmentActivity. It lists the rows of the
 * subscriber table in dialer.db, reloads when FRIENDS_URI is notified, and sets the tapped number
 * as the activity's result. Rows are inserted with raw SQL over a second connection to the same
 * file, so the list changes only once the fragment reloads.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.databaseentry.CallLogDatabase;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The subscribed-friends picker: lists the subscriber table, follows its changes, returns the tapped number. */
@RunWith(RobolectricTestRunner.class)
public class SubscribedContactListFragmentTest {

    @Test
    public void listsFriendsRefreshesAndReturnsTappedNumber() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opening and closing the subscribed-friends cursor makes CallLogDatabase create dialer.db
        // and its tables before the test opens the file itself.
        CallLogDatabase.getInstance(activity).getSubscribedFriends().close();
        // Flag 0 opens the existing file read-write without creating it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("dialer.db").getPath(), null, 0);
        addFriend(db, "3055550122", "Ana");
        addFriend(db, "3055550133", "");

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SubscribedContactListFragment()).commitNow();
        ListView list = activity.findViewById(R.id.friend_list);
        TestSupport.await(() -> list.getChildCount() == 2);
        // The nameless friend is listed first and shows its number in the name field; neither
        // insertion order nor number order would put it ahead.
        assertEquals("3055550133", name(list, 0));
        assertEquals("Ana", name(list, 1));

        addFriend(db, "3055550144", "Bea");
        // The notification on FRIENDS_URI is what the fragment follows, and after it the list
        // grows to three rows.
        activity.getContentResolver().notifyChange(CallLogDatabase.FRIENDS_URI, null);
        TestSupport.await(() -> list.getChildCount() == 3);
        assertEquals("Bea", name(list, 2));

        // Tapping row 1, the named friend, sets RESULT_OK with that friend's number in the number
        // extra.
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("3055550122", shadowOf(activity).getResultIntent().getStringExtra("number"));
    }

    private static void addFriend(SQLiteDatabase db, String number, String name) {
        // The _id is the number's last three digits, e.g. 3055550122 % 1000 = 122, which keeps the
        // ids distinct for these numbers; lookup_key simply repeats the number.
        db.execSQL("insert into subscriber(_id, number, name, lookup_key) values (?, ?, ?, ?)",
                new Object[]{Long.parseLong(number) % 1000, number, name, number});
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvName)).getText().toString();
    }
}
