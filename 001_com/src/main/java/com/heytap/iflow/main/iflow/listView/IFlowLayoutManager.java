/*
 * Linear layout manager for the news list; the one-argument constructor fixes a vertical,
 * non-reversed layout.
 */
package com.heytap.iflow.main.iflow.listView;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class IFlowLayoutManager extends LinearLayoutManager {

    static {
        checkPkg();
    }

    public IFlowLayoutManager(Context context) {
        // Delegates with VERTICAL and reverseLayout false, matching the vertical divider that
        // IFlowListView pairs it with.
        this(context, VERTICAL, false);
    }

    public IFlowLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . l i s t V i e w . I F l o w L a y o u t M a n a g e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
