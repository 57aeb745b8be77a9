/*
 * Caches dynamic icon configs per component and user in three in-memory maps, one each for the
 * built-in configs ("none"), the current asset pack and custom configs. A lookup turns an icon
 * style into a pack name, checks the matching map, then the icon provider database, then the
 * built-in raw resource or the asset pack. A miss is stored as a shared empty marker so it is not
 * looked up again. Preload tasks run one after another on the worker looper, write each
 * component's config bytes into the provider, and finally pass the drawable resources they
 * collected to the asset cache.
 */
package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.dynamicicon.DynamicIconConfig;
import net.ixlalor.launcher.dynamicicon.DynamicIconManager;
import net.ixlalor.launcher.util.ComponentKey;

public class DynamicIconConfigCache {

    /**
     * Token passed with every preload post, so all queued preload steps share one token object.
     */
    static final Object PRELOAD_ICON_TOKEN = new Object();

    private static final String TAG = (DynamicIconConfigCache.class.getSimpleName());

    private static final boolean DEBUG = false;
    private static final int INITIAL_ICON_CACHE_CAPACITY = 50;
    /**
     * Marker stored for components with no config; cacheLocked compares by identity, so a cached
     * miss returns null without repeating the database and source lookups.
     */
    private static final DynamicIconConfig EMPTY_DYNAMIC_CONFIG = new DynamicIconConfig("none");

    /**
     * The preload task now running on the worker handler, or null when none runs; a queued task is
     * only started from addPreloadAssetPackTask while this is null.
     */
    private Runnable mPreloadTask;
    /**
     * Configs read from the built-in raw resources, looked up under the pack name "none".
     */
    private final HashMap<ComponentKey, DynamicIconConfig> mOriginalCache =
            new HashMap<ComponentKey, DynamicIconConfig>(INITIAL_ICON_CACHE_CAPACITY);
    /**
     * Holds entries only for the pack that is current at insert time; cleared by changeAssetPack,
     * flush and flushAssetPackIcon.
     */
    private final HashMap<ComponentKey, DynamicIconConfig> mAssetPackCache =
            new HashMap<ComponentKey, DynamicIconConfig>(INITIAL_ICON_CACHE_CAPACITY);
    /**
     * Custom configs only ever come from the database; a miss stays cached as the empty marker
     * until removeCustomIconCache drops it.
     */
    private final HashMap<ComponentKey, DynamicIconConfig> mCustomCache =
            new HashMap<ComponentKey, DynamicIconConfig>(INITIAL_ICON_CACHE_CAPACITY);

    /**
     * Preload tasks waiting to run, taken from the head in the order they were added.
     */
    private ArrayList<Runnable> mPreloadTaskQueue = new ArrayList<Runnable>();
    final Handler mWorkerHandler;
    final UserManagerCompat mUserManager;
    final AssetCache mAssetCache;
    private final Context mContext;

    public DynamicIconConfigCache(Context context, AssetCache cache) {
        mAssetCache = cache;
        mContext = context;
        mWorkerHandler = new Handler(LauncherModel.getWorkerLooper());
        mUserManager = UserManagerCompat.getInstance(mContext);
    }

    /**
     * Returns the dynamic icon config for the item's component.
     */
    public DynamicIconConfig getDynamicIconConfig(WorkspaceItemInfo info, int iconStyle) {
        // The intent's component wins; the target component is used only when the intent has none,
        // and null is returned if neither exists.
        ComponentName componentName = null;
        if (info.getIntent() != null) {
            componentName = info.getIntent().getComponent();
        }
        if (componentName == null && info.getTargetComponent() != null) {
            componentName = info.getTargetComponent();
        }
        if (componentName != null) {
            return getDynamicIconConfig(componentName, info.user, iconStyle);
        }
        return null;
    }

    public DynamicIconConfig getDynamicIconConfig(ComponentName componentName, int iconStyle) {
        return getDynamicIconConfig(componentName, Process.myUserHandle(), iconStyle);
    }

    public DynamicIconConfig getDynamicIconConfig(ComponentName componentName, UserHandle user,
            int iconStyle) {
        String iconPackName;
        // Style 8 means custom, 2 means the current asset pack, and anything else means the
        // built-in configs; for example style 5 maps to "none".
        if (iconStyle == 8) {
            iconPackName = "custom";
        } else if (iconStyle == 2) {
            iconPackName = mAssetCache.getCurrentAssetPackName();
        } else {
            iconPackName = "none";
        }
        return getDynamicIconConfig(componentName, user, iconPackName);
    }

    public DynamicIconConfig getDynamicIconConfig(ComponentName componentName, String assetPackName) {
        return getDynamicIconConfig(componentName, Process.myUserHandle(), assetPackName);
    }

    public DynamicIconConfig getDynamicIconConfig(ComponentName componentName, UserHandle user,
            String assetPackName) {
        return cacheLocked(componentName, user, assetPackName);
    }

    /**
     * Fetches the dynamic icon config for the component from the cache, the db or its source,
     * and caches it. Returns null if no valid config is found.
     */
    private synchronized DynamicIconConfig cacheLocked(ComponentName componentName,
            UserHandle user, String assetPackName) {

        ComponentKey cacheKey = new ComponentKey(componentName, user);

        DynamicIconConfig iconInfo = null;

        // A named pack that is not the current one has no map, so iconInfo stays null and every
        // call for it goes to the database or the pack again.
        if ("none".equals(assetPackName)) {
            iconInfo = mOriginalCache.get(cacheKey);
        } else if ("custom".equals(assetPackName)) {
            iconInfo = mCustomCache.get(cacheKey);
        } else if (assetPackName != null
                && assetPackName.equals(mAssetCache.getCurrentAssetPackName())) {
            iconInfo = mAssetPackCache.get(cacheKey);
        } else if (assetPackName == null) {
            return null;
        }

        // The database row is tried before any source. A database hit is not put into any map, so
        // the next call queries the provider again.
        if (iconInfo == null) {
            iconInfo = new DynamicIconConfig(assetPackName);
            if (!getConfigFromDB(cacheKey, assetPackName, iconInfo)) {
                if ("custom".equals(assetPackName)) {
                    // Custom configs have no source beyond the database, so a database miss is
                    // final.
                    mCustomCache.put(cacheKey, EMPTY_DYNAMIC_CONFIG);
                    return null;
                } else if ("none".equals(assetPackName)) {
                    if (!loadDynamicIconConfigFromOriginal(cacheKey, iconInfo)) {
                        mOriginalCache.put(cacheKey, EMPTY_DYNAMIC_CONFIG);
                        return null;
                    }
                    mOriginalCache.put(cacheKey, iconInfo);
                } else if (loadDynamicIconConfigFromAssetPack(cacheKey, iconInfo, assetPackName)) {
                    // Only the current pack's results are kept in memory; a load for another pack
                    // is returned but not cached.
                    if (assetPackName.equals(mAssetCache.getCurrentAssetPackName())) {
                        mAssetPackCache.put(cacheKey, iconInfo);
                    }
                } else {
                    if (assetPackName.equals(mAssetCache.getCurrentAssetPackName())) {
                        mAssetPackCache.put(cacheKey, EMPTY_DYNAMIC_CONFIG);
                    }
                    return null;
                }
            }
            // Runs only after a fresh load, whether from the database or a source, never on a
            // cached entry.
            DynamicIconManager.verifyConfig(componentName, iconInfo, mAssetCache);
        }
        if (iconInfo == EMPTY_DYNAMIC_CONFIG) {
            return null;
        }

        // A config read from the database is not checked for validity before this point, so this
        // check covers that path.
        if (!iconInfo.isValid()) {
            return null;
        }
        return iconInfo;
    }

    private boolean getConfigFromDB(ComponentKey cacheKey, String assetPackName,
            DynamicIconConfig iconInfo) {
        boolean isSuccess = false;
        if (assetPackName == null) {
            return false;
        }

        String[] projection = new String[] {
                "config"
        };
        // Rows are matched on the flattened component name, the user's serial number and the pack
        // name; only the first row is read.
        String selection = "componentName = ? AND profileId = ? AND assetPackName = ? ";
        String[] selectionArgs = new String[] {
                cacheKey.componentName.flattenToString(),
                Long.toString(mUserManager.getSerialNumberForUser(cacheKey.user)), assetPackName
        };

        Cursor c = mContext.getContentResolver().query(IconProvider.DYNAMIC_ICON_URI,
                projection, selection, selectionArgs, null, null);

        try {
            if (c.moveToFirst()) {
                byte[] config = c.getBlob(0);
                // The config blob is parsed into the caller's iconInfo, so success here means the
                // caller's object has been filled.
                iconInfo.parseConfig(config);
                isSuccess = true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return isSuccess;
    }

    private boolean loadDynamicIconConfigFromOriginal(ComponentKey cacheKey,
            DynamicIconConfig iconInfo) {
        // Only components listed in the default resource map have a built-in config; any other
        // component fails at once.
        if (DynamicIconManager.DYNAMIC_ICON_DEFAULT_RESOURCE_MAP.containsKey(cacheKey.componentName)) {
            InputStream inputStream = null;
            try {
                inputStream = mContext.getResources().openRawResource(
                        DynamicIconManager.DYNAMIC_ICON_DEFAULT_RESOURCE_MAP
                                .get(cacheKey.componentName));
                // A single read of at most 409600 bytes; a result below zero means the stream was
                // already at its end.
                byte[] data = new byte[409600];
                int len = inputStream.read(data);
                inputStream.close();

                if (len < 0) {
                    return false;
                }
                iconInfo.parseConfig(data);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        // Parsing alone does not mean success; the result is whether the parsed config is valid.
        return iconInfo.isValid();
    }

    private boolean loadDynamicIconConfigFromAssetPack(ComponentKey cacheKey,
            DynamicIconConfig iconInfo, String assetPackName) {
        boolean isSuccess = false;
        // If the pack cannot be loaded, the result is false and iconInfo is left unparsed.
        IconPackHelper helper = mAssetCache.loadAssetPack(assetPackName);
        if (helper != null) {
            iconInfo.parseConfig(helper.getDynamicIconForComponentName(cacheKey.componentName));
            isSuccess = iconInfo.isValid();
        }
        return isSuccess;
    }

    /**
     * clear the asset pack icon cache.
     */
    public synchronized void changeAssetPack() {
        // Only memory is cleared; database rows remain, so later lookups for the new pack find
        // them first.
        mAssetPackCache.clear();
    }

    /**
     * clear the asset pack icon cache and its db cache.
     */
    protected synchronized void flushAssetPackIcon(String assetPack) {
        // The memory map is cleared only when the flushed pack is current, but its database rows
        // are deleted in either case.
        if (assetPack != null) {
            if (assetPack.equals(mAssetCache.getCurrentAssetPackName())) {
                mAssetPackCache.clear();
            }
            mContext.getContentResolver().delete(IconProvider.DYNAMIC_ICON_URI,
                    "assetPackName = ?", new String[] {
                        assetPack
                    });
        }
    }

    /**
     * clear the icon cache.
     */
    public synchronized void flush(int flags) {
        // Bit 1 clears the built-in map and bit 2 the asset pack map; for example flush(3) clears
        // both, and the custom map is never cleared here.
        if ((flags & 1) != 0) {
            mOriginalCache.clear();
        }

        if ((flags & 2) != 0) {
            mAssetPackCache.clear();
        }
    }

    public void addPreloadAssetPackTask(String assetPackName) {
        // Preloading always uses the calling process's user, and its serial is stored with every
        // row the task writes.
        final UserHandle userHandle = Process.myUserHandle();
        final long userSerial = mUserManager.getSerialNumberForUser(userHandle);
        mContext.getPackageManager();

        // Every task walks the same app list, sDefaultNeedRefreshApps, for its pack.
        PreloadIconTask task = new PreloadIconTask(assetPackName, userSerial,
                DynamicIconManager.sDefaultNeedRefreshApps);

        mPreloadTaskQueue.add(task);

        // On the worker, the queue head starts only if no task is running; otherwise the running
        // task reaches this entry through scheduleNextTask.
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPreloadTask == null) {
                    mPreloadTask = mPreloadTaskQueue.remove(0);
                    ((PreloadIconTask) mPreloadTask).scheduleNext();
                }
            }
        });

    }

    public void checkAndPreloadAllTask() {
        // The done flag is set on the worker right after preloadAllAssetPackTask posts its own
        // runnable, before that runnable queues any tasks.
        if (!mAssetCache.isPreloadCache(DynamicIconConfigCache.class)) {
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    preloadAllAssetPackTask();
                    mAssetCache.setPreloadCache(DynamicIconConfigCache.class, true);

                }
            });
        }
    }

    public void preloadAllAssetPackTask() {

        mWorkerHandler.post(new Runnable() {

            @Override
            public void run() {
                // Built-in configs are queued first, then the current pack, then every pack in the
                // list, so the current pack can be queued twice.
                addPreloadAssetPackTask("none");

                // make sure current asset pack first add to queue.
                String assetPackName;
                assetPackName = mAssetCache.getCurrentAssetPackName();

                addPreloadAssetPackTask(assetPackName);

                CharSequence[][] packList = IconPackHelper.getIconPackList(mContext, false);
                // Index 1 of the list is read as the packs' package names, which are used as pack
                // names.
                CharSequence[] packPkgNames = packList[1];
                for (int i = 0; i < packPkgNames.length; i++) {
                    addPreloadAssetPackTask(String.valueOf(packPkgNames[i]));
                }
            }
        });

    }

    public synchronized void removeCustomIconCache(ComponentName cn, UserHandle user) {
        final ComponentKey cacheKey = new ComponentKey(cn, user);
        // After removal the next custom lookup reads the database again instead of returning the
        // cached miss.
        mCustomCache.remove(cacheKey);
    }

    /**
     * Handles one component per run and posts itself again until its stack is empty, then hands
     * the collected resources to the asset cache and starts the next queued task.
     */
    class PreloadIconTask implements Runnable {

        private final String mAssetPackName;
        private final long mUserSerial;
        private final Stack<ComponentName> mApps;
        /**
         * Drawable resource names gathered from every valid config; handed to the asset cache in
         * one call when the stack is empty.
         */
        private final HashSet<String> mResources;
        /**
         * Makes sure the drawable preload runs once even if run is called again after the stack is
         * empty.
         */
        private boolean mFinish;

        PreloadIconTask(String assetPackName, long userSerial,
                ComponentName[] apps) {
            mAssetPackName = assetPackName;
            mUserSerial = userSerial;
            mApps = new Stack<ComponentName>();
            mResources = new HashSet<String>();

            // Components go onto a stack, so they are handled in the reverse order of the array.
            for (int i = 0; i < apps.length; i++) {
                mApps.add(apps[i]);
            }
            mFinish = false;
        }

        @Override
        public void run() {
            if (!mApps.isEmpty()) {
                ComponentName componentName = mApps.pop();
                DynamicIconConfig iconInfo = new DynamicIconConfig(mAssetPackName);
                byte[] config = null;
                if ("none".equals(mAssetPackName)) {
                    InputStream inputStream = mContext.getResources().openRawResource(
                            DynamicIconManager.DYNAMIC_ICON_DEFAULT_RESOURCE_MAP
                                    .get(componentName));
                    config = new byte[409600];

                    try {
                        int len = inputStream.read(config);
                        inputStream.close();
                        if (len < 0) {
                            scheduleNext();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    iconInfo.parseConfig(config);
                    DynamicIconManager.verifyConfig(componentName, iconInfo, mAssetCache);
                } else {
                    // For a named pack a config is used only if the pack has a dynamic icon
                    // resource id for the component; otherwise config stays null and nothing is
                    // written.
                    IconPackHelper helper = mAssetCache.loadAssetPack(mAssetPackName);
                    int iconResId = 0;
                    if (helper != null) {
                        iconResId = helper.getResourceIdForComponentNameDynamicIcon(componentName);
                        if (iconResId != 0) {
                            iconInfo.parseConfig(helper.getDynamicIconForComponentName(componentName));
                            // The stored bytes come from the pack's resource id, while iconInfo is
                            // parsed from the component lookup and serves only to check validity
                            // and collect resources.
                            config = helper.getDynamicIconByte(iconResId);
                        }
                    }
                }

                // Only valid configs with bytes get a row; this blob is what getConfigFromDB later
                // parses for the same component, user and pack.
                if (config != null && iconInfo.isValid()) {
                    mResources.addAll(iconInfo.getAllDrawableResource());

                    ContentValues values = new ContentValues();
                    values.put("profileId", mUserSerial);
                    values.put("componentName", componentName.flattenToString());
                    values.put("assetPackName", mAssetPackName);
                    values.put("config", config);
                    mContext.getContentResolver().insert(IconProvider.DYNAMIC_ICON_URI, values);
                }
                // Posting the next component as a separate message lets other work on the worker
                // looper run between components.
                scheduleNext();
            } else {
                if (!mFinish) {
                    mFinish = true;
                    mAssetCache.preloadDynamicIconDrawable(mResources, mAssetPackName);
                }
                scheduleNextTask();
            }
        }

        public void scheduleNext() {
            // Posted one millisecond ahead with the shared preload token.
            mWorkerHandler.postAtTime(this, PRELOAD_ICON_TOKEN, SystemClock.uptimeMillis() + 1);
        }

        public void scheduleNextTask() {
            // Takes the next queued task; setting null when the queue is empty marks the worker
            // idle so the next addPreloadAssetPackTask starts a task again.
            if (mPreloadTaskQueue.size() > 0) {
                mPreloadTask = mPreloadTaskQueue.remove(0);
                mWorkerHandler.postAtTime(mPreloadTask,
                        PRELOAD_ICON_TOKEN, SystemClock.uptimeMillis() + 1);
            } else {
                mPreloadTask = null;
            }
        }
    }
}
