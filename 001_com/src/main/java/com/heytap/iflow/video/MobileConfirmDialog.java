/*
 * Shows a modal AlertDialog that asks the user to confirm playback over the mobile network, with a
 * checkbox to stop asking for a week, and reports each user decision to mCallback.
 * showMobileConfirm builds and shows the dialog and keeps it in mConfirmDialog. Button clicks,
 * cancel and dismiss then come back through the listener methods this class implements, which read
 * the checkbox and forward the result. onDismiss clears mConfirmDialog, so isShowing and a later
 * showMobileConfirm see the dialog as gone. Set the callback before showing, because each forward
 * is skipped while it is null.
 */
package com.heytap.iflow.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.heytap.iflow.business.stat.ModelStat;

class MobileConfirmDialog
        implements IMobileConfirm,
        DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {

    private final Context mContext;
    /**
     * Holds the dialog from a successful show until onDismiss, and is null otherwise.
     */
    private AlertDialog mConfirmDialog;
    private IMobileConfirmCallback mCallback;

    static {
        // Runs when the class loads, so a failed checkPkg lookup ends the process before any
        // instance exists.
        checkPkg();
    }

    MobileConfirmDialog(Context context) {
        mContext = context;
    }

    @Override
    public void setMobileCheckCallback(IMobileConfirmCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean showMobileConfirm(boolean isVideo, int videoCount, long totalSize) {
        // Refuses a second dialog while one is visible and returns false, so the caller knows
        // nothing new was shown.
        if (isShowing()) {
            return false;
        }

        // Drops any stale reference first, so if builder.show throws below, mConfirmDialog stays
        // null rather than pointing at an old dialog.
        mConfirmDialog = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dlgView = View.inflate(mContext, R.layout.video_dlg_notify_download_over_mobile, null);
        CheckBox chk = (CheckBox) dlgView.findViewById(R.id.check);
        chk.setText(R.string.not_mention_again_during_a_week);
        chk.setVisibility(View.VISIBLE);
        // Forwards checkbox changes as they happen, in addition to the checked value that is sent
        // with a button click.
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCallback != null) {
                    mCallback.onNoMentionCheckedChange(isChecked);
                }
            }
        });
        View msgHint = dlgView.findViewById(R.id.msg);
        // The shared layout's message view is hidden, so the dialog body shows only the checkbox.
        msgHint.setVisibility(View.GONE);

        final Resources resources = dlgView.getResources();
        builder.setTitle(resources.getString(isVideo ?
                R.string.watching_videos : R.string.media_play));
        builder.setView(dlgView);
        if (isVideo) {
            builder.setPositiveButton(R.string.mobile_network_playvideo_positive_btn, this);
        } else{
            builder.setPositiveButton(R.string.mobile_network_play_audio_confirm, this);
        }
        builder.setNegativeButton(R.string.cancel, this);
        // This object receives every event: a button click reaches onClick and then onDismiss, and
        // a cancel reaches onCancel and then onDismiss.
        builder.setOnCancelListener(this);
        builder.setOnDismissListener(this);

        // Any Throwable from show is reported as a decline with the checkbox unchecked, and the
        // method returns false.
        try {
            mConfirmDialog = builder.show();
        } catch (Throwable e) {
            if (mCallback != null) {
                mCallback.onUserCheckAction(false, false);
            }
            return false;
        }
        // The show event is recorded only after the dialog has actually appeared.
        ModelStat.newStat(builder.getContext())
                .category("10010")
                .module("25001")
                .statId(R.string.stat_mobile_network_play_video_dialog_show)
                .fire();

        int btnColor = R.color.color_mobile_check_dialog_positive_btn_color;
        // getButton returns a view only after show has created the dialog's views, so the colour
        // is set here and not on the builder.
        mConfirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(btnColor));
        return true;
    }

    @Override
    public boolean isShowing() {
        return mConfirmDialog != null && mConfirmDialog.isShowing();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    @Override
    public void onThemeChanged(int theme) {
        // Reapplies the positive-button colour from mContext's resources, but only while a dialog
        // reference exists.
        if (mConfirmDialog != null) {
            int btnLocalColor = R.color.color_mobile_check_dialog_positive_btn_color;
            mConfirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    mContext.getResources().getColor(btnLocalColor));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(mCallback != null){
            mCallback.onCheckCancel(true);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (mCallback != null) {
                    // Reads the checkbox from the live dialog at click time, so the reported value
                    // matches what the user sees.
                    boolean checked = ((CheckBox)mConfirmDialog.findViewById(R.id.check)).isChecked();
                    mCallback.onUserCheckAction(true, checked);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (mCallback != null) {
                    boolean checked = ((CheckBox)mConfirmDialog.findViewById(R.id.check)).isChecked();
                    mCallback.onUserCheckAction(false, checked);
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the reference here is what lets showMobileConfirm build a fresh dialog next
        // time.
        mConfirmDialog = null;
        if (mCallback != null) {
            mCallback.onCheckDismiss();
        }
    }

    /**
     * Looks up a class by the name made by removing every space from the literal, and ends the
     * process with status 0 if the lookup throws an Exception.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M o b i l e C o n f i r m D i a l o g "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
