package net.ixlalor.launcher.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;

/**
 * The title and text of the notification a notification row shows; a tap starts the
 * notification's intent.
 */
public class NotificationMainView extends LinearLayout implements View.OnClickListener {

    private NotificationInfo mNotificationInfo;
    private TextView mTitleView;
    private TextView mTextView;

    public NotificationMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = findViewById(R.id.notification_title);
        mTextView = findViewById(R.id.notification_text);
        setOnClickListener(this);
    }

    public void applyNotificationInfo(NotificationInfo info, boolean animate) {
        mNotificationInfo = info;
        mTitleView.setText(info.title);
        mTextView.setText(info.text);
    }

    public NotificationInfo getNotificationInfo() {
        return mNotificationInfo;
    }

    @Override
    public void onClick(View v) {
        // No notification is bound yet, so a tap does nothing.
        if (mNotificationInfo == null) {
            return;
        }
        Launcher launcher = Launcher.getLauncher(getContext());
        if (mNotificationInfo.intent != null) {
            try {
                // The poster may have cancelled the intent already; that is logged, and the popup
                // still closes below.
                mNotificationInfo.intent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.e("NotificationMainView", "Notification intent was canceled", e);
            }
        }
        // Only auto-cancel notifications are removed, from the launcher and the system, and only
        // after their intent is sent.
        if (mNotificationInfo.autoCancel) {
            launcher.getPopupDataProvider().cancelNotification(mNotificationInfo.notificationKey);
        }
        AbstractFloatingView.closeAllOpenViews(launcher);
    }
}
