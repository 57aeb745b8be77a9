/*
 * Background model task that deletes a given set of items, matched by item id, and binds the
 * removal. The constructor's flag is handed back to the base class through isIgnoreModelLoaded.
 */
package net.ixlalor.launcher.model;

import android.util.Log;

import java.util.List;

import net.ixlalor.launcher.AllAppsList;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.util.ItemInfoMatcher;
import net.ixlalor.launcher.util.LongArrayMap;

public class RemoveWorkspaceItemsTask extends BaseModelUpdateTask {

    private static final String TAG = RemoveWorkspaceItemsTask.class.getSimpleName();

    private final List<ItemInfo> mItemList;
    private boolean mIgnoreModelLoaded;

    public RemoveWorkspaceItemsTask(List<ItemInfo> itemList, boolean ignoreModelLoaded) {
        mItemList = itemList;
        mIgnoreModelLoaded = ignoreModelLoaded;
        Log.d(TAG, "RemoveWorkspaceItemsTask constructor, size = " + mItemList.size()
                + ", mIgnoreModelLoaded = " + mIgnoreModelLoaded);
    }

    @Override
    public void execute(LauncherAppState app, BgDataModel dataModel,
            NewInstallTagModel tagModel, AllAppsList apps) {
        Log.d(TAG, "RemoveWorkspaceItemsTask execute, size = " + mItemList.size());
        // With nothing to remove, no matcher is built and no delete or bind happens.
        if (mItemList.isEmpty()) {
            return;
        }

        LongArrayMap<Boolean> removeIds = new LongArrayMap<>();
        // The map is keyed by id, so two ItemInfo objects with the same id collapse into one
        // entry.
        for (ItemInfo item : mItemList) {
            removeIds.put(item.id, true);
        }
        deleteAndBindComponentsRemoved(ItemInfoMatcher.ofItemIds(removeIds, false));
    }

    @Override
    protected boolean isIgnoreModelLoaded() {
        return mIgnoreModelLoaded;
    }
}
