/*
 * Security hint for the hidden space, with at most one instance tracked at a time in a static
 * field. Creating a new one dismisses the one showing; OK records through PreferencesHelper that
 * the user saw the hint. Key-up events are also passed to the Launcher, and release dismisses and
 * forgets the tracked dialog.
 */
package net.ixlalor.launcher.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;

public class HiddenSpaceSecurityHintDialog extends AlertDialog {
    private static final String TAG = HiddenSpaceSecurityHintDialog.class.getSimpleName();

    private Context mContext = null;
    /**
     * Newest constructed instance, cleared when that instance is dismissed or by release.
     */
    private static AlertDialog sLastDialog = null;

    public HiddenSpaceSecurityHintDialog(Context context) {
        this(context, 0);
    }

    public HiddenSpaceSecurityHintDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // Constructing a new dialog closes the previous one if it is still showing.
        if (sLastDialog != null && sLastDialog.isShowing()) {
            sLastDialog.dismiss();
        }
        sLastDialog = this;
    }

    public void initDialog() {
        setTitle(R.string.hidden_space_security_hint_title);
        setMessage(getContext().getString(R.string.hidden_space_security_hint_content));
        setButton(DialogInterface.BUTTON_POSITIVE,
                getContext().getString(android.R.string.ok),
                (dialog, which) -> {
                    dismiss();
                    // Dismisses first, then records that the hint was acknowledged; closing by
                    // other means records nothing.
                    PreferencesHelper.setHiddenSpaceSecurityHintUserChecked(mContext);
                });

        setOnDismissListener((dialog) -> {
            // Cleared only when the tracked dialog is this one, so an older dialog closing does
            // not drop a newer one.
            if (sLastDialog == this) {
                sLastDialog = null;
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The Launcher handles the key too, and the dialog's own handling still decides the return
        // value.
        Launcher.getLauncher(mContext).onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    public static void release() {
        // Safe to call with no dialog tracked; the reference is dropped even if the dialog was not
        // showing.
        if (sLastDialog != null && sLastDialog.isShowing()) {
            sLastDialog.dismiss();
        }
        sLastDialog = null;
    }
}
