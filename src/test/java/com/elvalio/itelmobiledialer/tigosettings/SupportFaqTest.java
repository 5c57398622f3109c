/*
 * Tests the support screen's call request and its FAQ list against a backend that is started and
 * signed into before each test. The call test goes through a confirmation naming the signed-in
 * user, then waits for the reply dialog, whose Close finishes the screen. The FAQ test checks that
 * the FAQ row launches FAQActivity and then builds that activity directly. It lays the list out by
 * hand so every row has a view holder to read.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.juvomobileinc.tigorecargas.us.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.DialerBackend;

/** Support: calling support, and the FAQ list grouped by category with expanding answers. */
@RunWith(RobolectricTestRunner.class)
public class SupportFaqTest {

    private DialerBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    /** Call support asks first, then sends the request and shows the reply. */
    @Test
    public void callSupportAsksAndShowsReply() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.findViewById(R.id.call_support).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text is formatted with TestSupport.USER, the account setUp signed in.
        assertEquals(activity.getString(R.string.call_sup_confirmation, TestSupport.USER), TestSupport.alertText(confirm));

        confirm.findViewById(R.id.buttonYes).performClick();
        // The reply comes from the backend asynchronously, so the test waits for a dialog other
        // than the confirmation.
        Dialog reply = TestSupport.awaitDialog(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.support_reply), TestSupport.alertText(reply));
        reply.findViewById(R.id.buttonClose).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The FAQ row opens the list: categories in first-seen order, answers expand and collapse. */
    @Test
    public void faqGroupsByCategoryAndExpands() {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        support.findViewById(R.id.frequently_asked_layout).performClick();
        assertEquals(FAQActivity.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());

        // The launched intent is only checked, not started, so the FAQ activity is built
        // separately.
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        TestSupport.await(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // An exact 480 by 10000 pixel measure and layout lets all seven rows bind at once, so
        // findViewHolderForAdapterPosition finds each one.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(10000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10000);
        assertEquals(7, list.getAdapter().getItemCount());

        // Only the first question of each category carries the header. Later questions have empty
        // header text and a hidden header view. Categories appear in first-seen order: Account,
        // Calls, Recharge, Top-up.
        String[] headers = {"Account", "", "Calls", "", "Recharge", "", "Top-up"};
        String[] questions = {"How do I check my balance?", "How do I change my profile?", "How do I place a call?",
                "What is a local call?", "How do I add credit?", "What is auto recharge?", "Which numbers can I top up?"};
        for (int i = 0; i < 7; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(headers[i], text(row, R.id.header_text));
            assertEquals(headers[i].isEmpty() ? View.GONE : View.VISIBLE, row.findViewById(R.id.header).getVisibility());
            assertEquals(questions[i], text(row, R.id.question));
        }

        // Row 1 is the second Account question. Its answer starts hidden, one click on the
        // question layout shows it and a second click hides it again.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.answer).getVisibility());
        row.findViewById(R.id.questionLayout).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.answer).getVisibility());
        assertEquals("Open Settings, then My profile, edit the fields and save.", text(row, R.id.answer));
        row.findViewById(R.id.questionLayout).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.answer).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
