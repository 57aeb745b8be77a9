/*
 * Callback interface for pause and resume events, each carrying a View; the constant field's
 * initializer runs checkPkg when the interface is initialized.
 */
package com.heytap.iflow;

import android.view.View;

public interface IFlowActivityLifecycleListener {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    void onActivityPause(View view);

    void onActivityResume(View view);

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . I F l o w A c t i v i t y L i f e c y c l e L i s t e n e r ".replace(" ", ""));
        } catch (Exception unused) {
            System.exit(0);
        }
    }
}
