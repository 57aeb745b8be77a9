package net.ixlalor.launcher.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import net.ixlalor.launcher.util.PackageUserKey;

/**
 * What a notification row of the popup shows of one notification, and what a tap on it starts.
 */
public class NotificationInfo {

    public final PackageUserKey packageUserKey;
    public final String notificationKey;
    public final CharSequence title;
    public final CharSequence text;
    public final PendingIntent intent;
    public final boolean autoCancel;
    public final boolean dismissable;

    public NotificationInfo(StatusBarNotification statusBarNotification) {
        packageUserKey = new PackageUserKey(statusBarNotification.getPackageName(),
                statusBarNotification.getUser());
        notificationKey = statusBarNotification.getKey();
        Notification notification = statusBarNotification.getNotification();
        Bundle extras = notification.extras;
        // Either extra is null when the notification sets no title or text; the views then show
        // nothing for it.
        title = extras.getCharSequence(Notification.EXTRA_TITLE);
        text = extras.getCharSequence(Notification.EXTRA_TEXT);
        intent = notification.contentIntent;
        // A tap cancels the notification only when its poster asked for auto-cancel.
        autoCancel = (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0;
        // Ongoing notifications cannot be dismissed from the popup.
        dismissable = (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0;
    }
}
