/*
 * Brings one user's deep-shortcut workspace items in line with that user's lock state. When the
 * user is unlocked and the pinned-shortcut query succeeds, each item is refreshed from its
 * shortcut, and items whose key is not among the pinned results are deleted. Otherwise each such
 * item is marked with runtime flag 0x20. In both cases the changed items are bound and the user's
 * cached shortcut counts are dropped; the counts are refilled only when the user is unlocked, then
 * rebound.
 */
package net.ixlalor.launcher.model;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixlalor.launcher.AllAppsList;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;
import net.ixlalor.launcher.shortcuts.ShortcutKey;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.ItemInfoMatcher;

public class UserLockStateChangedTask extends BaseModelUpdateTask {

    private final UserHandle mUser;

    public UserLockStateChangedTask(UserHandle user) {
        mUser = user;
    }

    @Override
    public void execute(LauncherAppState app, BgDataModel dataModel,
            NewInstallTagModel tagModel, AllAppsList appsList) {
        Context context = app.getContext();
        boolean isUserUnlocked = UserManagerCompat.getInstance(context).isUserUnlocked(mUser);

        // Query for the set of updated shortcuts on the workspace.
        DeepShortcutManager sdsm = DeepShortcutManager.getInstance(context);
        Map<ShortcutKey, ShortcutInfo> updatedShortcutMap = new HashMap<>();
        // Maps each of this user's pinned shortcuts by key, so workspace items can be looked up in
        // one pass.
        if (isUserUnlocked) {
            List<ShortcutInfo> updatedShortcuts = sdsm.queryForPinnedShortcuts(null, mUser);
            if (sdsm.wasLastCallSuccess()) {
                for (ShortcutInfo si: updatedShortcuts) {
                    updatedShortcutMap.put(ShortcutKey.fromInfo(si), si);
                }
            } else {
                // A failed query is handled as a locked user; otherwise the empty map would put
                // every item of this user into removedShortcuts and delete it.
                isUserUnlocked = false;
            }
        }

        // Update the workspace to reflect the changes to updated shortcuts residing on it.
        ArrayList<WorkspaceItemInfo> updatedWorkspaceItemInfos = new ArrayList<>();
        Set<ShortcutKey> removedShortcuts = new HashSet<>();

        for (ItemInfo info : dataModel.itemsIdMap) {
            if (info.itemType == LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT
                    && mUser.equals(info.user)) {
                WorkspaceItemInfo si = (WorkspaceItemInfo) info;
                if (isUserUnlocked) {
                    ShortcutKey key = ShortcutKey.fromItemInfo(si);
                    ShortcutInfo fullDetails = updatedShortcutMap.get(key);
                    if (fullDetails != null) {
                        // 0x20: disabled because the user is locked
                        si.runtimeStatusFlags &= ~0x20;
                        si.updateFromDeepShortcutInfo(fullDetails, context);
                        si.updateDeepShortcutInfoIcon(context);
                    } else {
                        removedShortcuts.add(key);
                        // Deleted items are skipped so they are not also bound as updated.
                        continue;
                    }
                } else {
                    // Items of a locked user are kept and flagged rather than deleted.
                    si.runtimeStatusFlags |= 0x20;
                }
                updatedWorkspaceItemInfos.add(si);
            }
        }
        bindUpdatedWorkspaceItems(updatedWorkspaceItemInfos);

        if (!removedShortcuts.isEmpty()) {
            deleteAndBindComponentsRemoved(ItemInfoMatcher.ofShortcutKeys(removedShortcuts));
        }

        // If the user is not unlocked we do not know any shortcut count.
        for (ComponentKey key : new ArrayList<>(dataModel.deepShortcutMap.keySet())) {
            if (key.user.equals(mUser)) {
                dataModel.deepShortcutMap.remove(key);
            }
        }

        if (isUserUnlocked) {
            dataModel.updateDeepShortcutCounts(
                    null, mUser, sdsm.queryForAllShortcuts(mUser));
        }
        // Runs even when the user is locked, so the UI receives the emptied counts for this user.
        bindDeepShortcuts(dataModel);
    }
}
