/*
 * Builds and shows a standard AlertDialog with an optional title, an optional custom view and two
 * buttons that run caller-supplied Runnables. show takes a FragmentActivity and passes it to
 * showContext as a plain Context, so any Context can host the dialog. Each button listener is an
 * anonymous class whose static initializer runs the same class-name check as the outer class.
 */
package com.heytap.iflow.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class DefaultDialogCreator implements IDialogCreator {
    static {
        checkPkg();
    }

    /**
     * A FragmentActivity is a Context, so no conversion is needed.
     */
    @Override
    public Dialog show(FragmentActivity act, String title, View msg, String positiveBtnText, String negativeBtnText,
            final Runnable positiveCallback, final Runnable negativeCallback) {
        return showContext(act, title, msg, positiveBtnText, negativeBtnText, positiveCallback, negativeCallback);
    }

    /**
     * An empty title is skipped and a null view leaves the body empty. Both buttons are always
     * added, even when their text is null.
     */
    public Dialog showContext(Context ctx, String title, View msg, String positiveBtnText, String negativeBtnText,
            final Runnable positiveCallback, final Runnable negativeCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (msg != null) {
            builder.setView(msg);
        }

        // The callbacks are checked for null at click time, so passing null gives a button that
        // only dismisses the dialog.
        builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
            static {
                checkPkg();
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveCallback != null) {
                    positiveCallback.run();
                }
            }

            // Checks the first anonymous listener's class name. Its companion below checks the
            // second.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . d i a l o g . D e f a u l t D i a l o g C r e a t o r $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });

        builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
            static {
                checkPkg();
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negativeCallback != null) {
                    negativeCallback.run();
                }
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . d i a l o g . D e f a u l t D i a l o g C r e a t o r $ 2 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });

        // builder.show() creates the dialog and displays it, then returns it so the caller can
        // dismiss it later.
        return builder.show();
    }

    /**
     * Exits the process with status 0 if the class named by the despaced literal cannot be loaded.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . d i a l o g . D e f a u l t D i a l o g C r e a t o r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
