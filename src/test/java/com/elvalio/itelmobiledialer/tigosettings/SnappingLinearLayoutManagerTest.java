/*
 * Checks that SnappingLinearLayoutManager ends a smooth scroll with the target row aligned to the
 * list's top edge. A bare activity hosts a RecyclerView of 100 plain rows, each 50 pixels tall.
 * The test waits for the first layout, scrolls to row 40 and then steps the main looper 16 ms at a
 * time until the manager reports the scroll finished.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A smooth scroll with the snapping manager ends with the target row at the top. */
@RunWith(RobolectricTestRunner.class)
public class SnappingLinearLayoutManagerTest {

    @Test
    public void smoothScrollSnapsTargetToStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        SnappingLinearLayoutManager manager = new SnappingLinearLayoutManager();
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Fixed 50-pixel rows give every position the same height, and the rows need no
                // binding.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 100;
            }
        });
        activity.setContentView(list);
        // A smooth scroll needs children already laid out, so the test waits for the first layout
        // before starting one.
        TestSupport.await(() -> manager.getChildCount() > 0);

        list.smoothScrollToPosition(40);
        TestSupport.await(() -> {
            // The scroll animation advances only as the main looper's clock moves, so each poll
            // steps it by one 16 ms frame before checking whether scrolling has stopped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return !manager.isSmoothScrolling();
        });
        // Both checks are needed: row 40 can be the first visible row while partly scrolled past
        // the top, and a top of 0 rules that out.
        assertEquals(40, manager.findFirstVisibleItemPosition());
        assertEquals(0, manager.findViewByPosition(40).getTop());
    }
}
