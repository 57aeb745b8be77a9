package net.ixlalor.launcher.model;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.AllAppsList;
import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.LauncherModel.Callbacks;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.ItemInfoMatcher;

/**
 * A change of the model that runs on the model's thread: it changes the loaded home screen and
 * the database, and hands the change to the launcher's views on the main thread.
 */
public abstract class BaseModelUpdateTask implements Runnable {

    private static final String TAG = "BaseModelUpdateTask";

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private LauncherAppState mApp;
    private LauncherModel mModel;
    private BgDataModel mDataModel;
    private NewInstallTagModel mTagModel;
    private AllAppsList mAllAppsList;

    /**
     * Must be called before run, which reads mModel at once.
     */
    public void init(LauncherAppState app, LauncherModel model, BgDataModel dataModel,
            NewInstallTagModel tagModel, AllAppsList allAppsList) {
        mApp = app;
        mModel = model;
        mDataModel = dataModel;
        mTagModel = tagModel;
        mAllAppsList = allAppsList;
    }

    @Override
    public final void run() {
        // Before the model has loaded, the loader will read the change from the database itself.
        if (!mModel.isModelLoaded() && !isIgnoreModelLoaded()) {
            Log.d(TAG, "Skipped, the home screen is still loading and reads the change itself: " + this);
            return;
        }
        execute(mApp, mDataModel, mTagModel, mAllAppsList);
    }

    public abstract void execute(LauncherAppState app, BgDataModel dataModel,
            NewInstallTagModel tagModel, AllAppsList apps);

    /** Whether the task runs before the model has loaded too. */
    protected boolean isIgnoreModelLoaded() {
        return false;
    }

    /** Runs task with the launcher's callbacks on the main thread, if a launcher is bound. */
    private void scheduleCallbackTask(CallbackTask task) {
        // The callbacks are captured when scheduling. The posted task runs only if the same
        // callbacks are still bound when it reaches the main thread, so a launcher bound in
        // between never gets a change meant for the one before.
        final Callbacks callbacks = mModel.getCallbacks();
        mUiHandler.post(() -> {
            if (callbacks != null && callbacks == mModel.getCallbacks()) {
                task.execute(callbacks);
            }
        });
    }

    /** The launcher shows the items again as they are now. */
    public void bindUpdatedWorkspaceItems(List<WorkspaceItemInfo> allUpdates) {
        if (allUpdates.isEmpty()) {
            return;
        }
        // Copied on the model thread so later changes to the caller's list do not reach the main
        // thread. The items themselves are shared.
        final ArrayList<WorkspaceItemInfo> updates = new ArrayList<>(allUpdates);
        scheduleCallbackTask(callbacks -> callbacks.bindWorkspaceItemsChanged(updates));
    }

    /** The launcher learns the shortcut counts of the activities anew. */
    public void bindDeepShortcuts(BgDataModel dataModel) {
        final HashMap<ComponentKey, Integer> shortcutMapCopy;
        // BgDataModel's methods synchronize on the model itself, so the copy never sees
        // updateDeepShortcutCounts half done.
        synchronized (dataModel) {
            shortcutMapCopy = new HashMap<>(dataModel.deepShortcutMap);
        }
        scheduleCallbackTask(callbacks -> callbacks.bindDeepShortcutMap(shortcutMapCopy));
    }

    /**
     * Deletes the items that match from the database and the model, folders' items too, and
     * takes them off the launcher's pages.
     */
    public void deleteAndBindComponentsRemoved(final ItemInfoMatcher matcher) {
        ContentResolver cr = mApp.getContext().getContentResolver();
        // The deletes and list removals happen under the model's lock, so its synchronized methods
        // see all of them or none.
        synchronized (mDataModel) {
            HashSet<ItemInfo> removed = matcher.filterItemInfos(mDataModel.workspaceItems);
            for (ItemInfo item : removed) {
                cr.delete(Favorites.getContentUri(item.id), null, null);
                mDataModel.itemsIdMap.remove(item);
                mDataModel.workspaceItems.remove(item);
                // A removed item is taken out of every folder's contents, not just the folder that
                // held it.
                for (FolderInfo folder : mDataModel.folders) {
                    folder.contents.remove(item);
                }
            }
        }
        // The launcher gets the matcher rather than the removed set, so its views match their own
        // items against it.
        scheduleCallbackTask(callbacks -> callbacks.bindWorkspaceComponentsRemoved(matcher));
    }

    private interface CallbackTask {
        void execute(Callbacks callbacks);
    }
}
