package com.ixlalor.lib.app;

import android.content.Context;

/**
 * The vendor's alert dialog, in the given theme; subclasses set their view and buttons.
 */
public class OPAlertDialog extends androidx.appcompat.app.AlertDialog {

    /**
     * A themeResId of 0 takes the context's default alert dialog theme.
     */
    public OPAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
