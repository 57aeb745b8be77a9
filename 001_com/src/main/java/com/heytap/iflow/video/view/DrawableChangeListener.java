/*
 * A callback with a single no-argument method, onChange; its begin$ constant is computed by
 * begin$(), which runs checkPkg when the interface is initialized.
 */
package com.heytap.iflow.video.view;

public interface DrawableChangeListener {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . v i e w . D r a w a b l e C h a n g e L i s t e n e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void onChange();
}
