package com.ixlalor.lib.widget.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The vendor's grid layout manager: a vertical grid of spanCount columns whose item sizes come
 * from a span lookup c, set with a(c); b() gives the span count.
 */
public class f extends LinearLayoutManager {

    public f(Context context, int spanCount) {
        // Always vertical and never reversed. The span count replaces the 1 set by the superclass.
        super(context, VERTICAL, false);
        setSpanCount(spanCount);
    }

    public void a(c lookup) {
        setSpanSizeLookup(lookup);
    }

    public int b() {
        return getSpanCount();
    }

    /**
     * How many spans the item at a position takes: a(position).
     */
    public abstract static class c extends GridLayoutManager.SpanSizeLookup {
        /**
         * The result must be between 1 and the span count; GridLayoutManager rejects larger sizes.
         */
        public abstract int a(int position);

        @Override
        public int getSpanSize(int position) {
            return a(position);
        }
    }
}
