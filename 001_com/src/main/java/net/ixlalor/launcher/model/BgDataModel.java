package net.ixlalor.launcher.model;

import android.content.ComponentName;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppWidgetInfo;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.util.IntArray;
import net.ixlalor.launcher.util.ComponentKey;

/**
 * The home screen as the model last loaded it, kept on the loader thread.
 */
public class BgDataModel {

    /** Every loaded item: pages' and hotseat's items, folders and the items inside folders. */
    public final ArrayList<ItemInfo> itemsIdMap = new ArrayList<>();
    /** The pages' and hotseat's items, folders included but not what is in them. */
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
    public final ArrayList<FolderInfo> folders = new ArrayList<>();
    /** The widgets on the pages. */
    public final ArrayList<LauncherAppWidgetInfo> appWidgets = new ArrayList<>();

    /** The ids of the pages that hold items, in page order. */
    public synchronized IntArray collectWorkspaceScreens() {
        // Only items on the desktop container count, so a page holding nothing but hotseat items
        // is not listed.
        IntArray screens = new IntArray();
        for (ItemInfo item : workspaceItems) {
            if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP
                    && !screens.contains(item.screenId)) {
                screens.add(item.screenId);
            }
        }
        // The ids end up ascending: items on pages 3, 1 and 3 give [1, 3].
        int[] sorted = screens.toArray();
        Arrays.sort(sorted);
        screens.clear();
        for (int screenId : sorted) {
            screens.add(screenId);
        }
        return screens;
    }

    /** How many deep shortcuts (dynamic or from the manifest) each activity has. */
    public final HashMap<ComponentKey, Integer> deepShortcutMap = new HashMap<>();

    /**
     * Counts the shortcuts of the package (of every package when null) for the user anew from
     * the shortcuts given; pinned-only shortcuts do not count.
     */
    public synchronized void updateDeepShortcutCounts(String packageName, UserHandle user,
            List<ShortcutInfo> shortcuts) {
        // Only when a package is given are that package's keys for that user dropped before
        // counting. With null, the counts below are added to what is already there.
        if (packageName != null) {
            Iterator<ComponentKey> keysIter = deepShortcutMap.keySet().iterator();
            while (keysIter.hasNext()) {
                ComponentKey next = keysIter.next();
                if (next.componentName.getPackageName().equals(packageName)
                        && next.user.equals(user)) {
                    // Removing through the iterator avoids a ConcurrentModificationException from
                    // the key set.
                    keysIter.remove();
                }
            }
        }
        for (ShortcutInfo shortcut : shortcuts) {
            // Pinned-only shortcuts are neither dynamic nor declared in the manifest. Disabled
            // shortcuts and those with no activity are skipped too. Two dynamic shortcuts and one
            // manifest shortcut for activity A count 3.
            if ((shortcut.isDynamic() || shortcut.isDeclaredInManifest())
                    && shortcut.isEnabled() && shortcut.getActivity() != null) {
                ComponentKey key = new ComponentKey(shortcut.getActivity(), shortcut.getUserHandle());
                Integer count = deepShortcutMap.get(key);
                deepShortcutMap.put(key, count == null ? 1 : count + 1);
            }
        }
    }
}
