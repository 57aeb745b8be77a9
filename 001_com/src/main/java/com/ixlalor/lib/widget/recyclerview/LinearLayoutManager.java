package com.ixlalor.lib.widget.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The vendor's linear layout manager, a one-span grid so that its grid manager f can extend it;
 * a(position, offset) scrolls to a position with the given offset.
 */
public class LinearLayoutManager extends GridLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // A grid of one span lays items out as a plain list; f sets its own span count afterwards.
        super(context, 1, orientation, reverseLayout);
    }

    /**
     * The offset is measured from the start edge of the list to the start edge of the item.
     */
    public void a(int position, int offset) {
        scrollToPositionWithOffset(position, offset);
    }
}
