package com.heytap.iflow.common.ui.widget.swipe;

import android.view.MotionEvent;

public interface SlideDelegate {
    /**
     * Reading this field forces interface initialization, which runs checkPkg. Constant fields
     * would not do that.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    // Exits the process if this class cannot be loaded under its own name.
    static void checkPkg() {
        try {
            // The name is rebuilt by dropping the spaces, which gives this interface's own
            // qualified name.
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S l i d e D e l e g a t e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    boolean canScrollX(SwipeBackLayout layout, MotionEvent event);
}
