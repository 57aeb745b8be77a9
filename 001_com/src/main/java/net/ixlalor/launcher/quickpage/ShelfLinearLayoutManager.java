/*
 * A LinearLayoutManager for the shelf list, vertical by default. It reports spacing for each child
 * based on the RecyclerView's height and lets its owner lock vertical scrolling through a public
 * flag.
 */
package net.ixlalor.launcher.quickpage;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ShelfLinearLayoutManager extends LinearLayoutManager {
    /**
     * Public and mutable, so the owner can stop vertical scrolling without replacing the layout
     * manager.
     */
    public boolean mCanScrollVertically = true;
    private RecyclerView mRecyclerView;

    ShelfLinearLayoutManager(Context context, RecyclerView recyclerView) {
        super(context);
        mRecyclerView = recyclerView;
    }

    @Override
    public void calculateItemDecorationsForChild(View child, Rect outRect) {
        // Reports top and bottom decoration of a quarter of the RecyclerView's current height for
        // any child. A height of 2000 px gives 500 above and 500 below, and a height of 0 before
        // layout gives none.
        int spacing = mRecyclerView.getHeight() / 4;
        outRect.set(0, spacing, 0, spacing);
    }

    @Override
    public boolean canScrollVertically() {
        boolean canScroll = super.canScrollVertically();
        // Vertical scrolling is reported as allowed only while the flag is true and the base
        // class allows it.
        return mCanScrollVertically && canScroll;
    }
}
