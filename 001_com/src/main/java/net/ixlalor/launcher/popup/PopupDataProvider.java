package net.ixlalor.launcher.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.notification.NotificationInfo;
import net.ixlalor.launcher.notification.NotificationKeyData;
import net.ixlalor.launcher.notification.NotificationListener;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.PackageUserKey;
import net.ixlalor.launcher.widget.WidgetListRowEntry;

/**
 * What the long-press popups of the launcher show for an item: the deep shortcuts of its app and
 * the notifications it has posted, as the notification listener hands them on, by key; and the
 * widgets of the device, which the widget lists show.
 */
public class PopupDataProvider {

    /** Hears that the widgets of the device were bound. */
    public interface PopupDataChangeListener {
        void onWidgetsBound();
    }

    private final Context mContext;
    /** How many deep shortcuts each activity has, once the model told; null before. */
    private HashMap<ComponentKey, Integer> mDeepShortcutMap;
    /**
     * Insertion order is kept, so the popup lists notifications oldest first; re-posting a key
     * keeps its original place.
     */
    private final Map<String, NotificationInfo> mNotifications = new LinkedHashMap<>();
    /** The notifications of each app and user, which its icons' dots show. */
    private final Map<PackageUserKey, List<NotificationKeyData>> mNotificationKeys = new HashMap<>();
    private ArrayList<WidgetListRowEntry> mAllWidgets;
    private PopupDataChangeListener mChangeListener;

    public PopupDataProvider(Context context) {
        mContext = context;
    }

    public void setDeepShortcutMap(HashMap<ComponentKey, Integer> deepShortcutMap) {
        mDeepShortcutMap = deepShortcutMap;
    }

    /**
     * The ids of the deep shortcuts the item's activity publishes for the item's user; empty for
     * items without an activity.
     */
    public List<String> getShortcutIdsForItem(ItemInfo info) {
        ComponentName component = info.getTargetComponent();
        if (component == null || info.user == null) {
            return Collections.emptyList();
        }
        // Before the map is set every activity is queried; after that, only the activities the map
        // lists.
        if (mDeepShortcutMap != null
                && !mDeepShortcutMap.containsKey(new ComponentKey(component, info.user))) {
            // The model counted no shortcuts for the activity.
            return Collections.emptyList();
        }
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo shortcut : DeepShortcutManager.getInstance(mContext)
                .queryForShortcutsContainer(component, null, info.user)) {
            ids.add(shortcut.getId());
        }
        return ids;
    }

    /** A notification was posted or updated: the dots of its app's icons are applied again. */
    public void onNotificationPosted(StatusBarNotification notification) {
        NotificationInfo info = new NotificationInfo(notification);
        mNotifications.put(info.notificationKey, info);
        List<NotificationKeyData> keys = mNotificationKeys.computeIfAbsent(info.packageUserKey,
                packageUserKey -> new ArrayList<>());
        NotificationKeyData keyData = NotificationKeyData.fromNotification(notification);
        // Removing before adding keeps one entry per equal key data, with the updated one last.
        keys.remove(keyData);
        keys.add(keyData);
        // Only icons of this app and user refresh their dots.
        Launcher.getLauncher(mContext).updateNotificationDots(info.packageUserKey::equals);
    }

    /** The notification of the key is gone: the dots of its app's icons are applied again. */
    public void onNotificationRemoved(String notificationKey) {
        NotificationInfo info = mNotifications.remove(notificationKey);
        if (info != null) {
            // The list exists here, because every key in mNotifications was added through
            // onNotificationPosted, which creates the list. Emptied lists stay in the map.
            mNotificationKeys.get(info.packageUserKey)
                    .removeIf(keyData -> keyData.notificationKey.equals(notificationKey));
            Launcher.getLauncher(mContext).updateNotificationDots(info.packageUserKey::equals);
        }
    }

    /** The notification of the key was dismissed in the popup: it is cancelled in the system too. */
    public void cancelNotification(String notificationKey) {
        // Removed locally first, so the dot and the popup update even when no listener is
        // connected.
        onNotificationRemoved(notificationKey);
        NotificationListener listener = NotificationListener.getInstanceIfConnected();
        if (listener != null) {
            listener.cancelNotification(notificationKey);
        }
    }

    /** The count of the notifications of the item's app and user, each by its number; 0 for none. */
    public int getNotificationCountForItem(ItemInfo info) {
        // The empty key is filled from the item; an item it cannot fill counts 0.
        PackageUserKey key = new PackageUserKey(null, null);
        int count = 0;
        if (key.updateFromItemInfo(info)) {
            for (NotificationKeyData keyData : mNotificationKeys.getOrDefault(key,
                    Collections.emptyList())) {
                // Sums each notification's count rather than the number of notifications: two
                // entries with counts 3 and 1 give 4.
                count += keyData.count;
            }
        }
        return count;
    }

    /** The notifications of the item's app and user, oldest first. */
    public List<NotificationInfo> getNotificationInfosForItem(ItemInfo info) {
        PackageUserKey key = new PackageUserKey(null, null);
        List<NotificationInfo> infos = new ArrayList<>();
        if (key.updateFromItemInfo(info)) {
            // Scans all notifications, so the result follows their insertion order.
            for (NotificationInfo notification : mNotifications.values()) {
                if (notification.packageUserKey.equals(key)) {
                    infos.add(notification);
                }
            }
        }
        return infos;
    }

    public void setChangeListener(PopupDataChangeListener listener) {
        mChangeListener = listener;
    }

    /** The widgets of the device by app, null until they are first bound. */
    public ArrayList<WidgetListRowEntry> getAllWidgets() {
        return mAllWidgets;
    }

    public void setAllWidgets(ArrayList<WidgetListRowEntry> allWidgets) {
        mAllWidgets = allWidgets;
        // Only a listener registered before the widgets are set hears about them; one set later
        // must read getAllWidgets itself.
        if (mChangeListener != null) {
            mChangeListener.onWidgetsBound();
        }
    }
}
