/*
 * Combines View click and long-click callbacks into one type and declares nothing of its own
 * except the begin$ constant, whose initializer runs checkPkg when the interface is initialized.
 */
package com.heytap.iflow.video.view;

import android.view.View;

public interface ToolBarClickListener extends View.OnClickListener, View.OnLongClickListener {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . v i e w . T o o l B a r C l i c k L i s t e n e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
