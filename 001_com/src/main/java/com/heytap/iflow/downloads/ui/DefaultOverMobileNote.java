/*
 * Shows the note as a platform AlertDialog. The dialog is created on the first show and reused
 * after that. Its buttons run the callbacks prepared by build(), and a cancel is passed on to the
 * cancel listener.
 */
package com.heytap.iflow.downloads.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.downloads.R;
import com.heytap.iflow.downloads.procedure.OverMobileNote;

public class DefaultOverMobileNote extends OverMobileNote {
    private AlertDialog mDialog;

    public DefaultOverMobileNote(Context context) {
        super(context);
    }

    private AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // mPositiveCallback is null until build() runs, so build() must come before the first
        // show.
        builder.setPositiveButton(mPositiveText, (DialogInterface dialog, int which) -> {
            mPositiveCallback.run();
        });
        builder.setNegativeButton(mNegativeText, (DialogInterface dialog, int which) -> {
            mNegativeCallback.run();
        });
        // A cancel, such as a back press, is separate from the negative button; the listener gets
        // null as its dialog argument.
        builder.setOnCancelListener((DialogInterface dialog) -> {
            if (mCancelListener != null) {
                mCancelListener.onCancel(null);
            }
        });

        builder.setView(mContentView);
        builder.setTitle(mTitleText);
        return builder.create();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // getButton only gives a button once the dialog is shown. Since show() calls applyTheme()
        // before showImpl(), the colour is set only when show() is called while the dialog is
        // already visible.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeResourcesHelper.getColor(mContext, R.color.common_alert_positive_warning_color));
        }
    }

    @Override
    protected void showImpl() {
        // Created once so the same content view is not attached to a second dialog.
        if (mDialog == null) {
            mDialog = create();
        }
        mDialog.show();
    }

    @Override
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
