/*
 * Declares a swipe page contract: a name, a view, enter and leave callbacks, and a visibility flag
 * with a change callback.
 */
package com.heytap.iflow.common.ui.widget.swipe;

import android.view.View;

public interface Page extends SwipeViewPager.Page {
    /**
     * Interface fields are implicitly static and final, so initializing this interface runs begin$
     * and thus the class-name check.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    // Exits the process if this class cannot be loaded under its own name.
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . P a g e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    String getName();

    @Override
    View getView();

    void onEnter();

    void onLeave();

    boolean isVisible();

    void onVisibleChanged(boolean visible);
}
