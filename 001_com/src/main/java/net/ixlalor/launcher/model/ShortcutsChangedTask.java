/*
 * Reconciles workspace deep-shortcut items with the current shortcut state of one package for one
 * user. It collects the matching items by ShortcutKey and asks DeepShortcutManager for full
 * details of their ids. Items whose shortcut is still pinned are refreshed; those whose shortcut
 * is unpinned or not returned are deleted, and both results are bound. When mUpdateIdMap is set,
 * it also rewrites the package's shortcut counts from the shortcuts passed in and rebinds them.
 */
package net.ixlalor.launcher.model;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixlalor.launcher.AllAppsList;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;
import net.ixlalor.launcher.shortcuts.ShortcutKey;
import net.ixlalor.launcher.util.ItemInfoMatcher;
import net.ixlalor.launcher.util.MultiHashMap;

public class ShortcutsChangedTask extends BaseModelUpdateTask {

    private final String mPackageName;
    private final UserHandle mUser;
    private final List<ShortcutInfo> mShortcuts;
    private final boolean mUpdateIdMap;

    public ShortcutsChangedTask(String packageName, List<ShortcutInfo> shortcuts, UserHandle user,
            boolean updateIdMap) {
        mPackageName = packageName;
        mShortcuts = shortcuts;
        mUser = user;
        mUpdateIdMap = updateIdMap;
    }

    @Override
    public void execute(LauncherAppState app, BgDataModel dataModel,
            NewInstallTagModel tagModel, AllAppsList appsList) {
        Context context = app.getContext();
        DeepShortcutManager shortcutManager = DeepShortcutManager.getInstance(context);

        Set<ShortcutKey> removedKeys = new HashSet<>();
        // A multimap, because several workspace items can pin the same shortcut; all of them are
        // updated or removed together.
        MultiHashMap<ShortcutKey, WorkspaceItemInfo> shortcutKeyToInfo =
                new MultiHashMap<>();
        // A set, so each shortcut id is queried once even when several items share it.
        Set<String> ids = new HashSet<>();

        // Find all the workspace items that match the modified packagename.
        for (ItemInfo info : dataModel.itemsIdMap) {
            if (info.itemType == LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT) {
                WorkspaceItemInfo si = (WorkspaceItemInfo) info;
                if (mPackageName.equals(si.getIntent().getPackage())
                        && si.user.equals(mUser)) {
                    ShortcutKey shortcutKey = ShortcutKey.fromItemInfo(si);
                    shortcutKeyToInfo.addToList(shortcutKey, si);
                    ids.add(si.getDeepShortcutId());
                }
            }
        }
        List<WorkspaceItemInfo> updatedWorkspaceItemInfos = new ArrayList<>();
        // The query is skipped when the package has no matching items, so nothing is updated or
        // removed in that case.
        if (!shortcutKeyToInfo.isEmpty()) {
            List<ShortcutInfo> shortcuts =
                    shortcutManager.queryForFullDetails(
                            mPackageName, new ArrayList<>(ids), mUser);
            for (ShortcutInfo fullDetails : shortcuts) {
                ShortcutKey key = ShortcutKey.fromInfo(fullDetails);
                // Removing the key here leaves in the map only the keys the query did not return,
                // and those are deleted further down.
                List<WorkspaceItemInfo> infoList = shortcutKeyToInfo.remove(key);
                if (!fullDetails.isPinned()) {
                    removedKeys.add(key);
                } else {
                    for (WorkspaceItemInfo si : infoList) {
                        si.updateFromDeepShortcutInfo(fullDetails, context);
                        si.updateDeepShortcutInfoIcon(context);
                        updatedWorkspaceItemInfos.add(si);
                    }
                }
            }
        }

        // Remove all the other workspace items
        removedKeys.addAll(shortcutKeyToInfo.keySet());

        // Update the workspace to reflect the changes to updated shortcuts residing on it.
        bindUpdatedWorkspaceItems(updatedWorkspaceItemInfos);
        // Example: items A and B share key k1 and item C has k2. If the query returns k1 as
        // pinned, A and B are refreshed, while k2, still left in the map, is deleted along with
        // any unpinned keys.
        if (!removedKeys.isEmpty()) {
            deleteAndBindComponentsRemoved(ItemInfoMatcher.ofShortcutKeys(removedKeys));
        }
        // mShortcuts feeds only this count update; it plays no part in deciding which items are
        // refreshed or deleted.
        if (mUpdateIdMap) {
            dataModel.updateDeepShortcutCounts(mPackageName, mUser, mShortcuts);
            bindDeepShortcuts(dataModel);
        }
    }
}
