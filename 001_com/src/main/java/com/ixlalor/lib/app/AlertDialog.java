package com.ixlalor.lib.app;

import android.content.Context;

/**
 * The earlier name of OPAlertDialog, kept by the older QuickPageSettingDialog.
 */
public class AlertDialog extends OPAlertDialog {

    /**
     * Adds nothing and behaves exactly as OPAlertDialog in the same theme.
     */
    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
