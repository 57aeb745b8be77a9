package net.ixlalor.launcher.util;

import android.content.ComponentName;

import java.util.HashSet;
import java.util.Set;

import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.shortcuts.ShortcutKey;

/**
 * Picks out items of the home screen: a folder matches through the items inside it.
 */
public abstract class ItemInfoMatcher {

    /** Whether the item, whose target component is cn (null when it has none), matches. */
    public abstract boolean matches(ItemInfo info, ComponentName cn);

    public boolean matchItemInfo(ItemInfo info) {
        return matches(info, info.getTargetComponent());
    }

    /** The items of the list that match, with those inside the folders of the list. */
    public HashSet<ItemInfo> filterItemInfos(Iterable<? extends ItemInfo> infos) {
        HashSet<ItemInfo> filtered = new HashSet<>();
        for (ItemInfo info : infos) {
            if (info instanceof FolderInfo) {
                for (WorkspaceItemInfo s : ((FolderInfo) info).contents) {
                    if (matchItemInfo(s)) {
                        filtered.add(s);
                    }
                }
            }
            if (matchItemInfo(info)) {
                filtered.add(info);
            }
        }
        return filtered;
    }

    /** The items whose ids the map holds, as the map says; those it lacks match as matchDefault. */
    public static ItemInfoMatcher ofItemIds(LongArrayMap<Boolean> ids, Boolean matchDefault) {
        return new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName cn) {
                return ids.get(info.id, matchDefault);
            }
        };
    }

    /** The deep shortcuts of the keys. */
    public static ItemInfoMatcher ofShortcutKeys(Set<ShortcutKey> keys) {
        return new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName cn) {
                return info.itemType == LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT && keys.contains(ShortcutKey.fromItemInfo(info));
            }
        };
    }
}
