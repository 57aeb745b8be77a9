package net.ixlalor.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.util.Log;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import net.ixlalor.launcher.apptag.AppTagManager;
import net.ixlalor.launcher.category.AppCategoryManager;
import net.ixlalor.launcher.customization.IconPackSelectorBaseFragment;
import net.ixlalor.launcher.model.NewInstallModel;
import net.ixlalor.launcher.model.NewInstallTagModel;
import net.ixlalor.launcher.model.RecentSearchAppModel;
import net.ixlalor.launcher.model.SuggestionAppsModel;
import net.ixlalor.launcher.recommendfolder.RecommendFolderInfo;

import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.model.BaseModelUpdateTask;
import net.ixlalor.launcher.model.BgDataModel;
import net.ixlalor.launcher.model.RemoveWorkspaceItemsTask;
import net.ixlalor.launcher.model.SdCardAvailableReceiver;
import net.ixlalor.launcher.model.gamespace.GameSpaceModel;
import net.ixlalor.launcher.model.ShortcutsChangedTask;
import net.ixlalor.launcher.model.UserLockStateChangedTask;
import net.ixlalor.launcher.util.ItemInfoMatcher;
import net.ixlalor.launcher.util.MultiHashMap;
import net.ixlalor.launcher.util.PackageManagerHelper;
import net.ixlalor.launcher.opshortcut.OneplusShortcutManager;
import net.ixlalor.launcher.provider.RestoreDbTask;
import net.ixlalor.launcher.quickpage.data.GridItemProvider;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.IntArray;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.widget.OneplusTransitionDrawable;

/**
 * Keeps the in-memory state of the home screen: loads it from {@link LauncherProvider} and the
 * installed apps on the loader thread, keeps it up to date when packages come and go, and binds it
 * to the {@link Callbacks} (the Launcher) on the main thread.
 */
public class LauncherModel extends BroadcastReceiver {

    private static final String TAG = "Launcher.Model";

    public interface Callbacks {
        void startBinding();

        void bindScreens(IntArray orderedScreenIds);

        void bindItems(List<ItemInfo> items);

        void bindWorkspaceItemsChanged(List<WorkspaceItemInfo> updated);

        /** How many deep shortcuts each activity has, for the icons' popups. */
        void bindDeepShortcutMap(HashMap<ComponentKey, Integer> deepShortcutMap);

        /** The items that match have left the home screen. */
        void bindWorkspaceComponentsRemoved(ItemInfoMatcher matcher);

        void finishBindingItems();

        /** The installed apps, for the all-apps panel. */
        void bindAllApplications(ArrayList<AppInfo> apps);
    }

    private final LauncherAppState mApp;
    private final IconCache mIconCache;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    public final AllAppsList mBgAllAppsList = new AllAppsList();
    private final BgDataModel mBgDataModel = new BgDataModel();
    private WeakReference<Callbacks> mCallbacks;

    private volatile boolean mModelLoaded;
    private OneplusShortcutManager mOneplusShortcutManager;
    private Stats mStats;
    private volatile List<ItemInfo> mLoadedItems = new ArrayList<>();
    private AppCategoryManager mAppCategoryManager;
    private RecentSearchAppModel mRecentSearchAppModel;
    private SuggestionAppsModel mSuggestionAppsModel;
    private NewInstallModel mBgNewInstallModel;
    private AppTagManager mAppTagManager;
    private NewInstallTagModel mNewInstallTagModel;
    /** The apps game space holds, which the home screen leaves out when game space says so. */
    private final GameSpaceModel mGameSpaceModel;
    private IconPackSelectorBaseFragment.UpdateIconPackCallback mUpdateIconPackCallback;
    /** An icon-pack change waits for the next bind; read and written on the main thread. */
    private boolean mIconPackChanged;

    LauncherModel(LauncherAppState app, IconCache iconCache) {
        mApp = app;
        mIconCache = iconCache;
        mGameSpaceModel = new GameSpaceModel(app.getContext(), mBgAllAppsList, mBgDataModel,
                new Handler(TaskWorkerManager.get().getModelTaskWorker().getLooper()));
        // After a restore, the next load of the stats and of the toolbox runs its restore pass.
        if (RestoreDbTask.isPending(app.getContext())) {
            Stats.performRestore();
            GridItemProvider.performRestore();
            RestoreDbTask.setPending(app.getContext(), false);
        }
    }

    public void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<>(callbacks);
    }

    /** The launcher the model binds to, null when none is. */
    public Callbacks getCallbacks() {
        return mCallbacks == null ? null : mCallbacks.get();
    }

    public GameSpaceModel getGameSpaceModel() {
        return mGameSpaceModel;
    }

    /** The items leave the home screen and the database (before the model has loaded too). */
    public void deleteWorkspaceItems(List<ItemInfo> items, boolean ignoreModelLoaded) {
        enqueueModelUpdateTask(new RemoveWorkspaceItemsTask(items, ignoreModelLoaded));
    }

    /** Runs the change on the model's thread, after what is already queued there. */
    public void enqueueModelUpdateTask(BaseModelUpdateTask task) {
        task.init(mApp, this, mBgDataModel, getNewInstallTagModel(), mBgAllAppsList);
        TaskWorkerManager.get().getModelTaskWorker().post(task);
    }

    /** The packages were removed for the user: their items leave the home screen and the drawer. */
    public void onPackagesRemoved(UserHandle user, String... packages) {
        HashSet<String> removed = new HashSet<>(java.util.Arrays.asList(packages));
        ArrayList<ItemInfo> items = new ArrayList<>();
        synchronized (mBgDataModel) {
            for (ItemInfo item : mBgDataModel.itemsIdMap) {
                ComponentName cn = item.getTargetComponent();
                if (cn != null && removed.contains(cn.getPackageName()) && user.equals(item.user)) {
                    items.add(item);
                }
            }
        }
        enqueueModelUpdateTask(new RemoveWorkspaceItemsTask(items, false));
        mUiHandler.post(() -> {
            ArrayList<AppInfo> apps = new ArrayList<>();
            for (AppInfo app : mBgAllAppsList.data) {
                if (!removed.contains(app.getPkgName()) || !user.equals(app.user)) {
                    apps.add(app);
                }
            }
            mBgAllAppsList.replaceAll(apps);
            Callbacks callbacks = getCallbacks();
            if (callbacks != null) {
                callbacks.bindAllApplications(apps);
            }
        });
    }

    /**
     * The packages are not there for now (on a storage that is not mounted): their items stay,
     * shown as not available, to come back when the packages do.
     */
    public void onPackagesUnavailable(String[] packages, UserHandle user, boolean replacing) {
        HashSet<String> unavailable = new HashSet<>(java.util.Arrays.asList(packages));
        ArrayList<WorkspaceItemInfo> updated = new ArrayList<>();
        synchronized (mBgDataModel) {
            for (ItemInfo item : mBgDataModel.itemsIdMap) {
                ComponentName cn = item.getTargetComponent();
                if (item instanceof WorkspaceItemInfo && cn != null
                        && unavailable.contains(cn.getPackageName()) && user.equals(item.user)) {
                    ((WorkspaceItemInfo) item).runtimeStatusFlags |=
                            ItemInfoWithIcon.FLAG_DISABLED_NOT_AVAILABLE;
                    updated.add((WorkspaceItemInfo) item);
                }
            }
        }
        mUiHandler.post(() -> {
            Callbacks callbacks = getCallbacks();
            if (callbacks != null && !updated.isEmpty()) {
                callbacks.bindWorkspaceItemsChanged(updated);
            }
        });
    }

    /** The launcher's own shortcuts, read from its resources the first time they are asked for. */
    public synchronized OneplusShortcutManager getOneplusShortcutManager() {
        if (mOneplusShortcutManager == null) {
            mOneplusShortcutManager = new OneplusShortcutManager(mApp.getContext());
        }
        return mOneplusShortcutManager;
    }

    /** How often each app and shortcut was launched (the Shelf's frequent apps), loaded on the loader thread. */
    public synchronized Stats getStats() {
        if (mStats == null) {
            mStats = new Stats(mApp.getContext());
            runOnWorkerThread(mStats::loadStats);
        }
        return mStats;
    }

    /** The categories of the installed apps, for the drawer's tags. */
    public synchronized AppCategoryManager getAppCategoryManager() {
        if (mAppCategoryManager == null) {
            mAppCategoryManager = new AppCategoryManager(mApp.getContext());
        }
        return mAppCategoryManager;
    }

    /** The apps launched from the drawer's search, rebuilt when their table changes. */
    public synchronized RecentSearchAppModel getRecentSearchAppModel() {
        if (mRecentSearchAppModel == null) {
            mRecentSearchAppModel = new RecentSearchAppModel(mApp.getContext(), mBgAllAppsList, mUiHandler);
        }
        return mRecentSearchAppModel;
    }

    public synchronized SuggestionAppsModel getSuggestionAppModel() {
        if (mSuggestionAppsModel == null) {
            mSuggestionAppsModel = new SuggestionAppsModel(mApp.getContext());
        }
        return mSuggestionAppsModel;
    }

    /** The apps installed lately, marked as new until they are past due. */
    public synchronized NewInstallModel getBgNewInstallModel() {
        if (mBgNewInstallModel == null) {
            mBgNewInstallModel = new NewInstallModel(mApp.getContext());
        }
        return mBgNewInstallModel;
    }

    /**
     * The drawer's tags, fed by the categories, the recent searches, the new installs and the
     * installed apps.
     */
    public synchronized AppTagManager getAppTagManager() {
        if (mAppTagManager == null) {
            mAppTagManager = new AppTagManager(mApp.getContext(), mBgAllAppsList,
                    new Handler(TaskWorkerManager.get().getModelTaskWorker().getLooper()));
            getAppCategoryManager().registerCategoryUpdateCallback(mAppTagManager);
            getRecentSearchAppModel().registerRecentSearchAppsChangeCallback(mAppTagManager);
            getNewInstallTagModel().addOnChangeListener(mAppTagManager);
            if (mModelLoaded) {
                onAllAppsLoadedForTags();
            }
        }
        return mAppTagManager;
    }

    /** The new-install tags of the apps, as the new installs change. */
    public synchronized NewInstallTagModel getNewInstallTagModel() {
        if (mNewInstallTagModel == null) {
            mNewInstallTagModel = new NewInstallTagModel(getBgNewInstallModel());
        }
        return mNewInstallTagModel;
    }

    /** The tags' sources read the apps just loaded: their recent searches and their categories. */
    private void onAllAppsLoadedForTags() {
        mAppTagManager.onAllappsLoadedComplete();
        getRecentSearchAppModel().updateRecentSearchAppList();
        HashSet<String> packages = new HashSet<>();
        for (AppInfo app : mBgAllAppsList.data) {
            packages.add(app.componentName.getPackageName());
        }
        getAppCategoryManager().queryPackageCategory(packages);
    }

    /** The loaded items whose app is still to come back (restored from a backup). */
    public List<WorkspaceItemInfo> getRestoredShortcutInfoList() {
        List<WorkspaceItemInfo> restored = new ArrayList<>();
        for (ItemInfo item : mLoadedItems) {
            if (item instanceof WorkspaceItemInfo && ((WorkspaceItemInfo) item).isPromise()) {
                restored.add((WorkspaceItemInfo) item);
            }
        }
        return restored;
    }

    /** The home screen as last loaded; read it on the loader thread. */
    public BgDataModel getDataModel() {
        return mBgDataModel;
    }

    /**
     * The icon pack changed (the icon cache was flushed for it): the items are loaded again with
     * the pack's icons and bound. With cleanFolderBackground the folder background is made again
     * too. notifyImmediately: the caller needs it at once; the reload is queued now either way.
     */
    public void notifyIconpackChanged(boolean cleanFolderBackground, boolean notifyImmediately) {
        runOnWorkerThread(() -> {
            // The picker previews the pack it wrote as current until that pack is saved too.
            AssetCache assetCache = mApp.getAssetCache();
            // The pack state is read once the user's storage is unlocked; before that no pack applies.
            if (!assetCache.initIconPackAsset(true)) {
                return;
            }
            SharedPreferences prefs = mApp.getContext().getSharedPreferences(
                    "icon_pack_shared_preferences", Context.MODE_PRIVATE);
            String current = prefs.getString("current_icon_pack", null);
            if (current != null && !current.equals(prefs.getString("icon_pack_saved", null))) {
                assetCache.usingPreviewIconpack();
            } else {
                assetCache.clearPreviewIconpack();
            }
            assetCache.changeAssetPack();
            if (cleanFolderBackground) {
                mIconCache.clearFolderIconBackgroundCache();
            }
        });
        mIconPackChanged = true;
        forceReload();
    }

    /** The icon-pack picker to tell once the items were bound again with a changed pack, or null. */
    public void setUpdateIconPackCallback(IconPackSelectorBaseFragment.UpdateIconPackCallback callback) {
        mUpdateIconPackCallback = callback;
    }

    /** The user gave the app another icon or label: its items are loaded again and bound. */
    public void notifyCustomIconChanged(ComponentName component, UserHandle user) {
        mIconCache.remove(component, user);
        forceReload();
    }

    /** The looper of the loader thread. */
    public static Looper getWorkerLooper() {
        return TaskWorkerManager.get().getModelTaskWorker().getLooper();
    }

    /**
     * Gives the loaded items of these components the dynamic icon now in the icon cache and binds
     * them again (the transition drawables are the icons' change animations, null for none).
     */
    public void updateDynamicIconInfo(HashMap<ComponentName, OneplusTransitionDrawable> icons) {
        ArrayList<WorkspaceItemInfo> changed = new ArrayList<>();
        List<ItemInfo> loaded = mLoadedItems;
        ArrayList<ItemInfo> all = new ArrayList<>(loaded);
        for (ItemInfo item : loaded) {
            if (item instanceof FolderInfo) {
                all.addAll(((FolderInfo) item).contents);
            }
        }
        for (ItemInfo item : all) {
            ComponentName cn = item.getTargetComponent();
            if (item instanceof WorkspaceItemInfo && cn != null && icons.containsKey(cn)) {
                WorkspaceItemInfo info = (WorkspaceItemInfo) item;
                info.applyFrom(mIconCache.getIcon(cn, info.user, false, false));
                changed.add(info);
            }
        }
        Callbacks callbacks = mCallbacks == null ? null : mCallbacks.get();
        if (callbacks != null && !changed.isEmpty()) {
            mUiHandler.post(() -> callbacks.bindWorkspaceItemsChanged(changed));
        }
    }

    /** Runs the task on the loader thread, after the work already queued there. */
    public static void runOnWorkerThread(Runnable task) {
        TaskWorkerManager.get().getModelTaskWorker().post(task);
    }

    public boolean isModelLoaded() {
        return mModelLoaded;
    }

    /** The installed apps as last loaded. */
    public AllAppsList getAllAppsList() {
        return mBgAllAppsList;
    }

    /** Loads the home screen on the loader thread and binds it when done. */
    public void startLoader() {
        TaskWorkerManager.get().getModelTaskWorker().post(this::loadAndBind);
    }

    /** Drops what is loaded and loads again, as after an outside change of the database. */
    public void forceReload() {
        mModelLoaded = false;
        startLoader();
    }

    /** The shortcuts the package publishes for the user changed: its shortcut items follow. */
    public void onShortcutsChanged(String packageName, List<ShortcutInfo> shortcuts,
            UserHandle user) {
        enqueueModelUpdateTask(new ShortcutsChangedTask(packageName, shortcuts, user, true));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MANAGED_PROFILE_UNLOCKED.equals(action)
                || Intent.ACTION_MANAGED_PROFILE_AVAILABLE.equals(action)
                || Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE.equals(action)) {
            // The user's shortcuts are enabled or disabled with its lock state.
            UserHandle user = intent.getParcelableExtra(Intent.EXTRA_USER);
            if (user != null) {
                enqueueModelUpdateTask(new UserLockStateChangedTask(user));
            }
            return;
        }
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // An update; the ACTION_PACKAGE_ADDED that follows reloads it.
            return;
        }
        Log.d(TAG, "onReceive: " + action + " " + packageName);
        mIconCache.removeIconsForPkg(packageName, android.os.Process.myUserHandle());
        forceReload();
    }

    private void loadAndBind() {
        Context context = mApp.getContext();
        ContentResolver cr = context.getContentResolver();
        PackageManager pm = context.getPackageManager();
        InvariantDeviceProfile idp = mApp.getInvariantDeviceProfile();

        LauncherSettings.Settings.call(cr, LauncherSettings.Settings.METHOD_LOAD_DEFAULT_FAVORITES);

        ArrayList<ItemInfo> items = new ArrayList<>();
        HashSet<ComponentKey> present = new HashSet<>();
        ArrayList<Integer> removed = new ArrayList<>();
        SparseArray<FolderInfo> folders = new SparseArray<>();
        ArrayList<WorkspaceItemInfo> folderItems = new ArrayList<>();
        PackageManagerHelper pmHelper = new PackageManagerHelper(context);
        MultiHashMap<UserHandle, String> pendingPackages = new MultiHashMap<>();
        try (Cursor c = cr.query(Favorites.CONTENT_URI, null, null, null, null)) {
            int idIndex = c.getColumnIndexOrThrow(Favorites._ID);
            int intentIndex = c.getColumnIndexOrThrow(Favorites.INTENT);
            int typeIndex = c.getColumnIndexOrThrow(Favorites.ITEM_TYPE);
            int containerIndex = c.getColumnIndexOrThrow(Favorites.CONTAINER);
            int screenIndex = c.getColumnIndexOrThrow(Favorites.SCREEN);
            int cellXIndex = c.getColumnIndexOrThrow(Favorites.CELLX);
            int cellYIndex = c.getColumnIndexOrThrow(Favorites.CELLY);
            int titleIndex = c.getColumnIndexOrThrow(Favorites.TITLE);
            int spanXIndex = c.getColumnIndexOrThrow(Favorites.SPANX);
            int spanYIndex = c.getColumnIndexOrThrow(Favorites.SPANY);
            int appWidgetIdIndex = c.getColumnIndexOrThrow(Favorites.APPWIDGET_ID);
            int appWidgetProviderIndex = c.getColumnIndexOrThrow(Favorites.APPWIDGET_PROVIDER);
            while (c.moveToNext()) {
                int type = c.getInt(typeIndex);
                if (type == Favorites.ITEM_TYPE_APPWIDGET) {
                    // A widget takes its cells on its page; the Launcher binds it to its provider.
                    LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(c.getInt(appWidgetIdIndex),
                            ComponentName.unflattenFromString(c.getString(appWidgetProviderIndex)));
                    widget.id = c.getInt(idIndex);
                    widget.container = c.getInt(containerIndex);
                    widget.screenId = c.getInt(screenIndex);
                    widget.cellX = c.getInt(cellXIndex);
                    widget.cellY = c.getInt(cellYIndex);
                    widget.spanX = c.getInt(spanXIndex);
                    widget.spanY = c.getInt(spanYIndex);
                    items.add(widget);
                    continue;
                }
                if (type == Favorites.ITEM_TYPE_FOLDER
                        || type == RecommendFolderInfo.ITEM_TYPE_RECOMMEND_FOLDER) {
                    FolderInfo folder = type == Favorites.ITEM_TYPE_FOLDER
                            ? new FolderInfo() : new RecommendFolderInfo();
                    folder.id = c.getInt(idIndex);
                    folder.container = c.getInt(containerIndex);
                    folder.screenId = c.getInt(screenIndex);
                    folder.cellX = c.getInt(cellXIndex);
                    folder.cellY = c.getInt(cellYIndex);
                    folder.title = c.getString(titleIndex);
                    folders.put(folder.id, folder);
                    continue;
                }
                if (type != Favorites.ITEM_TYPE_APPLICATION) {
                    continue;
                }
                WorkspaceItemInfo info = new WorkspaceItemInfo();
                info.itemType = type;
                info.id = c.getInt(idIndex);
                info.container = c.getInt(containerIndex);
                info.screenId = c.getInt(screenIndex);
                info.cellX = c.getInt(cellXIndex);
                info.cellY = c.getInt(cellYIndex);
                try {
                    info.intent = Intent.parseUri(c.getString(intentIndex), 0);
                } catch (URISyntaxException e) {
                    removed.add(info.id);
                    continue;
                }
                ComponentName cn = info.getTargetComponent();
                ComponentKey key = cn == null ? null : new ComponentKey(cn, info.user);
                if (key != null && pm.resolveActivity(info.intent, 0) == null
                        && pmHelper.isAppOnSdcard(cn.getPackageName(), info.user)
                        && present.add(key)) {
                    // The app is on a storage that is not mounted: its icon stays, not available,
                    // and the packages are sorted out once the device has booted.
                    info.runtimeStatusFlags |= ItemInfoWithIcon.FLAG_DISABLED_NOT_AVAILABLE;
                    pendingPackages.addToList(info.user, cn.getPackageName());
                } else if (key == null || pm.resolveActivity(info.intent, 0) == null
                        || !present.add(key)) {
                    // An app that is gone, or a second icon of the same app, is removed.
                    removed.add(info.id);
                    continue;
                }
                mIconCache.getTitleAndIcon(info, false);
                if (info.container >= 0) {
                    // Inside the folder whose id is the container; a folder's apps are in the order
                    // of their cells.
                    folderItems.add(info);
                } else {
                    items.add(info);
                }
            }
        }
        folderItems.sort((a, b) -> a.cellY != b.cellY ? a.cellY - b.cellY : a.cellX - b.cellX);
        for (WorkspaceItemInfo info : folderItems) {
            FolderInfo folder = folders.get(info.container);
            if (folder == null) {
                removed.add(info.id);
            } else {
                folder.add(info);
            }
        }
        for (int i = 0; i < folders.size(); i++) {
            FolderInfo folder = folders.valueAt(i);
            // A folder whose apps are all gone is removed with them; the recommended folder
            // stays for its suggestions.
            if (folder.contents.isEmpty() && !(folder instanceof RecommendFolderInfo)) {
                removed.add(folder.id);
            } else {
                items.add(folder);
            }
        }
        for (int id : removed) {
            cr.delete(Favorites.getContentUri(id), null, null);
        }
        if (!pendingPackages.isEmpty()) {
            context.registerReceiver(new SdCardAvailableReceiver(mApp, pendingPackages),
                    new android.content.IntentFilter(Intent.ACTION_BOOT_COMPLETED), null,
                    new Handler(TaskWorkerManager.get().getModelTaskWorker().getLooper()));
        }

        IntArray screens = new IntArray();
        for (ItemInfo item : items) {
            if (item.container == Favorites.CONTAINER_DESKTOP && !screens.contains(item.screenId)) {
                screens.add(item.screenId);
            }
        }
        int[] sorted = screens.toArray();
        java.util.Arrays.sort(sorted);
        screens.clear();
        for (int s : sorted) {
            screens.add(s);
        }
        if (screens.isEmpty()) {
            screens.add(0);
        }

        // The apps the user keeps in the hidden space.
        HashMap<ComponentKey, AppInfoHidden> hiddenApps = new HashMap<>();
        AppDBHelperHidden hiddenDb = new AppDBHelperHidden(context);
        try (Cursor c = hiddenDb.getReadableDatabase().query(
                AppProviderHidden.TABLE_NAME, null, null, null, null, null, null)) {
            int keyIndex = c.getColumnIndexOrThrow(AppProviderHidden.HiddenApp.COMPONENT_KEY);
            int hiddenIndex = c.getColumnIndexOrThrow(AppProviderHidden.HiddenApp.HIDDEN);
            while (c.moveToNext()) {
                ComponentKey key = new ComponentKey(context, c.getString(keyIndex));
                hiddenApps.put(key, new AppInfoHidden(key, c.getInt(hiddenIndex) != 0));
            }
        } finally {
            hiddenDb.close();
        }

        // Each installed app that has no icon yet gets one in the first free cell of the pages.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(main, 0);
        ArrayList<AppInfo> allApps = new ArrayList<>();
        for (ResolveInfo ri : apps) {
            ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            if (cn.getPackageName().equals(context.getPackageName())) {
                continue;
            }
            ComponentKey key = new ComponentKey(cn, android.os.Process.myUserHandle());
            AppInfo listed = new AppInfo(ri.activityInfo, key.user, ri.loadLabel(pm));
            mIconCache.getTitleAndIcon(listed, false);
            listed.hiddenAppInfo = hiddenApps.get(key);
            listed.hidden = listed.hiddenAppInfo != null && listed.hiddenAppInfo.hidden;
            allApps.add(listed);
            if (present.contains(key)) {
                continue;
            }
            // Game space keeps the icons of its games off the home screen when it says so.
            if (mGameSpaceModel.shouldHideGameSpaceAppsInLauncher()
                    && mGameSpaceModel.isInGameSpaceApp(cn, key.user)) {
                continue;
            }
            AppInfo app = new AppInfo(ri.activityInfo, key.user, ri.loadLabel(pm));
            WorkspaceItemInfo info = app.makeWorkspaceItem();
            info.container = Favorites.CONTAINER_DESKTOP;
            findSpace(items, screens, idp, info);
            ContentValues values = new ContentValues();
            info.onAddToDatabase(values);
            android.net.Uri uri = cr.insert(Favorites.CONTENT_URI, values);
            info.id = uri == null ? ItemInfo.NO_ID : Integer.parseInt(uri.getLastPathSegment());
            mIconCache.getTitleAndIcon(info, false);
            items.add(info);
            present.add(key);
        }

        mLoadedItems = items;
        synchronized (mBgDataModel) {
            mBgDataModel.itemsIdMap.clear();
            mBgDataModel.itemsIdMap.addAll(items);
            mBgDataModel.workspaceItems.clear();
            mBgDataModel.appWidgets.clear();
            for (ItemInfo item : items) {
                if (item instanceof LauncherAppWidgetInfo) {
                    mBgDataModel.appWidgets.add((LauncherAppWidgetInfo) item);
                } else {
                    mBgDataModel.workspaceItems.add(item);
                }
            }
            mBgDataModel.folders.clear();
            for (int i = 0; i < folders.size(); i++) {
                mBgDataModel.itemsIdMap.addAll(folders.valueAt(i).contents);
                if (!folders.valueAt(i).contents.isEmpty()) {
                    mBgDataModel.folders.add(folders.valueAt(i));
                }
            }
        }
        mUiHandler.post(() -> {
            mModelLoaded = true;
            mBgAllAppsList.replaceAll(allApps);
            mGameSpaceModel.onAppInfoLoaded();
            if (mAppTagManager != null) {
                onAllAppsLoadedForTags();
            }
            bind(items, screens);
            if (mIconPackChanged) {
                mIconPackChanged = false;
                if (mUpdateIconPackCallback != null) {
                    mUpdateIconPackCallback.onIconPackApplyEnd();
                }
            }
        });
    }

    /** Puts the item in the first free cell of the pages, adding a page when all are full. */
    private static void findSpace(List<ItemInfo> items, IntArray screens, InvariantDeviceProfile idp,
                                  ItemInfo info) {
        for (int i = 0; i < screens.size(); i++) {
            int screenId = screens.get(i);
            boolean[][] occupied = new boolean[idp.numColumns][idp.numRows];
            for (ItemInfo item : items) {
                if (item.container == Favorites.CONTAINER_DESKTOP && item.screenId == screenId) {
                    for (int x = item.cellX; x < item.cellX + item.spanX && x < idp.numColumns; x++) {
                        for (int y = item.cellY; y < item.cellY + item.spanY && y < idp.numRows; y++) {
                            if (x >= 0 && y >= 0) {
                                occupied[x][y] = true;
                            }
                        }
                    }
                }
            }
            for (int y = 0; y < idp.numRows; y++) {
                for (int x = 0; x < idp.numColumns; x++) {
                    if (!occupied[x][y]) {
                        info.screenId = screenId;
                        info.cellX = x;
                        info.cellY = y;
                        return;
                    }
                }
            }
        }
        int newScreen = screens.get(screens.size() - 1) + 1;
        screens.add(newScreen);
        info.screenId = newScreen;
        info.cellX = 0;
        info.cellY = 0;
    }

    private void bind(List<ItemInfo> items, IntArray screens) {
        Callbacks callbacks = mCallbacks == null ? null : mCallbacks.get();
        if (callbacks == null) {
            return;
        }
        callbacks.startBinding();
        callbacks.bindScreens(screens);
        callbacks.bindItems(items);
        callbacks.finishBindingItems();
        callbacks.bindAllApplications(new ArrayList<>(mBgAllAppsList.data));
    }
}
