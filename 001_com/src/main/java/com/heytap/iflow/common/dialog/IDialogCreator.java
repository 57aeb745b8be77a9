/*
 * Defines the contract for a pluggable dialog creator that DialogHelper forwards to. Initializing
 * the interface runs a class lookup that exits the process on failure.
 */
package com.heytap.iflow.common.dialog;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public interface IDialogCreator {
    /**
     * This field is not a compile-time constant, so interface initialization evaluates begin$,
     * which runs checkPkg.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . d i a l o g . I D i a l o g C r e a t o r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Implementations show the dialog and return it. The Runnables run when the positive or
     * negative button is clicked.
     */
    Dialog show(FragmentActivity act, String title, View msg, String positiveBtnText, String negativeBtnText, Runnable positiveCallback, Runnable negativeCallback);
}
