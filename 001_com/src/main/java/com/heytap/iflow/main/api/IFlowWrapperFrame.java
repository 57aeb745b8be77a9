/*
 * Frame variant hosted by IFlowFrameWrapperActivity. getNavigationBarPaddingView names the view
 * that gets navigation-bar padding, and null means the activity's container gets it.
 */
package com.heytap.iflow.main.api;

import android.view.View;

public interface IFlowWrapperFrame extends IFlowFrame {
    View getNavigationBarPaddingView();
    boolean begin$ = begin$();
    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . a p i . I F l o w W r a p p e r F r a m e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
