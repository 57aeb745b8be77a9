/*
 * Shows the note through DialogHelper. It uses the FragmentActivity variant when the context is
 * one and the default variant otherwise. The note is judged to be showing while its content view
 * is attached to a window.
 */
package com.heytap.iflow.downloads.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.heytap.iflow.common.dialog.DialogHelper;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.downloads.procedure.OverMobileNote;

public class HostOverMobileNote extends OverMobileNote {
    public HostOverMobileNote(Context context) {
        super(context);
    }

    @Override
    public void showImpl() {
        // The same content view is reused on each show, and a View can have only one parent, so it
        // is first detached from any earlier dialog.
        Views.checkRemoveFromParent(mContentView);
        Dialog dlg;
        if (mContext instanceof FragmentActivity) {
            dlg = DialogHelper.show((FragmentActivity) mContext, mTitleText, mContentView, mPositiveText, mNegativeText,
                    mPositiveCallback, mNegativeCallback);
        } else {
            dlg = DialogHelper.showDefault(mContext, mTitleText, mContentView, mPositiveText, mNegativeText,
                    mPositiveCallback, mNegativeCallback);
        }
        // The cancel listener is attached only when the helper returned a dialog.
        if (dlg != null) {
            dlg.setOnCancelListener((DialogInterface dialog) -> {
                if (mCancelListener != null) {
                    mCancelListener.onCancel(dialog);
                }
            });
        }
    }

    @Override
    public boolean isShowing() {
        return mContentView != null && mContentView.isAttachedToWindow();
    }
}
