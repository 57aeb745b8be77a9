package com.ixlalor.lib.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The vendor's RecyclerView, under the short member names its callers use: a (adapter),
 * v (view holder), m (scroll listener), a(m) to add a scroll listener, b(int) to jump to a
 * position.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Accepts only listeners of type m.
     */
    public void a(m listener) {
        addOnScrollListener(listener);
    }

    /**
     * Jumps without animation.
     */
    public void b(int position) {
        scrollToPosition(position);
    }

    public abstract static class a extends Adapter<v> {
    }

    public abstract static class v extends ViewHolder {
        public v(View itemView) {
            super(itemView);
        }
    }

    /**
     * Scroll listener: a(view, newState) on a change of scroll state, a(view, dx, dy) after a
     * scroll.
     */
    public abstract static class m extends OnScrollListener {
        public void a(RecyclerView recyclerView, int newState) {
        }

        public void a(RecyclerView recyclerView, int dx, int dy) {
        }

        /**
         * Final so subclasses override the a(...) methods instead. The cast fails if this listener
         * is added to a RecyclerView that is not this vendor class.
         */
        @Override
        public final void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            a((RecyclerView) recyclerView, newState);
        }

        @Override
        public final void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
            a((RecyclerView) recyclerView, dx, dy);
        }
    }
}
