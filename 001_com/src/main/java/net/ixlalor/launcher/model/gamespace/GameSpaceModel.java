/*
 * Tracks which installed packages belong to a game space and, when the game space asks for it,
 * removes their icons from the workspace. The constructor picks a loading strategy by OS check,
 * reads the two flags at once, and then on the worker handler registers for strategy callbacks and
 * loads the package set. Strategy callbacks and app-info events refresh the set and the flags.
 * When the hide state that users see changes, notifyChange marks icons as pending and posts
 * onGameSpaceModelChange to each listener on the UI thread. trimOrPutIconIfNeeded consumes that
 * mark by running icon removal and then icon restoring on the model worker.
 */
package net.ixlalor.launcher.model.gamespace;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import net.ixlalor.launcher.AllAppsList;
import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.gamespace.AppInfoGameSpace;
import net.ixlalor.launcher.model.BgDataModel;
import net.ixlalor.launcher.model.LoaderSimplifyTask;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class GameSpaceModel implements BaseLoadingStrategy.GameSpaceCallBack {
    private static final String TAG = GameSpaceModel.class.getSimpleName();
    /**
     * Secure setting written as 1 or 0 to mirror whether the strategy's provider is valid.
     */
    private static final String KEY_LAUNCHER_SUPPORT_HIDE_GAME_SPACE_APP = "game_space_absorb_app_available";

    private final Context mContext;
    private final Handler mWorker;

    /**
     * Replaced wholesale by the strategy's result rather than edited in place; looked up with keys
     * built from a package name and a user.
     */
    public HashSet<ComponentKey> mGameSpaceAppList;
    public HashSet<ComponentKey> mStartWatchList;

    private AllAppsList mAllAppsList;
    private BgDataModel mBgDataModel;

    private ArrayList<GameSpaceModelChangeCallback> mCallback = new ArrayList<>();
    /**
     * Set by notifyChange and cleared by trimOrPutIconIfNeeded, so several changes before a trim
     * lead to one removal pass.
     */
    private boolean mNeedTrimOrPutIcon = false;
    private boolean mGameSpaceDisabled;
    private boolean mHideGameSpaceAppsInLauncher;
    /**
     * Gates list loading, per-app flags and icon removal; rechecked only when the game space
     * package itself changes.
     */
    private boolean mIsSupportLoadList;

    private BaseLoadingStrategy mDataLoadingStrategy;

    public GameSpaceModel(Context context, AllAppsList allAppsList, BgDataModel bgDataModel,
                          Handler worker) {
        mContext = context;
        mAllAppsList = allAppsList;
        mBgDataModel = bgDataModel;
        mWorker = worker;

        mGameSpaceAppList = new HashSet<ComponentKey>();
        mStartWatchList = new HashSet<ComponentKey>();

        Log.d(TAG, "GameSpaceModel constructor, LoadingStrategy = " + (Utilities.isOs11_3() ? "Epona" : "GameSpace"));
        if (Utilities.isOs11_3()) {
            mDataLoadingStrategy = new EponaLoadingStrategy(mWorker);
        } else {
            mDataLoadingStrategy = new GameSpaceLoadingStrategy(mWorker);
        }

        // Both flags are read on the calling thread, so shouldHideGameSpaceAppsInLauncher has
        // values at once, while the app set stays empty until the posted task below runs.
        mGameSpaceDisabled = mDataLoadingStrategy.loadGameSpaceDisabled(mContext);
        mHideGameSpaceAppsInLauncher = mDataLoadingStrategy.loadHideGameSpaceAppsInLauncher(mContext);
        mIsSupportLoadList = mDataLoadingStrategy.checkProviderValid(context);
        // The setting is written whether or not the provider is valid, so a stale 1 is reset to 0
        // when it is not.
        mWorker.post(() -> {
            if (mIsSupportLoadList) {
                mDataLoadingStrategy.setEnable(mContext, true);
                mDataLoadingStrategy.registerCallBack(this);
                mGameSpaceAppList = mDataLoadingStrategy.getGameSpaceAppList(mContext);
            }
            writeLauncherSupportHideGameSpaceIconIfNeeded(mIsSupportLoadList);
        });
    }

    public void notifyChange() {
        // Set even when no listener is registered, so a later trimOrPutIconIfNeeded call still
        // acts on the change.
        mNeedTrimOrPutIcon = true;
        if (mCallback.size() > 0) {
            for (GameSpaceModelChangeCallback callback : mCallback) {
                // One UI post per listener; each listener is called separately on the UI thread.
                TaskWorkerManager.get().getTaskWorker().postUI(() -> {
                    callback.onGameSpaceModelChange();
                });
            }
        }
    }

    /**
     * Returns true only when a change was pending; the flag is cleared before posting, so a second
     * call before the task runs returns false and posts nothing.
     */
    public boolean trimOrPutIconIfNeeded() {
        if (mNeedTrimOrPutIcon) {
            mNeedTrimOrPutIcon = false;
            TaskWorkerManager.get().getModelTaskWorker().post(() -> {
                removeGameSpaceIconIfNeeded();
                putMissIconIfNeeded();
            });
            return true;
        }

        return false;
    }

    private void writeLauncherSupportHideGameSpaceIconIfNeeded(boolean available) {
        // A missing setting reads as 0; the value is written only when it differs from the stored
        // one.
        boolean supportHideGameSpace = Settings.Secure.getInt(mContext.getContentResolver(),
                KEY_LAUNCHER_SUPPORT_HIDE_GAME_SPACE_APP, 0) != 0;
        if (supportHideGameSpace != available) {
            Settings.Secure.putInt(mContext.getContentResolver(),
                    KEY_LAUNCHER_SUPPORT_HIDE_GAME_SPACE_APP, available ? 1 : 0);
        }
    }

    public void registerGameSpaceModelChangeCallback(GameSpaceModelChangeCallback callback) {
        // Duplicates are ignored, so a listener gets one post per notifyChange.
        if (!mCallback.contains(callback)) mCallback.add(callback);
    }

    public void unregisterGameSpaceModelChangeCallback(GameSpaceModelChangeCallback callback) {
        if (mCallback.contains(callback)) mCallback.remove(callback);
    }

    public void updateGameSpaceDisabledIfNeeded() {
        boolean gameSpaceDisabled = mDataLoadingStrategy.loadGameSpaceDisabled(mContext);
        if (gameSpaceDisabled != mGameSpaceDisabled) {
            // Notifies only if the combined hide result changes. For example, with the hide flag
            // false, toggling the disabled flag leaves the result false both ways, so no
            // notification is sent.
            boolean originalState = shouldHideGameSpaceAppsInLauncher();
            mGameSpaceDisabled = gameSpaceDisabled;
            if (originalState != shouldHideGameSpaceAppsInLauncher()) {
                notifyChange();
            }
        }
    }

    public void updateHideGameSpaceAppsIfNeeded() {
        boolean hideGameSpaceAppsInLauncher = mDataLoadingStrategy.loadHideGameSpaceAppsInLauncher(mContext);
        if (hideGameSpaceAppsInLauncher != mHideGameSpaceAppsInLauncher) {
            boolean originalState = shouldHideGameSpaceAppsInLauncher();
            mHideGameSpaceAppsInLauncher = hideGameSpaceAppsInLauncher;
            if (originalState != shouldHideGameSpaceAppsInLauncher()) {
                notifyChange();
            }
        }
    }

    public void updateGameSpaceApps() {
        if (!isSupportLoadList()) {
            return;
        }

        // Replaces the whole set first, then refreshes every app's in-game-space flag against it.
        mGameSpaceAppList = mDataLoadingStrategy.getGameSpaceAppList(mContext);
        updateAllappsGamesSpaceList();
    }

    public void updateAllappsGamesSpaceList() {
        if (!isSupportLoadList()) {
            return;
        }

        // Iterates over a copy of the all-apps data rather than the live list.
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        apps.addAll(mAllAppsList.data);

        for (AppInfo info : apps) {
            // The class part is the package name plus ".", so every activity of one package maps
            // to the same key; for example, package a.b gives component a.b/a.b. with the app's
            // user.
            ComponentName componentName = new ComponentName(info.componentName.getPackageName(),
                    info.componentName.getPackageName() + ".");
            ComponentKey key = new ComponentKey(componentName, info.user);
            // An existing AppInfoGameSpace is reused, so only its inGameSpace field is refreshed.
            AppInfoGameSpace appInfoGameSpace = info.gameSpaceApp != null ? info.gameSpaceApp : new AppInfoGameSpace(key, false);
            appInfoGameSpace.inGameSpace = mGameSpaceAppList.contains(key);
            info.gameSpaceApp = appInfoGameSpace;
        }
    }

    public void onAppInfoLoaded() {
        Log.d(TAG, "onAppInfoLoaded: isSupportLoadList = " + isSupportLoadList());
        if (!isSupportLoadList()) {
            return;
        }

        updateAllappsGamesSpaceList();
    }

    public void onAppInfoChanged(AppInfo appInfoIn) {
        // Only an event for the game space package itself triggers a provider recheck; any other
        // app event just refreshes per-app flags.
        if (appInfoIn != null
                && appInfoIn.componentName.getPackageName().equals(mDataLoadingStrategy.getGameSpacePackageName())) {
            boolean supportLoadList = mDataLoadingStrategy.checkProviderValid(mContext);
            // On gaining support, the model enables the strategy, registers, reloads the list and
            // both flags, and notifies if hiding applies. On losing support, the old list and
            // flags are kept, but isSupportLoadList stops list loading and icon removal.
            if (supportLoadList != isSupportLoadList()) {
                mIsSupportLoadList = supportLoadList;
                writeLauncherSupportHideGameSpaceIconIfNeeded(supportLoadList);
                mDataLoadingStrategy.setEnable(mContext, isSupportLoadList());
                if (isSupportLoadList()) {
                    mDataLoadingStrategy.registerCallBack(this);
                    updateGameSpaceApps();
                    updateGameSpaceDisabledIfNeeded();
                    updateHideGameSpaceAppsIfNeeded();
                    if (shouldHideGameSpaceAppsInLauncher()) {
                        notifyChange();
                    }
                }
            }
        } else {
            updateAllappsGamesSpaceList();
        }
    }

    private boolean isSupportLoadList() {
        return mIsSupportLoadList;
    }

    public boolean isInGameSpaceApp(ComponentName componentName, UserHandle userHandle) {
        if (componentName == null || userHandle == null) {
            return false;
        }

        ComponentKey key = new ComponentKey(componentName.getPackageName(), userHandle);
        return mGameSpaceAppList.contains(key);
    }

    public boolean isInGameSpacePackage(String packageName, UserHandle userHandle) {
        if (packageName == null || userHandle == null) {
            return false;
        }

        ComponentKey key = new ComponentKey(packageName, userHandle);
        return mGameSpaceAppList.contains(key);
    }

    public boolean shouldHideGameSpaceAppsInLauncher() {
        // Hiding applies only when the game space is not disabled and its hide flag is on.
        return !mGameSpaceDisabled && mHideGameSpaceAppsInLauncher;
    }

    public void removeGameSpaceIconIfNeeded() {
        if (!isSupportLoadList()) {
            return;
        }

        if (shouldHideGameSpaceAppsInLauncher()) {
            LauncherAppState app = LauncherAppState.getInstance(mContext);
            boolean isGameSpace = false;
            ArrayList<ItemInfo> deleteItem = new ArrayList<ItemInfo>();

            // Matches are collected first and deleted in one call after the loop, so itemsIdMap is
            // not changed while it is being iterated.
            Iterator<ItemInfo> iterator = mBgDataModel.itemsIdMap.iterator();
            while (iterator.hasNext()) {
                ItemInfo itemTmp = iterator.next();
                if (itemTmp instanceof WorkspaceItemInfo) {
                    WorkspaceItemInfo itemInfo = (WorkspaceItemInfo) itemTmp;
                    // Items still showing a promise icon are left in place.
                    if (itemInfo.hasPromiseIconUi()) {
                        continue;
                    }
                    // Applications are matched by their own component and deep shortcuts by the
                    // component they belong to; other workspace items never match.
                    if (itemInfo.isApplication()) {
                        if (isInGameSpaceApp(itemInfo.getComponent(), itemInfo.user)) {
                            isGameSpace = true;
                            Log.d(TAG, "remove app in gamepspace, title = " + itemTmp.title
                                    + ", componentName = " + itemInfo.getComponent().flattenToString() + ", user = " + itemTmp.user.hashCode());
                        }
                    } else if (itemInfo.isDeepShortcut()) {
                        if (isInGameSpaceApp(itemInfo.getDeepShortcutComponent(), itemInfo.user)) {
                            isGameSpace = true;
                            Log.d(TAG, "remove app in gamepspace, title = " + itemTmp.title
                                    + ", componentName = " + itemInfo.getDeepShortcutComponent().flattenToString() + ", user = " + itemTmp.user.hashCode());
                        }
                    }
                    // The match flag is reset after each item so one match does not carry over to
                    // the next item.
                    if (isGameSpace) {
                        deleteItem.add(itemTmp);
                        isGameSpace = false;
                    }
                }
            }
            Log.d(TAG, "removeGameSpaceIconIfNeeded Size = " + deleteItem.size());
            if (deleteItem.size() > 0) {
                app.getModel().deleteWorkspaceItems(deleteItem, true);
            }
        }
    }

    private void putMissIconIfNeeded() {
        // Runs only with the simplify launcher preference on; LoaderSimplifyTask.putMissIcon is
        // then called with both boolean flags false.
        if (PreferencesHelper.isSimplifyLauncherEnabled(mContext)) {
            LauncherAppState app = LauncherAppState.getInstance(mContext);
            LoaderSimplifyTask.putMissIcon(app, mAllAppsList, mBgDataModel, false, false);
        }
    }

    @Override
    public void onGameSpaceAppListChange() {
        // The list is always reloaded, but listeners are notified only while hiding is in effect.
        updateGameSpaceApps();
        if (shouldHideGameSpaceAppsInLauncher()) {
            notifyChange();
        }
    }

    @Override
    public void onGameSpaceDisabledFlagChange() {
        // Notifies only if the combined hide state changes.
        updateGameSpaceDisabledIfNeeded();
    }

    @Override
    public void onHideGameSpaceAppsFlagChange() {
        // Notifies only if the combined hide state changes.
        updateHideGameSpaceAppsIfNeeded();
    }

    /**
     * Called on the UI thread, once for each notifyChange.
     */
    public interface GameSpaceModelChangeCallback {
        void onGameSpaceModelChange();
    }
}
