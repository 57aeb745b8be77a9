/*
 * AlertDialog subclass that gives subclasses both platform constructors and adds no behaviour.
 */
package com.heytap.iflow.downloads.ui;

import android.app.AlertDialog;
import android.content.Context;

public class DownloadDialog extends AlertDialog {
    protected DownloadDialog(Context context) {
        super(context);
    }

    protected DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
