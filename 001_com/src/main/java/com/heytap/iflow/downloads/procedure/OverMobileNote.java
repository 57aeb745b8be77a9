/*
 * Asks the user whether to continue a download over a mobile connection, with a tick box to stop
 * the reminder for the week. build() inflates the content view and creates the two button
 * callbacks, so it must run before show(), which reads the view, texts and callbacks. show()
 * always runs applyTheme(), then onShow() to load the stored preference into the tick box, then
 * the subclass's showImpl(). Only the positive callback saves the tick box state; both callbacks
 * then notify the option listener if one is set.
 */
package com.heytap.iflow.downloads.procedure;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.MobileTipsUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.downloads.R;

public abstract class OverMobileNote {
    private static final String TAG = "OverMobileNote";
    protected View mContentView;
    protected Context mContext;
    protected TextView mMessageView;
    protected String mTitleText;
    protected CheckBox mNotShowThisWeekCheck;
    protected String mPositiveText;
    protected String mNegativeText;
    protected OnNoteOptionCallBack mOptionListener;
    protected Runnable mPositiveCallback;
    protected Runnable mNegativeCallback;
    protected DialogInterface.OnCancelListener mCancelListener;

    public OverMobileNote(Context context) {
        mContext = context;
    }

    /**
     * Call before show().
     */
    public final void build() {
        onCreateView();
        // The tick box state is saved through DownloadConfig before the listener is called, so the
        // choice is stored even when no listener is set. This reads mNotShowThisWeekCheck, so an
        // overriding onCreateView() must still assign it.
        mPositiveCallback = () -> {
            DownloadConfig.updateMobileWeeklyRemind(mContext, mNotShowThisWeekCheck.isChecked());
            if (mOptionListener != null) {
                mOptionListener.onOptionPositive();
            }
        };
        // Declining leaves the stored weekly preference unchanged.
        mNegativeCallback = () -> {
            if (mOptionListener != null) {
                mOptionListener.onOptionNegative();
            }
        };
    }

    /**
     * Subclasses that override this must assign mContentView, mNotShowThisWeekCheck and the title
     * and button texts, because showImpl() and the positive callback use them.
     */
    protected void onCreateView() {
        mContentView = View.inflate(mContext, R.layout.downloads_dialog_over_mobile, null);
        mMessageView = Views.findViewById(mContentView, R.id.msg);
        mNotShowThisWeekCheck = Views.findViewById(mContentView, R.id.check);
        // Made visible here whatever the layout's own setting for the box is.
        mNotShowThisWeekCheck.setVisibility(View.VISIBLE);
        mMessageView.setText(MobileTipsUtils.buildChargeNetworkConfirm(mContext,
                mContext.getString(R.string.downloads_download_app)));
        mNotShowThisWeekCheck.setText(mContext.getString(R.string.downloads_notice_not_remind_this_week));
        // Only logs the change; the value is saved when the user confirms.
        mNotShowThisWeekCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "onNotRemindOverMobile check:%b", isChecked);
        });

        mTitleText = mContext.getString(R.string.downloads_dialog_title_mobile_notice);
        mPositiveText = mContext.getString(R.string.downloads_button_resume);
        mNegativeText = mContext.getString(R.string.downloads_button_cancel);
    }

    protected void applyTheme() {
    }

    /**
     * Runs on every show(), so a box ticked during an earlier display but never confirmed goes
     * back to the stored value.
     */
    protected void onShow() {
        if (mNotShowThisWeekCheck != null) {
            mNotShowThisWeekCheck.setChecked(DownloadConfig.doNotRemindOverMobile(mContext));
        }
    }

    public final void show() {
        applyTheme();
        onShow();
        showImpl();
    }

    protected abstract void showImpl();

    /**
     * Subclasses replace this with a check on their own dialog or view.
     */
    public boolean isShowing() {
        return false;
    }

    public final void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
    }

    public final void setOnOptionListener(OnNoteOptionCallBack listener) {
        mOptionListener = listener;
    }

    public interface OnNoteOptionCallBack {
        void onOptionPositive();

        void onOptionNegative();
    }
}
