/*
 * A feed adapter for the publisher page. It changes only the sheet factory, giving it a news-item
 * handler that reports a fixed launch-detail source, and everything else comes from
 * IFlowBaseAdapter.
 */
package com.heytap.iflow.main.subscribe;

import android.content.Context;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.main.iflow.adapter.IFlowBaseAdapter;
import com.heytap.iflow.main.iflow.style.BaseStyleNewsItemHandler;
import com.heytap.iflow.main.iflow.style.IFlowSheetFactory;

public class PublisherFeedAdapter<F extends Feed> extends IFlowBaseAdapter {
    static {
        // Runs the lookup when the class is initialized, before any adapter is built.
        checkPkg();
    }

    public PublisherFeedAdapter(Context context) {
        super(context);
    }

    @Override
    protected IFlowSheetFactory createSheetFactory(Context context) {
        // A new handler is created each time the base adapter asks for a sheet factory, and its
        // only override is the detail source.
        return new IFlowSheetFactory(context, new BaseStyleNewsItemHandler() {
            static {
                // The anonymous class has its own static initializer, so its check runs when that
                // class is first initialized, apart from the outer class's check.
                checkPkg();
            }

            // Exits the process if this anonymous class cannot be found under its expected name.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . m a i n . s u b s c r i b e . P u b l i s h e r F e e d A d a p t e r $ 1 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public int getLaunchDetailSource() {
                // Returns the constant 2 for every item shown through this adapter.
                return 2;
            }
        });
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . s u b s c r i b e . P u b l i s h e r F e e d A d a p t e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
