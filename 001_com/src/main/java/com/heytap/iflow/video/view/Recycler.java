/*
 * A callback with a single onRecycle method; its begin$ constant runs checkPkg when the interface
 * is initialized.
 */
package com.heytap.iflow.video.view;

@SuppressWarnings("unused")
public interface Recycler {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . v i e w . R e c y c l e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void onRecycle();

}
