/*
 * Tracks which packages a companion content provider reports as games, and decides whether their
 * icons should be hidden from the launcher. The constructor reads two secure settings and a
 * component's enabled state, then probes the provider. It then posts a task to the given handler
 * that registers as an observer and loads the list. Provider changes, app-info updates and setting
 * changes refresh the set. When the effective hide state flips, or hiding is in effect, they call
 * notifyChange, which marks icon work as pending and posts each registered callback to the UI
 * worker. A later trimOrPutIconIfNeeded consumes that mark and, on the model worker, deletes
 * matching workspace items, then may restore missing icons.
 */
package net.ixlalor.launcher.model;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

import net.ixlalor.launcher.AllAppsList;
import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.gamespace.AppInfoGameSpace;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.TaskWorkerManager;

/**
 * Extends ContentObserver so the same object can be registered on URI_APP_LIST, with onChange
 * dispatched on the handler passed to the constructor.
 */
public class GameSpaceModel extends ContentObserver {

    private static final String TAG = GameSpaceModel.class.getSimpleName();

    public static final String GAME_SPACE_PACKAGE_NAME = "com.ixlalor.gamespace";
    public static final String GAME_SPACE_CLASS_NAME = "com.ixlalor.gamespace.ui.main.MainActivity";
    public static final String KEY_GAME_SPACE_HIDE_ICON = "game_space_hide_icon";
    /**
     * Read-only here: a non-zero secure value means the user wants game-space apps hidden from the
     * launcher.
     */
    public static final String KEY_HIDE_GAME_SPACE_APPS_IN_LAUNCHER = "game_space_absorb_app";
    /**
     * Written by this class: 1 when a provider client could be acquired, 0 otherwise.
     */
    public static final String KEY_LAUNCHER_SUPPORT_HIDE_GAME_SPACE_APP = "game_space_absorb_app_available";
    /**
     * Queried through ContentProviderClient.call("getAppList") rather than a cursor, and observed
     * with descendants for change notifications.
     */
    public static final Uri URI_APP_LIST = Uri.parse("content://com.ixlalor.gamespace.provider.GamesAppProvider");

    /**
     * Keys combine package and user, parsed from the provider's "uid#pkg" entries; each reload
     * replaces the whole set instead of editing it.
     */
    public HashSet<ComponentKey> mGameSpaceAppList;
    public HashSet<ComponentKey> mStartWatchList;

    /**
     * True only while a provider client can be acquired; gates every list load, membership refresh
     * and workspace removal.
     */
    private boolean mIsSupportLoadList;
    private final Context mContext;
    private ArrayList<GameSpaceModelChangeCallback> mCallback = new ArrayList<>();

    private boolean mGameSpaceDisabled;
    private boolean mHideGameSpaceAppsInLauncher;
    /**
     * Set by notifyChange and cleared by trimOrPutIconIfNeeded, so several notifications before
     * the next trim lead to one round of icon work.
     */
    private boolean mNeedTrimOrPutIcon = false;

    private AllAppsList mAllAppsList;
    private BgDataModel mBgDataModel;

    public interface GameSpaceModelChangeCallback{
        void onGameSpaceModelChange();
    }

    public GameSpaceModel(Context context, AllAppsList allAppsList,
            BgDataModel bgDataModel, Handler handler) {
        super(handler);

        mAllAppsList = allAppsList;
        mBgDataModel = bgDataModel;

        mContext = context;
        mGameSpaceAppList = new HashSet<>();
        mStartWatchList = new HashSet<>();
        mGameSpaceDisabled = loadGameSpaceDisabled();
        mHideGameSpaceAppsInLauncher = loadHideGameSpaceAppsInLauncher();
        mIsSupportLoadList = checkProviderValid(context);
        // Registration and the first load run later on the handler, so the set stays empty until
        // then; the support setting is written even without a provider so a stored 1 is reset to
        // 0.
        handler.post(() -> {
            if (mIsSupportLoadList) {
                mContext.getContentResolver().registerContentObserver(URI_APP_LIST, true,this);
                mGameSpaceAppList = getGameSpaceAppList(mContext);
            }
            writeLauncherSupportHideGameSpaceIconIfNeeded(mIsSupportLoadList);
        });
    }

    /**
     * Acquires a client only to test that the provider resolves, closing it at once; any exception
     * counts as missing.
     */
    private boolean checkProviderValid(Context context){
        boolean exist = false;
        try {
            ContentProviderClient contentProviderClient = initProviderClient(context);
            exist = contentProviderClient != null;
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w(TAG,"contentProviderClient is " + (exist? "" : "not ") + "existed");
        return exist;
    }

    @Override
    public void onChange(boolean selfChange) {
        updateGameSpaceApps();
        if (shouldHideGameSpaceAppsInLauncher()) {
            notifyChange();
        }
    }

    public void notifyChange(){
        // Set even when no callback is registered, so a later trimOrPutIconIfNeeded still performs
        // the work.
        mNeedTrimOrPutIcon = true;

        if (mCallback.size() > 0) {
            for (GameSpaceModelChangeCallback observer : mCallback) {
                TaskWorkerManager.get().getTaskWorker().postUI(() -> {
                        observer.onGameSpaceModelChange();
                });
            }
        }
    }

    /**
     * Returns true only when it scheduled work; the flag is cleared before posting, and removal
     * runs before the missing-icon pass in the same task.
     */
    public boolean trimOrPutIconIfNeeded(){
        if (mNeedTrimOrPutIcon){
            mNeedTrimOrPutIcon = false;
            TaskWorkerManager.get().getModelTaskWorker().post(new Runnable() {
                @Override
                public void run() {
                    GameSpaceModel.this.removeGameSpaceIconIfNeeded();
                    GameSpaceModel.this.putMissIconIfNeeded();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Returns an empty set when loading is unsupported, no client is acquired or the call throws
     * RemoteException. Each entry is "uid#pkg"; for example "10123#com.example.game" gives uid
     * 10123 and that package, and getUserHandleForUid maps 10123 to user 0 because each user owns
     * a block of 100000 uids.
     */
    private HashSet<ComponentKey> getGameSpaceAppList(Context context) {
        Bundle bundle = null;
        if (mIsSupportLoadList) {
            try (ContentProviderClient contentProviderClient = initProviderClient(context)) {
                if (contentProviderClient != null) {
                    bundle = contentProviderClient.call("getAppList", null, null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (bundle == null) {
            Log.d(TAG,"data is null ");
            return new HashSet<>();
        }

        ArrayList<String> gameList =
                (ArrayList<String>)(bundle.getSerializable("GameAppList"));

        HashSet<ComponentKey> gameSpaceList = new HashSet<>();

        for (String item: gameList
             ) {
            Log.d(TAG,"uid#pkg:" + item);
            // A non-numeric uid part makes parseInt throw, and that exception is not caught here.
            int uid = Integer.parseInt(item.split("#")[0]);
            String pkg = item.split("#")[1];

            ComponentKey key = new ComponentKey(pkg, UserHandle.getUserHandleForUid(uid));
            gameSpaceList.add(key);
        }

        return gameSpaceList;
    }

    private ContentProviderClient initProviderClient(Context context){
        return context.getContentResolver()
                .acquireContentProviderClient(URI_APP_LIST);
    }

    /**
     * Reports disabled only when the activity's state is explicitly DISABLED; default or enabled
     * states give false. An unknown component throws IllegalArgumentException, which is treated as
     * not disabled. Without a PackageManager, a secure value of 1 means disabled.
     */
    private boolean loadGameSpaceDisabled() {
        boolean disabled = true;
        ComponentName componentName = new
                ComponentName(GAME_SPACE_PACKAGE_NAME, GAME_SPACE_CLASS_NAME);
        PackageManager packageManager = mContext.getPackageManager();
        if (packageManager != null) {
            try {
                final int state = packageManager.getComponentEnabledSetting(componentName);
                disabled = (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) ;
            } catch (IllegalArgumentException e) {
                disabled = false;
                Log.w(TAG, "loadGameSpaceDisabled fail, error = " + e.getMessage());
            }
        } else {
            disabled = Settings.Secure.getInt(mContext.getContentResolver(),
                    KEY_GAME_SPACE_HIDE_ICON, 0) == 1;
        }
        return disabled;
    }

    private void writeLauncherSupportHideGameSpaceIconIfNeeded(boolean needWrite){
        ContentResolver resolver = mContext.getContentResolver();
        boolean flag = Settings.Secure.getInt(resolver,
                KEY_LAUNCHER_SUPPORT_HIDE_GAME_SPACE_APP,0) != 0;
        // Writes only when the stored value differs, avoiding a settings write, and the observer
        // traffic it causes, on every start.
        if (flag != needWrite){
            Settings.Secure.putInt(resolver, KEY_LAUNCHER_SUPPORT_HIDE_GAME_SPACE_APP,
                    needWrite ? 1 : 0);
        }
    }

    private boolean loadHideGameSpaceAppsInLauncher() {
        ContentResolver resolver = mContext.getContentResolver();
        return Settings.Secure.getInt(resolver, KEY_HIDE_GAME_SPACE_APPS_IN_LAUNCHER,0) != 0;
    }

    public void registerGameSpaceModelChangeCallback(GameSpaceModelChangeCallback callback) {
        // A callback already present is not added twice, so it is never posted twice per
        // notification.
        if (!mCallback.contains(callback)) {
            mCallback.add(callback);
        }
    }

    public void unregisterGameSpaceModelChangeCallback(GameSpaceModelChangeCallback callback) {
        if (mCallback.contains(callback)) {
            mCallback.remove(callback);
        }
    }

    /**
     * Compares the effective hide state before and after updating the cached flag and notifies
     * only when it flips; with the hide setting off, toggling the disabled state changes nothing
     * because shouldHideGameSpaceAppsInLauncher stays false.
     */
    public void updateGameSpaceDisabledIfNeeded() {
        boolean disabled = loadGameSpaceDisabled();
        if (disabled != mGameSpaceDisabled) {
            boolean hidden = shouldHideGameSpaceAppsInLauncher();
            mGameSpaceDisabled = disabled;
            boolean hiddenAfter = shouldHideGameSpaceAppsInLauncher();
            if (hidden != hiddenAfter) {
                notifyChange();
            }
        }
    }

    /**
     * Same before-and-after comparison as updateGameSpaceDisabledIfNeeded, driven by the user's
     * hide setting instead of the component state.
     */
    public void updateHideGameSpaceAppsIfNeeded() {
        boolean hideInLauncher = loadHideGameSpaceAppsInLauncher();
        if (hideInLauncher != mHideGameSpaceAppsInLauncher) {
            boolean hidden = shouldHideGameSpaceAppsInLauncher();
            mHideGameSpaceAppsInLauncher = hideInLauncher;
            boolean hiddenAfter = shouldHideGameSpaceAppsInLauncher();
            if (hidden != hiddenAfter) {
                notifyChange();
            }
        }
    }

    public void updateGameSpaceApps() {
        if (!isSupportLoadList()) {
            return;
        }

        // The set must be reloaded before membership is reapplied, otherwise app infos would
        // reflect the previous list.
        mGameSpaceAppList = getGameSpaceAppList(mContext);

        updateAllappsGamesSpaceList();
    }

    /**
     * For every app in the all-apps list, creates a game-space holder if missing, starting as not
     * in game space, then sets inGameSpace by looking up a key built from the app's package and
     * user.
     */
    public void updateAllappsGamesSpaceList() {
        if (!isSupportLoadList()) {
            return;
        }

        for (AppInfo appInfo : mAllAppsList.data){
            ComponentName key = new ComponentName(appInfo.componentName.getPackageName(),
                    appInfo.componentName.getPackageName()+".");
            ComponentKey appKey = new ComponentKey(key, appInfo.user);
            AppInfoGameSpace app = appInfo.gameSpaceApp;
            if (app == null){
                app = new AppInfoGameSpace(appKey, false);
                appInfo.gameSpaceApp = app;
            }
            appInfo.gameSpaceApp.inGameSpace = mGameSpaceAppList.contains(appKey);
        }
    }

    public void onAppInfoChanged(AppInfo appInfo) {
        if (appInfo != null &&
                GAME_SPACE_PACKAGE_NAME.equals(appInfo.componentName.getPackageName())) {
            boolean flag = checkProviderValid(mContext);
            // Work happens only when availability flips: becoming available registers the observer
            // and reloads everything, becoming unavailable unregisters it.
            if (flag != isSupportLoadList()){
                mIsSupportLoadList = flag;
                writeLauncherSupportHideGameSpaceIconIfNeeded(flag);
                if (isSupportLoadList()) {
                    mContext.getContentResolver()
                            .registerContentObserver(URI_APP_LIST, true,this);
                    updateGameSpaceApps();
                    updateGameSpaceDisabledIfNeeded();
                    updateHideGameSpaceAppsIfNeeded();
                    // The update calls above notify only on flips; this also notifies when hiding
                    // was already in effect, because the freshly loaded set may differ.
                    if (shouldHideGameSpaceAppsInLauncher()){
                        notifyChange();
                    }
                } else {
                    mContext.getContentResolver().unregisterContentObserver(this);
                }
            }
        } else {
            updateAllappsGamesSpaceList();
        }
    }

    public void onAppInfoLoaded() {
        Log.d(TAG, "onAppInfoLoaded: isSupportLoadList = " +
                (isSupportLoadList()? "true" :"false"));

        if (!isSupportLoadList()) {
            return;
        }

        updateAllappsGamesSpaceList();
    }

    /**
     * Only the component's package is used, so any activity of a listed package matches for that
     * user.
     */
    public boolean isInGameSpaceApp(ComponentName targetComponent, UserHandle user) {
        if (targetComponent == null || user == null) {
            return false;
        }
        ComponentKey componentKey = new ComponentKey(targetComponent.getPackageName(), user);
        return mGameSpaceAppList.contains(componentKey);
    }

    public boolean isInGameSpacePackage(String targetPackage, UserHandle user) {
        if (targetPackage == null || user == null) {
            return false;
        }
        ComponentKey componentKey = new ComponentKey(targetPackage, user);
        return mGameSpaceAppList.contains(componentKey);
    }

    public boolean shouldHideGameSpaceAppsInLauncher() {
        // Hiding needs both conditions: the game-space component is not disabled and the user's
        // hide setting is on.
        return !mGameSpaceDisabled && mHideGameSpaceAppsInLauncher;
    }

    /**
     * Remove the GameSpace app icons (apps and deep shortcuts) from the workspace
     * when GameSpace apps should be hidden in the launcher.
     * Items showing a promise icon are skipped.
     */
    public void removeGameSpaceIconIfNeeded() {
        if (!isSupportLoadList()) {
            return;
        }
        if (shouldHideGameSpaceAppsInLauncher()) {
            LauncherAppState appState = LauncherAppState.getInstance(mContext);
            boolean needRemove = false;
            ArrayList<ItemInfo> itemToRemovedList = new ArrayList<>();

            // Only WorkspaceItemInfo entries are checked: applications match by their component,
            // deep shortcuts by their shortcut's component, and items still showing a promise icon
            // are left alone.
            for(ItemInfo item : mBgDataModel.itemsIdMap) {
                if (item instanceof  WorkspaceItemInfo) {
                    WorkspaceItemInfo info = (WorkspaceItemInfo) item;
                    if (!info.hasPromiseIconUi()) {
                        if (info.isApplication()) {
                            ComponentName component = info.getComponent();
                            if (isInGameSpaceApp(component, info.user)) {
                                needRemove = true;
                                Log.d(TAG,"remove app in gamepspace, title = " + item.title +
                                        ", componentName = " +
                                        info.getComponent().flattenToString() +
                                        ", user = " + item.user.hashCode());
                            }
                        } else if (info.isDeepShortcut()) {
                            ComponentName component = info.getDeepShortcutComponent();
                            if (isInGameSpaceApp(component, info.user)) {
                                needRemove = true;
                                Log.d(TAG,"remove app in gamepspace, title = " + item.title +
                                        ", componentName = " +
                                        component.flattenToString() +
                                        ", user = " + item.user.hashCode());
                            }
                        }
                        if (needRemove) {
                            itemToRemovedList.add(item);
                        }
                        // Reset for each item so a match on one item is never carried over to the
                        // next.
                        needRemove = false;
                    }
                }
            }
            Log.d(TAG,"removeGameSpaceIconIfNeeded Size = " + itemToRemovedList.size());
            // Matches are collected first and deleted in one call, so itemsIdMap is not changed
            // while it is being walked.
            if (itemToRemovedList.size() > 0) {
                appState.getModel().deleteWorkspaceItems(itemToRemovedList, true);
            }
        }
    }

    /**
     * Runs only from the task posted by trimOrPutIconIfNeeded, after removal, and does nothing
     * unless the simplified launcher preference is on.
     */
    private void putMissIconIfNeeded() {
        if (PreferencesHelper.isSimplifyLauncherEnabled(mContext)) {
            // Put missing app icons into the workspace when the simplified launcher is enabled
            LoaderSimplifyTask.putMissIcon(LauncherAppState.getInstance(mContext),
                    mAllAppsList, mBgDataModel, false,false);
        }
    }

    private boolean isSupportLoadList(){
        return mIsSupportLoadList;
    }

}
