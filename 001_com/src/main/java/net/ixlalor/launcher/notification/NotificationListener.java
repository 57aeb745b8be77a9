package net.ixlalor.launcher.notification;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;
import java.util.Map;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.popup.PopupDataProvider;

/**
 * Hands the system's notifications to the running launcher's popup data, which the popups list and
 * the icons' dots show. A group's summary is left out while the group has children.
 */
public class NotificationListener extends NotificationListenerService {

    /**
     * Set between connect and disconnect, so the popup can cancel notifications in the system only
     * while the listener is bound.
     */
    private static NotificationListener sConnectedInstance;
    /** The groups of the notifications, by group key. */
    private final Map<String, NotificationGroup> mGroups = new HashMap<>();

    /** The listener while the system has it connected, else null. */
    public static NotificationListener getInstanceIfConnected() {
        return sConnectedInstance;
    }

    @Override
    public void onListenerConnected() {
        sConnectedInstance = this;
        // Notifications already showing when the listener connects are replayed, so dots and
        // popups start complete.
        for (StatusBarNotification notification : getActiveNotifications()) {
            onNotificationPosted(notification);
        }
    }

    @Override
    public void onListenerDisconnected() {
        sConnectedInstance = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        Launcher launcher = Launcher.getLauncher(this);
        // Without a running launcher nothing is recorded, and the group state is not updated
        // either.
        if (launcher == null) {
            return;
        }
        PopupDataProvider provider = launcher.getPopupDataProvider();
        NotificationGroup group = mGroups.computeIfAbsent(notification.getGroupKey(),
                groupKey -> new NotificationGroup());
        if ((notification.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            group.setGroupSummaryKey(notification.getKey());
            // A summary stays out of the popup while any child of its group is present.
            if (!group.isEmpty()) {
                return;
            }
        } else {
            group.addChildKey(notification.getKey());
            // A child arriving after its summary takes the summary out of the popup.
            if (group.getGroupSummaryKey() != null) {
                provider.onNotificationRemoved(group.getGroupSummaryKey());
            }
        }
        provider.onNotificationPosted(notification);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        NotificationGroup group = mGroups.get(notification.getGroupKey());
        if (group != null) {
            if (notification.getKey().equals(group.getGroupSummaryKey())) {
                group.setGroupSummaryKey(null);
            }
            group.removeChildKey(notification.getKey());
            // The group is dropped only once both its children and its summary are gone.
            if (group.isEmpty() && group.getGroupSummaryKey() == null) {
                mGroups.remove(notification.getGroupKey());
            }
        }
        Launcher launcher = Launcher.getLauncher(this);
        if (launcher != null) {
            launcher.getPopupDataProvider().onNotificationRemoved(notification.getKey());
        }
    }
}
