/*
 * A LinearLayoutManager whose smooth scrolls end with the target item aligned to the top of the
 * list. Each call to smoothScrollToPosition builds a fresh SnappingScroller, sets the target and
 * starts it. The scroller takes its direction from the outer manager.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SnappingLinearLayoutManager extends LinearLayoutManager {

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SnappingScroller smoothScroller = new SnappingScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    protected SnappingLinearLayoutManager() {
        // Calls the LinearLayoutManager(Context) constructor with a null context, which gives the
        // default vertical, non-reversed layout. The constructor is protected, so only subclasses
        // or this package can create instances.
        super(null);
    }

    private class SnappingScroller extends LinearSmoothScroller {
        public SnappingScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager, which knows the layout direction, so the scroller
            // can move toward a target that is off screen.
            return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        // Snap the target item to the start
        @Override
        protected int getVerticalSnapPreference() {
            // -1 is the value of LinearSmoothScroller.SNAP_TO_START.
            return -1;
        }
    }

}
