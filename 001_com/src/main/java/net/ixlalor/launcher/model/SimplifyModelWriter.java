/*
 * ModelWriter that, after the base class writes hidden-app records, keeps workspace app items in
 * step with those flags when the hidden-space feature is enabled. It indexes existing workspace
 * app items by component and user and deletes the item of each entry marked hidden. For each entry
 * marked visible that has no workspace item, it builds a new item from the matching all-apps
 * entry, then adds and binds it. With the feature disabled, only the base write happens.
 */
package net.ixlalor.launcher.model;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.ixlalor.launcher.AllAppsList;
import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.AppInfoHidden;
import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.util.ComponentKey;

public class SimplifyModelWriter extends ModelWriter{

    public SimplifyModelWriter(
            Context context,
            LauncherModel model,
            BgDataModel dataModel,
            boolean verifyChanges,
            boolean phoneMode,
            String callingPackage) {
        super(context,model,dataModel,verifyChanges,phoneMode,callingPackage);
    }

    @Override
    public void addHiddenAppsToDatabase(ArrayList<AppInfoHidden> appInfoHiddens) {
        super.addHiddenAppsToDatabase(appInfoHiddens);

        if(!LauncherAppState.getInstance(mContext).getDynamicFeatureManager().isHiddenSpaceEnable()){
            return;
        }
        Iterator<ItemInfo> iterator = mBgDataModel.itemsIdMap.iterator();
        // Keyed by component and user; if two workspace items share a key, the later one in
        // iteration replaces the earlier, so only that one is deleted below.
        Map<ComponentKey, ItemInfo> workspaceItemMap = new HashMap<>();
        while (iterator.hasNext()){
            ItemInfo itemInfo = iterator.next();
            if(itemInfo instanceof WorkspaceItemInfo){
                WorkspaceItemInfo workspaceItemInfo = (WorkspaceItemInfo) itemInfo;
                if(workspaceItemInfo.isApplication()){
                    ComponentKey componentKey = new ComponentKey(workspaceItemInfo.getComponent(),
                            workspaceItemInfo.user);
                    workspaceItemMap.put(componentKey, itemInfo);
                }
            }
        }

        ArrayList<ItemInfo> willDeleteWorkspaceItems = new ArrayList<>();
        ArrayList<Pair<ItemInfo, Object>> willAddWorkspaceItems = new ArrayList<>();
        Set<ComponentKey> ignoreComponentKeys = new HashSet<>();
        for (AppInfoHidden hidden : appInfoHiddens){
            ComponentKey componentKey = hidden.componentKey;
            ItemInfo workItem = workspaceItemMap.get(componentKey);
            // Hidden entries with no workspace item, and visible entries that already have one,
            // match neither branch and cause no change.
            if (hidden.hidden && workItem != null){
                willDeleteWorkspaceItems.add(workItem);
            } else if (!hidden.hidden && workItem == null){
                ignoreComponentKeys.add(componentKey);
            }
        }

        if (willDeleteWorkspaceItems.size() > 0){
            mModel.deleteWorkspaceItems(willDeleteWorkspaceItems);
        }

        if (ignoreComponentKeys.size() > 0){
            AllAppsList allAppsList = mModel.getAllAppsList();
            AssetCache assetCache = LauncherAppState.getInstance(mContext).getAssetCache();
            // Only components still present in the all-apps list get a new item; a visible key
            // with no matching AppInfo is skipped.
            for (AppInfo info : allAppsList.data){
                if(ignoreComponentKeys.contains(new ComponentKey(info.componentName, info.user))){
                    WorkspaceItemInfo workspaceItemInfo = info.makeWorkspaceItem();
                    // The icon is set from the AssetCache before the item is added and bound.
                    workspaceItemInfo.updateIcon(assetCache);
                    willAddWorkspaceItems.add(new Pair<>(workspaceItemInfo, null));
                }
            }
            if (willAddWorkspaceItems.size() > 0){
                mModel.addAndBindAddedWorkspaceItems(willAddWorkspaceItems);
            }
        }
    }
}
