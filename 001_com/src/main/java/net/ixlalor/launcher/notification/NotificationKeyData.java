/*
 * Holds the key, shortcut id and count of a posted notification, read from a
 * StatusBarNotification. Equality uses only the key, so two entries for the same notification with
 * different counts or shortcut ids compare equal. This lets list lookups and removals match on the
 * key alone.
 */
package net.ixlalor.launcher.notification;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationKeyData {

    public final String notificationKey;
    public final String shortcutId;
    /**
     * Mutable, unlike the key and shortcut id.
     */
    public int count;

    private NotificationKeyData(String notificationKey, String shortcutId, int count) {
        this.notificationKey = notificationKey;
        this.shortcutId = shortcutId;
        // The count is at least 1, so a notification whose number is 0 or negative still counts
        // once.
        this.count = Math.max(1, count);
    }

    public static NotificationKeyData fromNotification(StatusBarNotification notification) {
        Notification n = notification.getNotification();
        return new NotificationKeyData(notification.getKey(), n.getShortcutId(), n.number);
    }

    public static List<String> extractKeysOnly(List<NotificationKeyData> notificationKeys) {
        // Keeps the input order, one key per entry, with duplicates included.
        List<String> keysOnly = new ArrayList<>(notificationKeys.size());
        for (NotificationKeyData notificationKeyData : notificationKeys) {
            keysOnly.add(notificationKeyData.notificationKey);
        }
        return keysOnly;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NotificationKeyData)) {
            return false;
        }
        NotificationKeyData other = (NotificationKeyData) o;
        // The key must be non-null on both objects.
        return other.notificationKey.equals(notificationKey);
    }
}
