/*
 * Holds the dialog creators the app uses. init registers an outside IDialogCreator that show
 * forwards to and logs around. showDefault always uses a built-in DefaultDialogCreator, whether or
 * not init was called. Both creators are static, so they are shared across the whole process.
 */
package com.heytap.iflow.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.heytap.iflow.common.log.Log;

public class DialogHelper {
    private static final String TAG = "DialogHelper";

    /**
     * This stays null until init runs. show dereferences it, so calling show before init throws
     * NullPointerException.
     */
    private static IDialogCreator sOuterDialogCreator;
    /**
     * Created when the class is initialized, so showDefault works without init.
     */
    private static DefaultDialogCreator sInternalDialogCreator = new DefaultDialogCreator();

    static {
        checkPkg();
    }

    /**
     * Rejects null. A later call replaces the earlier creator.
     */
    public static void init(IDialogCreator out_creator) {
        if (null == out_creator) {
            throw new IllegalArgumentException("dialogCreator cannot be null.");
        }
        sOuterDialogCreator = out_creator;
    }

    /**
     * The returned dialog is whatever the outside creator gives back, and it is logged as-is.
     */
    public static Dialog show(FragmentActivity act, String title, View msg, String positiveBtnText, String negativeBtnText, Runnable positiveCallback, Runnable negativeCallback) {
        Log.d(TAG, "call outer show dialog in:" + act);
        Dialog dialog = sOuterDialogCreator.show(act, title, msg, positiveBtnText, negativeBtnText, positiveCallback, negativeCallback);
        Log.d(TAG, "call outer show dialog over:" + dialog);
        return dialog;
    }

    public static Dialog showDefault(Context ctx, String title, View msg, String positiveBtnText, String negativeBtnText, Runnable positiveCallback, Runnable negativeCallback) {
        return sInternalDialogCreator.showContext(ctx, title, msg, positiveBtnText, negativeBtnText, positiveCallback, negativeCallback);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . d i a l o g . D i a l o g H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
