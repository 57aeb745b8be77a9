/*
 * Keeps an in-memory map from app package names to category entries and from category ids to their
 * package sets, filled on one background looper thread from a local database helper and refreshed
 * from an offline database helper or a content-provider helper, whichever reports the newer
 * timestamp. The constructor queues init() on that thread, and the query, package-change and
 * provider-check paths also run their work there. After each lookup, updateResult merges newer
 * entries into the internal maps and marks changed packages dirty, and updateLocalDBData writes
 * the dirty ones back. Sorted snapshot copies of the maps are then rebuilt and handed to
 * registered callbacks on the UI thread. A small SharedPreferences file records whether category
 * ranks were initialized and which provider timestamp was last merged.
 */
package net.ixlalor.launcher.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.category.room.local.AppCategoryEntity;
import net.ixlalor.launcher.category.room.local.CategoryEntity;
import net.ixlalor.launcher.util.TaskWorkerManager;

/**
 * Manage the app categories information loaded from local database, offline database and
 * AppCategoryProvider.
 */

public class AppCategoryManager {

    private final String TAG = AppCategoryManager.class.getSimpleName();

    /**
     * Name of the private SharedPreferences file opened in the constructor that holds the
     * preference keys below.
     */
    public static final String APP_CATEGORY_MANAGER_PREFERENCE = "category";

    /**
     * Boolean key; once true, init() no longer reassigns ranks to the stored categories.
     */
    public static final String PREFERENCE_KEY_ORDER_IGNORE_PAGE =
            "order_ignore_page";

    public static final String PREFERENCE_KEY_OFFLINE_DB_UPDATE =
            "offline_db_update";

    /**
     * Int key holding the provider timestamp last merged by checkProviderHelperStatus; when absent
     * it reads as -1, so any non-negative provider timestamp counts as newer.
     */
    public static final String PREFERENCE_KEY_PROVIDER_DB_TIMESTAMP =
            "provider_db_timestamp";

    /**
     * updateCache puts each package it has not resolved yet into the bucket with this id, and
     * getPackageCategory returns it for packages it has never cached.
     */
    public static final int CATEGORY_NONE = 0;
    public static final int CATEGORY_HIDDEN = 1;

    /**
     * Negative ids are lookup-stage sentinels kept apart from real category ids; dumpCategoryId
     * prints them by name instead of looking up a label.
     */
    public static final int CATEGORY_OFFLINE_DB_NOT_FOUND = -1;
    public static final int CATEGORY_NETWORK_NOT_FOUND = -2;
    public static final int CATEGORY_USER_CUSTOM_NOT_FOUND = -3;
    public static final int CATEGORY_LOCAL_DB_NOT_FOUND = -4;

    // a category for recommendation
    public static final int RECOMMEND_CATEGORY_ID = 10000;

    /**
     * One worker thread shared by every instance; every runnable posted through sWorker runs on it
     * in posting order.
     */
    static final HandlerThread sWorkerThread = new HandlerThread("launcher-category-loader");

    static {
        // The thread must be started before sWorker is built below, because
        // HandlerThread.getLooper returns null for a thread that is not alive.
        sWorkerThread.start();
    }

    static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /**
     * Package name to its merged entry; updateCache inserts a bare placeholder entry for a package
     * the first time it is queried.
     */
    private HashMap<String, AppCategoryEntity> mInternalPackageCategoryMap = new HashMap<>();
    /**
     * Category id to the package names in it; a package is added to its target id's set when its
     * entry is accepted, and removed from the old set only when that target id changes.
     */
    private HashMap<Integer, Set<String>> mInternalCategoryAppsMap = new HashMap<>();
    /**
     * Category id to category entry, loaded from the local database in init() and extended only
     * through updateCategoryList or shrunk by deleteCategory.
     */
    private HashMap<Integer, CategoryEntity> mInternalCategoryList = new HashMap<>();
    /**
     * Packages whose entries changed since the last database write; updateLocalDBData drains this
     * set.
     */
    private HashSet<String> mDirtyPackageCategory = new HashSet<>();
    private HashSet<AppCategoryUpdateCallback> mCallbacks = new HashSet<>();

    /**
     * Snapshots read by the getters and notify methods; they are rebuilt only by the
     * updateExternal methods and replaced as whole objects rather than edited, so a reader holding
     * an old reference keeps a consistent old view.
     */
    private ArrayList<CategoryEntity> mExternalCategoryList = new ArrayList<>();
    private HashMap<Integer, HashSet<String>> mExternalCategoryAppsMap = new HashMap<>();

    /**
     * The three helpers are created in init() on the worker thread and stay null until it has run;
     * work posted to the worker after construction is queued behind init().
     */
    private LocalAppCategoryHelper mLocalDBHelper;
    private OfflineAppCategoryDBHelper mOfflineDBHelper;
    private ProviderAppCategoryHelper mProviderHelper;

    private SharedPreferences mPreferences;

    private Context mContext;

    /**
     * mPreferences is assigned before init is scheduled because init reads it, and
     * runOnWorkerThread runs init at once when the constructor is itself called on the worker
     * thread.
     */
    public AppCategoryManager(Context context) {
        mContext = context;

        Runnable onInitComplete = () -> AppCategoryManager.this.init();

        mPreferences = context.getSharedPreferences(APP_CATEGORY_MANAGER_PREFERENCE, Context
                .MODE_PRIVATE);
        runOnWorkerThread(onInitComplete);
    }

    /**
     * Runs inline when the caller is already the worker thread, so nested calls from worker code
     * execute immediately instead of being queued behind later work; other threads get a post.
     */
    private static void runOnWorkerThread(Runnable r) {
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * Loads the stored category list, merges offline data when it is flagged as updated and newer
     * than the provider, sets first-time ranks and applies localized default names. It neither
     * rebuilds the external snapshots nor notifies callbacks, so getCategoryList stays empty until
     * updateCache or checkProviderHelperStatus publishes.
     */
    private void init() {
        mOfflineDBHelper = new OfflineAppCategoryDBHelper(mContext);
        mLocalDBHelper = new LocalAppCategoryHelper(mContext);
        mProviderHelper = new ProviderAppCategoryHelper(mContext);

        List<CategoryEntity> entityList = mLocalDBHelper.loadCategoryList();
        for (CategoryEntity entity : entityList) {
            mInternalCategoryList.put(entity.category_id, entity);
        }
        boolean offlineDBUpdate = mOfflineDBHelper.isOfflineDBUpdate();

        if (offlineDBUpdate) {
            long offlineTimestamp = mOfflineDBHelper.getHelperTimestamp();
            // With no provider present its timestamp stays 0, so an offline timestamp of 5 beats
            // it and the offline categories and package data are merged.
            long providerTimestamp = 0L;
            if (mProviderHelper.checkProviderExist()) {
                providerTimestamp = mProviderHelper.getHelperTimestamp();
            }
            if (offlineTimestamp > providerTimestamp) {
                updateCategoryList(mOfflineDBHelper.loadCategoryList());
                helperUpdateAppCategory(mOfflineDBHelper);
            }
            // The update flag is cleared even when the provider was newer, so a flagged offline
            // update is considered only once.
            mOfflineDBHelper.setOfflineDBUpdatePreference(false);
        }

        // Initialize page and rank for categories when enabling for the first time and
        // order them by default order.
        if (!mPreferences.getBoolean(PREFERENCE_KEY_ORDER_IGNORE_PAGE, false)) {
            // Ranks are written in place on the entity objects held in mInternalCategoryList,
            // numbered 0, 1, 2 and so on in comparator order; three categories get ranks 0, 1 and
            // 2.
            int rank = 0;
            ArrayList<CategoryEntity> categoryList = new ArrayList<>(mInternalCategoryList
                    .values());
            categoryList.sort(new CategoryEntity.CategoryEntityComparator());
            for (CategoryEntity categoryEntity : categoryList) {
                categoryEntity.rank = rank;
                rank++;
            }
            updateCategoryList(categoryList);
            // Setting the flag keeps later launches from renumbering ranks.
            mPreferences.edit().putBoolean(PREFERENCE_KEY_ORDER_IGNORE_PAGE, true).apply();
        }

        updateSystemDefaultCategoryName();
    }


    /**
     * Finds the highest page among known categories and the largest rank on that page, then
     * appends each category id not yet known after it; ids already present are left unchanged,
     * names included. Example: known entries (page 0, rank 3), (page 1, rank 2) and (page 1, rank
     * 5) give lastPage 1 and maxRank 5, so two new categories with non-negative pages land on page
     * 1 with ranks 6 and 7. With no known categories the first new one gets page 0, rank 1.
     */
    private void updateCategoryList(List<CategoryEntity> entityList) {
        int lastPage = 0;
        int maxRank = 0;

        for (CategoryEntity categoryEntity : mInternalCategoryList.values()) {
            // A higher page resets maxRank to that entry's rank, since only ranks on the last page
            // count.
            if (categoryEntity.page > lastPage) {
                lastPage = categoryEntity.page;
                maxRank = categoryEntity.rank;
            } else if (categoryEntity.page == lastPage && categoryEntity.rank > maxRank) {
                maxRank = categoryEntity.rank;
            }
        }

        ArrayList<CategoryEntity> updateList = new ArrayList<>();
        for (CategoryEntity entity : entityList) {
            if (!mInternalCategoryList.containsKey(entity.category_id)) {
                // A new entity is stored instead of the source object, carrying over only id,
                // name, page and rank.
                CategoryEntity entityCopy = new CategoryEntity();
                entityCopy.category_id = entity.category_id;
                entityCopy.category_name = entity.category_name;
                if (entity.page >= 0) {    // for some categories, page and rank are meaningless
                    entityCopy.page = lastPage;
                    maxRank++;
                    entityCopy.rank = maxRank;
                } else {
                    entityCopy.page = entity.page;
                    entityCopy.rank = entity.rank;
                }
                updateList.add(entityCopy);
                mInternalCategoryList.put(entityCopy.category_id, entityCopy);
            }
        }
        // Only newly added categories are written to the local database, and no write happens when
        // none were added.
        if (updateList.size() > 0) {
            mLocalDBHelper.updateCategoryList(updateList);
        }
    }

    /**
     * Re-resolves every package known to the local database or cached in memory against the given
     * helper, merging with dirty marking on and then writing the changes, so a newer source
     * updates all known packages and not just new ones.
     */
    private void helperUpdateAppCategory(BaseAppCategoryHelper helper) {
        List<AppCategoryEntity> entityList = mLocalDBHelper.loadAllAppCategoryList();

        HashSet<String> queryList = new HashSet<>();
        for (AppCategoryEntity appEntity : entityList) {
            queryList.add(appEntity.package_name);
        }
        for (AppCategoryEntity appEntity : mInternalPackageCategoryMap.values()) {
            queryList.add(appEntity.package_name);
        }
        updateResult(helper.getPackageCategory(queryList), queryList, true,
                CATEGORY_OFFLINE_DB_NOT_FOUND, CATEGORY_LOCAL_DB_NOT_FOUND, false);
        updateLocalDBData();
    }

    /**
     * Callbacks run on the UI thread, and each one receives its own copies of the snapshots, so
     * one callback's edits never reach another or the manager.
     */
    public interface AppCategoryUpdateCallback {
        void onAppCategoryUpdate(HashMap<Integer, HashSet<String>> categoryAppsMap,
                                 ArrayList<CategoryEntity> categoryList);

        void onCategoryUpdate(ArrayList<CategoryEntity> categoryList);
    }

    /**
     * Register the callback when App category changed.
     *
     * @param callback the callback to register
     */
    public void registerCategoryUpdateCallback(AppCategoryUpdateCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Unregister the callback when App category changed.
     *
     * @param callback the callback to unregister
     */
    public void unregisterCategoryUpdateCallback(AppCategoryUpdateCallback callback) {
        if (mCallbacks.contains(callback)) {
            mCallbacks.remove(callback);
        }
    }

    /**
     * Get an app's category.
     *
     * @param packageName package name
     * @return An integer represents an app's category.
     */
    public int getPackageCategory(String packageName) {
        // A custom id overrides the source id unless it equals CATEGORY_USER_CUSTOM_NOT_FOUND;
        // custom -3 with category 5 returns 5, custom 2 with category 5 returns 2, and an uncached
        // package returns CATEGORY_NONE. This reads the map directly on the calling thread.
        AppCategoryEntity entity = mInternalPackageCategoryMap.get(packageName);
        if (entity != null) {
            int category = entity.custom_category_id;
            if (category == CATEGORY_USER_CUSTOM_NOT_FOUND) {
                category = entity.category_id;
            }
            return category;
        } else {
            return CATEGORY_NONE;
        }
    }

    /**
     * Get AppInfo's category name.
     *
     * @param appInfo the item whose category name is requested
     * @return a category name
     */
    public String getPackageCategoryName(WorkspaceItemInfo appInfo) {
        // Items without a component get the localized unknown-category label.
        if (appInfo.getComponent() == null) {
            return Utilities.getLocaleContext(mContext).getResources().getString(R.string
                    .category_unknown);
        }
        String packageName = appInfo.getComponent().getPackageName();
        AppCategoryEntity entity = mInternalPackageCategoryMap.get(packageName);
        if (entity != null) {
            // Returns null when the package has no cached entry or its target id has no category
            // entry; isCategoryNameUnknown treats null and empty as unknown.
            int categoryId = entity.getTargetCategoryId();
            CategoryEntity categoryEntity = mInternalCategoryList.get(categoryId);
            if (categoryEntity != null) {
                return categoryEntity.category_name;
            } else {
                Log.w(TAG, "getPackageCategoryName: CategoryEntity is null. "
                        + packageName);
            }
        } else {
            Log.w(TAG, "getPackageCategoryName: AppCategoryEntity is null. "
                    + packageName);
        }
        return null;
    }

    /**
     * check the category's is unknown
     *
     * @param categoryName the category name to check
     * @return true if unknown
     */
    public boolean isCategoryNameUnknown(String categoryName) {
        String unknownCategory = Utilities.getLocaleContext(mContext).getResources()
                .getString(R.string.category_unknown);
        // TextUtils.isEmpty covers null as well as the empty string.
        return TextUtils.isEmpty(categoryName) || unknownCategory.equals(categoryName);
    }

    /**
     * update all default categories name
     * It should be executed when locale change
     */
    public void updateSystemDefaultCategoryName() {
        // Label index is used as category id: label i renames category i, only for ids already in
        // mInternalCategoryList. An array of eight labels renames ids 0 through 7 where present.
        // The change is made in memory on the worker thread and is not written to the local
        // database here.
        runOnWorkerThread(() -> {
            String[] defaultLabels = Utilities.getLocaleContext(mContext).getResources()
                    .getStringArray(R.array.category_default_label);
            for (int i = 0; i < defaultLabels.length; i++) {
                CategoryEntity entity = mInternalCategoryList.get(i);
                if (entity != null) {
                    entity.category_name = defaultLabels[i];
                }
            }
        });
    }

    /**
     * Get a map contains all app categories information.
     * The key is the category id, value is a set contains apps belongs to that category.
     *
     * @return the map contains all apps category information
     */
    public HashMap<Integer, HashSet<String>> getCategoryAppsMap() {
        // Returns a new map with new sets built from the current snapshot, so the caller may
        // change it freely.
        return copyExternalCategoryAppsMap();
    }

    /**
     * Get a category list which are supported by the launcher.
     *
     * @return a ArrayList contains all supported categories.
     */
    public ArrayList<CategoryEntity> getCategoryList() {
        // Returns a new sorted list; the list is new but its CategoryEntity objects are the same
        // instances held in the snapshot.
        return copyExternalCategoryList();
    }

    /**
     * Trigger a category query task for given package name.
     *
     * @param packageName the package name which need to query it's category.
     */
    public void queryPackageCategory(String packageName) {
        queryPackageCategory(packageName, false);
    }

    /**
     * Trigger a category query task for given package name.
     *
     * @param packageName the package name which need to query it's category.
     * @param refresh     Whether to query even if the package is already cached.
     */
    public void queryPackageCategory(String packageName, boolean refresh) {
        // Wraps the single name in a set so every overload ends in the set-based version.
        HashSet<String> set = new HashSet<>();
        set.add(packageName);
        queryPackageCategory(set, refresh);
    }

    /**
     * Trigger a category query task for given package names.
     *
     * @param packageNames Package names which need to query it's category.
     */
    public void queryPackageCategory(ArrayList<String> packageNames) {
        queryPackageCategory(packageNames, false);
    }

    /**
     * Trigger a category query task for given package names.
     *
     * @param packageNames Package names which need to query it's category.
     * @param refresh      Whether to query even if the packages are already cached.
     */
    public void queryPackageCategory(ArrayList<String> packageNames, boolean refresh) {
        HashSet<String> set = new HashSet<>();
        for (String packageName : packageNames) {
            set.add(packageName);
        }
        queryPackageCategory(set, refresh);
    }

    /**
     * Trigger a category query task for given package names.
     *
     * @param packageNames Package names which need to query it's category.
     */
    public void queryPackageCategory(HashSet<String> packageNames) {
        queryPackageCategory(packageNames, false);
    }

    /**
     * Trigger a category query task for given package names and callback to it's listeners.
     *
     * @param packageNames Package names which need to query it's category.
     * @param refresh      Whether to query even if the packages are already cached.
     */
    public void queryPackageCategory(final HashSet<String> packageNames, final boolean refresh) {
        // The lookup runs on the worker thread; when the set names the category provider's
        // package, checkProviderExist is called first. The set passed in is later trimmed by
        // updateResult as packages are resolved.
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (packageNames.contains("net.ixlalor.provider.appcategoryprovider")) {
                    mProviderHelper.checkProviderExist();
                }
                updateCache(packageNames, refresh);
            }
        });
    }

    /**
     * Function execute while package changed.
     *
     * @param type         package added (1), changed (2) or removed (3).
     * @param packageNames updated package names.
     */
    public void onPackagesUpdate(int type, String[] packageNames) {
        // Type codes 1, 2 and 3 select add, change and remove; any other code does nothing.
        for (String packageName : packageNames) {
            if (type == 1) {
                onPackageAdd(packageName);
            } else if (type == 2) {
                onPackageChanged(packageName);
            } else if (type == 3) {
                onPackageRemoved(packageName);
            }
        }
    }

    /**
     * Trigger a category query task for given package name, or check the provider status
     * if the package is the category provider.
     *
     * @param packageName new added package
     */
    public void onPackageAdd(final String packageName) {
        // The category provider's own package, compared case-insensitively, triggers a provider
        // check instead of a category lookup; queryPackageCategory called from here runs inline
        // because this is already on the worker thread.
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (packageName.equalsIgnoreCase("net.ixlalor.provider.appcategoryprovider")) {
                    checkProviderHelperStatus();
                } else {
                    queryPackageCategory(packageName);
                }
            }
        });
    }

    /**
     * Check the provider status if the given package is the category provider.
     *
     * @param packageName removed package.
     */
    public void onPackageRemoved(final String packageName) {
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (packageName.equalsIgnoreCase("net.ixlalor.provider.appcategoryprovider")) {
                    checkProviderHelperStatus();
                }
            }
        });
    }

    /**
     * Check the provider status if the given package is the category provider.
     *
     * @param packageName changed package.
     */
    public void onPackageChanged(final String packageName) {
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (packageName.equalsIgnoreCase("net.ixlalor.provider.appcategoryprovider")) {
                    checkProviderHelperStatus();
                }
            }
        });
    }

    /**
     * Check app category provider's version and update it's data into local database if necessary.
     */
    private void checkProviderHelperStatus() {
        // Merges provider data only when its timestamp is above the stored one. Provider
        // categories and packages are merged first, then offline data again if its timestamp is
        // higher still. Example: stored -1, provider 3, offline 5 merges the provider, then the
        // offline data, saves 3, rebuilds the snapshots and notifies callbacks. If the provider is
        // not valid or not newer, nothing changes.
        mProviderHelper.checkProviderExist();
        if (mProviderHelper.isValid()) {
            int timestame = mProviderHelper.getHelperTimestamp();
            int providerTimestamp = mPreferences.getInt(PREFERENCE_KEY_PROVIDER_DB_TIMESTAMP,
                    -1);
            if (timestame > providerTimestamp) {
                long offlineTimestamp = mOfflineDBHelper.getHelperTimestamp();
                updateCategoryList(mProviderHelper.loadCategoryList());
                helperUpdateAppCategory(mProviderHelper);
                if (offlineTimestamp > timestame) {
                    updateCategoryList(mOfflineDBHelper.loadCategoryList());
                    helperUpdateAppCategory(mOfflineDBHelper);
                }
                updateSystemDefaultCategoryName();
                mPreferences.edit().putInt(PREFERENCE_KEY_PROVIDER_DB_TIMESTAMP,
                        timestame).apply();
                updateExternalCategoryAppsMap();
                updateExternalCategoryList();
                notifyAppCategoryChange();
            }
        }
    }

    /**
     * Query packages' categories.
     *
     * @param packageNames package names which to be query.
     * @param refresh      whether to query even if the packages are already cached.
     */
    private void updateCache(HashSet<String> packageNames, boolean refresh) {
        // Without refresh, only uncached packages, which get a placeholder entry in the
        // CATEGORY_NONE bucket, and cached ones whose category_id is CATEGORY_LOCAL_DB_NOT_FOUND
        // are looked up. With refresh, the whole given set is looked up. Results are then merged
        // from the local database, followed by the offline database and provider in timestamp
        // order.
        boolean needUpdate = false;
        if (!refresh) {
            HashSet<String> filterList = new HashSet<String>();
            Iterator<String> iterator = packageNames.iterator();
            Set<String> unknownCategoryapps = mInternalCategoryAppsMap.get(CATEGORY_NONE);
            if (unknownCategoryapps == null) {
                unknownCategoryapps = new HashSet<String>();
                mInternalCategoryAppsMap.put(CATEGORY_NONE, unknownCategoryapps);
            }
            while (iterator.hasNext()) {
                String packageName = iterator.next();
                if (!mInternalPackageCategoryMap.containsKey(packageName)) {
                    filterList.add(packageName);
                    AppCategoryEntity entity = new AppCategoryEntity();
                    entity.package_name = packageName;
                    mInternalPackageCategoryMap.put(packageName, entity);
                    unknownCategoryapps.add(packageName);
                } else {
                    AppCategoryEntity entity = mInternalPackageCategoryMap.get(packageName);
                    if (entity.category_id == CATEGORY_LOCAL_DB_NOT_FOUND) {
                        unknownCategoryapps.add(packageName);
                        filterList.add(packageName);
                    }
                }
            }
            // From here packageNames is the filtered set, and each updateResult call removes the
            // packages it resolved, so later sources see only unresolved ones.
            packageNames = filterList;
        }
        // A refresh is published whenever any package was looked up, even if no source resolves
        // it.
        if (packageNames.size() > 0) {
            needUpdate = true;
        }

        if (packageNames.size() > 0) {
            HashMap<String, AppCategoryEntity> categoryMap = mLocalDBHelper.getPackageCategory
                    (packageNames);
            // Local results are merged without dirty marking, since they are already stored, and
            // with refresh true so their custom id is kept instead of the in-memory one.
            updateResult(categoryMap, packageNames, false, CATEGORY_LOCAL_DB_NOT_FOUND,
                    CATEGORY_LOCAL_DB_NOT_FOUND, true);
        }
        long timestampOfflineDB = mOfflineDBHelper.getHelperTimestamp();
        long timestampProvider = mProviderHelper.getHelperTimestamp();

        if (packageNames.size() > 0) {
            // The source with the higher timestamp is asked first; on a tie the provider goes
            // first.
            if (timestampOfflineDB <= timestampProvider) {
                HashMap<String, AppCategoryEntity> categoryMap = mProviderHelper
                        .getPackageCategory(packageNames);
                updateResult(categoryMap, packageNames, true, CATEGORY_OFFLINE_DB_NOT_FOUND,
                        CATEGORY_LOCAL_DB_NOT_FOUND, false);
            } else {
                HashMap<String, AppCategoryEntity> categoryMap = mOfflineDBHelper
                        .getPackageCategory(packageNames);
                updateResult(categoryMap, packageNames, true, CATEGORY_OFFLINE_DB_NOT_FOUND,
                        CATEGORY_LOCAL_DB_NOT_FOUND, false);
            }
        }

        // The remaining packages then go to the other source, but the provider is skipped as the
        // second source when its timestamp is negative. Example: offline 5, provider 3 asks
        // offline then provider; offline 5, provider -1 asks offline only; offline 2, provider 4
        // asks provider then offline.
        if (packageNames.size() > 0 && timestampOfflineDB > timestampProvider
                && timestampProvider >= 0) {
            HashMap<String, AppCategoryEntity> categoryMap = mProviderHelper.getPackageCategory
                    (packageNames);
            updateResult(categoryMap, packageNames, true, CATEGORY_OFFLINE_DB_NOT_FOUND,
                    CATEGORY_LOCAL_DB_NOT_FOUND, false);
        } else if (packageNames.size() > 0 && timestampOfflineDB <= timestampProvider) {
            HashMap<String, AppCategoryEntity> categoryMap = mOfflineDBHelper.getPackageCategory
                    (packageNames);
            updateResult(categoryMap, packageNames, true, CATEGORY_OFFLINE_DB_NOT_FOUND,
                    CATEGORY_LOCAL_DB_NOT_FOUND, false);
        }
        // If any bucket id lacks a category entry, categories are loaded from the newer source,
        // names are relocalized and a publish is forced.
        if (checkCategoryListNeedLoadFromDB()) {
            if (timestampOfflineDB > timestampProvider) {
                updateCategoryList(mOfflineDBHelper.loadCategoryList());
            } else {
                updateCategoryList(mProviderHelper.loadCategoryList());
            }
            updateSystemDefaultCategoryName();
            needUpdate = true;
        }

        if (needUpdate) {
            updateExternalCategoryAppsMap();
            updateExternalCategoryList();
            notifyAppCategoryChange();
        }
        // Dirty entries are written even when nothing was published.
        updateLocalDBData();
    }

    /**
     * Returns true at the first bucket id with no category entry; the CATEGORY_NONE bucket created
     * by updateCache counts, so id 0 must be in the category list for this to return false.
     */
    private boolean checkCategoryListNeedLoadFromDB() {
        Iterator<Integer> iterator = mInternalCategoryAppsMap.keySet().iterator();
        while (iterator.hasNext()) {
            int categoryId = iterator.next();
            if (!mInternalCategoryList.containsKey(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each non-null result, a cached package accepts it only when the result timestamp is
     * strictly newer, or, without refresh, when the custom ids differ, in which case the cached
     * custom id is copied onto the result. An uncached package accepts it only when setDirty is
     * true. An accepted result replaces the cached object and joins its target bucket, and every
     * resolved key is removed from queryList. Example: cached timestamp 10 in bucket 4, result
     * timestamp 12 targeting 6, setDirty true, refresh false: marked dirty, moved from bucket 4 to
     * 6, cached custom id kept.
     */
    private void updateResult(HashMap<String, AppCategoryEntity> categoryMap,
                              HashSet<String> queryList, boolean setDirty,
                              int unkonwCategoryReplaceId,
                              int unkownCategoryFilterId, boolean refresh) {
        Iterator<String> packageMapIterator = categoryMap.keySet().iterator();
        while (packageMapIterator.hasNext()) {
            String key = packageMapIterator.next();
            AppCategoryEntity entity = categoryMap.get(key);

            if (entity != null) {
                boolean needUpdate = false;
                if (mInternalPackageCategoryMap.containsKey(key)) {
                    AppCategoryEntity internalEntity = mInternalPackageCategoryMap.get(key);
                    if (entity.timestamp > internalEntity.timestamp) {
                        if (setDirty) {
                            mDirtyPackageCategory.add(key);
                        }
                        int newCategoryId = entity.getTargetCategoryId();
                        int internalCategoryId = internalEntity.getTargetCategoryId();
                        if (internalCategoryId != newCategoryId) {
                            Set<String> internalCategoryapps = mInternalCategoryAppsMap.get
                                    (internalCategoryId);
                            if (internalCategoryapps != null) {
                                internalCategoryapps.remove(key);
                            }
                        }
                        // do not overwrite the custom category
                        if (!refresh) {
                            entity.custom_category_id = internalEntity.custom_category_id;
                        }
                        needUpdate = true;
                    } else if (!refresh && entity.custom_category_id !=
                            internalEntity.custom_category_id) {
                        entity.custom_category_id = internalEntity.custom_category_id;
                        // A custom-id change is marked dirty even when setDirty is false.
                        mDirtyPackageCategory.add(key);
                        needUpdate = true;
                    }
                } else if (setDirty) {
                    mDirtyPackageCategory.add(key);
                    needUpdate = true;
                }
                if (needUpdate) {
                    mInternalPackageCategoryMap.put(key, entity);
                    int categoryId = entity.getTargetCategoryId();
                    Set<String> categoryApps = mInternalCategoryAppsMap.get(categoryId);
                    if (categoryApps == null) {
                        categoryApps = new HashSet<String>();
                        mInternalCategoryAppsMap.put(categoryId, categoryApps);
                    }
                    categoryApps.add(key);
                }
                queryList.remove(key);
            }
        }

        for (String packageName : queryList) {
            AppCategoryEntity entity = categoryMap.get(packageName);
            if (entity != null) {
                int categoryId = entity.category_id;
                if (categoryId == unkownCategoryFilterId) {
                    entity.category_id = unkonwCategoryReplaceId;
                }
            }
        }
    }

    /**
     * Collects the cached entries for all dirty packages, clears the set, and writes them in one
     * batch call.
     */
    private void updateLocalDBData() {
        if (mDirtyPackageCategory.size() > 0) {
            ArrayList<AppCategoryEntity> entityList = new ArrayList<>();
            for (String packageName : mDirtyPackageCategory) {
                entityList.add(mInternalPackageCategoryMap.get(packageName));
            }
            mDirtyPackageCategory.clear();
            mLocalDBHelper.setPackageCategory(entityList);
        }
    }

    /**
     * Notify the AppCategory change.
     */
    public void notifyAppCategoryChange() {
        // Runs on the worker thread and posts to the UI thread once per callback with separate
        // copies. It sends the current snapshots, so the updateExternal methods must run first for
        // the callbacks to see new data.
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (mCallbacks.size() > 0) {
                    for (AppCategoryUpdateCallback callback : mCallbacks) {
                        final HashMap<Integer, HashSet<String>> categoryAppsMap =
                                copyExternalCategoryAppsMap();
                        final ArrayList<CategoryEntity> categoryList =
                                copyExternalCategoryList();
                        TaskWorkerManager.get().getTaskWorker().postUI(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onAppCategoryUpdate(categoryAppsMap, categoryList);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Sends only the category list snapshot and does not rebuild it first.
     */
    public void notifyCategoryChange() {
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (mCallbacks.size() > 0) {
                    for (AppCategoryUpdateCallback callback : mCallbacks) {
                        final ArrayList<CategoryEntity> categoryList = copyExternalCategoryList();
                        TaskWorkerManager.get().getTaskWorker().postUI(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCategoryUpdate(categoryList);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the list snapshot from the internal map, sorted by the entity comparator.
     */
    private void updateExternalCategoryList() {
        ArrayList<CategoryEntity> categoryList = new ArrayList<>(mInternalCategoryList.values());
        categoryList.sort(new CategoryEntity.CategoryEntityComparator());
        mExternalCategoryList = categoryList;
    }

    private ArrayList<CategoryEntity> copyExternalCategoryList() {
        ArrayList<CategoryEntity> outList = new ArrayList<>(mExternalCategoryList);
        outList.sort(new CategoryEntity.CategoryEntityComparator());
        return outList;
    }

    /**
     * Copies every internal set so later changes to the internal buckets do not show up in the
     * snapshot.
     */
    private void updateExternalCategoryAppsMap() {
        HashMap<Integer, HashSet<String>> externalMap = new HashMap<>();
        Iterator<Integer> iterator = mInternalCategoryAppsMap.keySet().iterator();
        while (iterator.hasNext()) {
            int categoryId = iterator.next();
            Set<String> categoryApps = mInternalCategoryAppsMap.get(categoryId);
            HashSet<String> mapSets = new HashSet<>(categoryApps);
            externalMap.put(categoryId, mapSets);
        }
        mExternalCategoryAppsMap = externalMap;
    }

    private HashMap<Integer, HashSet<String>> copyExternalCategoryAppsMap() {
        HashMap<Integer, HashSet<String>> outMap = new HashMap<>();
        // The field is read once, so a snapshot swapped in during the copy cannot mix with the old
        // one.
        HashMap<Integer, HashSet<String>> externalMap = mExternalCategoryAppsMap;
        Iterator<Integer> iterator = externalMap.keySet().iterator();
        while (iterator.hasNext()) {
            int categoryId = iterator.next();
            HashSet<String> categoryApps = externalMap.get(categoryId);
            HashSet<String> mapSets = new HashSet<>(categoryApps);
            outMap.put(categoryId, mapSets);
        }
        return outMap;
    }

    /**
     * Posts straight to sWorker, so the removal is always queued, even when called on the worker
     * thread. The category is removed from the local database, the category map and the bucket
     * map, and both snapshots are rebuilt. Package entries that still point at the id are left as
     * they are, and no callback is notified.
     */
    public void deleteCategory(final int id) {
        sWorker.post(new Runnable() {
           @Override
            public void run() {
               CategoryEntity entity = mInternalCategoryList.get(id);
               if (entity != null) {
                   mLocalDBHelper.deleteCategory(entity);
                   mInternalCategoryList.remove(id);
                   mInternalCategoryAppsMap.remove(id);
                   updateExternalCategoryList();
                   updateExternalCategoryAppsMap();
               }
           }
        });
    }

    /**
     * With no Context, ids other than the named sentinels print as the bare number: -2 gives
     * "-2(NETWORK_NOT_FOUND)" and 5 gives "5".
     */
    public static String dumpCategoryId(int id) {
        return dumpCategoryId(null, id);
    }

    private static String dumpCategoryId(Context context, int id) {
        String categoryName = "";
        switch (id) {
            case CATEGORY_NONE:
                categoryName = "NONE";
                break;
            case CATEGORY_HIDDEN:
                categoryName = "HIDDEN";
                break;
            case CATEGORY_OFFLINE_DB_NOT_FOUND:
                categoryName = "OFFLINE_DB_NOT_FOUND";
                break;
            case CATEGORY_NETWORK_NOT_FOUND:
                categoryName = "NETWORK_NOT_FOUND";
                break;
            case CATEGORY_USER_CUSTOM_NOT_FOUND:
                categoryName = "USER_CUSTOM_NOT_FOUND";
                break;
            case CATEGORY_LOCAL_DB_NOT_FOUND:
                categoryName = "LOCAL_DB_NOT_FOUND";
                break;
            default:
                if (context != null) {
                    String[] defaultNames = context.getResources().getStringArray(R.array
                            .category_default_label);
                    // Ids 0 and 1 are handled as named cases above, so labels are used only for
                    // ids from 2 up to one below the array length; with eight labels, id 3 prints
                    // as "3(" plus label 3 plus ")", and id 9 prints as "9".
                    if (id > 0 && id < defaultNames.length) {
                          categoryName = defaultNames[id];
                    }
                }
                break;
        }
        String info = String.valueOf(id);
        if (!TextUtils.isEmpty(categoryName)) {
            info += ("(" + categoryName + ")");
        }
        return info;
    }

    /**
     * Returns true only for the "--appcategory" form; "--all" prints every cached entry yet
     * returns false, and any other argument prints nothing and returns false.
     */
    public synchronized boolean dump(String prefix, FileDescriptor fd, PrintWriter writer,
                                     String[] args) {
        if (args.length > 0 && TextUtils.equals(args[0], "--appcategory")) {
            writer.println(prefix + "App categories:");
            if (args.length == 1) {
                writer.println(prefix + "  refer to the input like as \"--appcategory --pgkname " +
                        "net.ixlalor.launcher\", \"--appcategory --id 5\", " +
                        "\"--appcategory --local\"" +
                        ", \"--appcategory --offline\" \"--provider\"");
            } else {
                int function = -1;
                // An unmatched second argument leaves function at -1, which falls through to the
                // usage message below.
                switch (args[1]) {
                    case "--pkgname":
                        function = 0;
                        break;
                    case "--id":
                        function = 1;
                        break;
                    case "--local":
                        function = 2;
                        break;
                    case "--offline":
                        function = 3;
                        break;
                    case "--provider":
                        function = 4;
                        break;
                }

                switch (function) {
                    case 0: {
                        writer.println(prefix + "  ---- the package name map:");
                        // Each argument after the option is matched by a linear scan of the cached
                        // package names, and both its raw category_id and custom_category_id are
                        // printed.
                        for (int i = 2; i < args.length; i++) {
                            boolean found = false;
                            Iterator<String> iterator = mInternalPackageCategoryMap.keySet()
                                    .iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (TextUtils.equals(args[i], key)) {
                                    AppCategoryEntity entity = mInternalPackageCategoryMap.get(key);
                                    writer.println(prefix + "    name: "
                                            + args[i] + " belongs to categoryId: " + dumpCategoryId
                                            (mContext, entity.category_id)
                                            + " customCategoryId: " + dumpCategoryId(mContext,
                                            entity.custom_category_id));
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                writer.println(prefix + "    name: " + args[i] + " not " +
                                        "found.");
                            }
                        }
                        break;
                    }
                    case 1: {
                        writer.println(prefix + "  ---- the category ids map:");
                        for (int i = 2; i < args.length; i++) {
                            try {
                                boolean found = false;
                                // A non-numeric id throws NumberFormatException, which the empty
                                // catch below swallows, so that argument is skipped without
                                // output.
                                int categoryId = Integer.valueOf(args[i]);
                                Iterator<Integer> iterator = mInternalCategoryAppsMap.keySet()
                                        .iterator();
                                while (iterator.hasNext()) {
                                    int originId = iterator.next();
                                    if (categoryId == originId) {
                                        Set<String> categoryApps = mInternalCategoryAppsMap.get
                                                (originId);
                                        writer.print(prefix + "    id: " + dumpCategoryId
                                                (mContext, categoryId) + " name: ");
                                        for (String packageName : categoryApps) {
                                            writer.print(packageName + " ");
                                        }
                                        writer.println();
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    writer.println(prefix + "    id: " + categoryId + " not " +
                                            "found.");
                                }
                            } catch (java.lang.NumberFormatException e) {

                            }
                        }
                        break;
                    }
                    // The database dumps need init() to have created the helpers, and they receive
                    // the full argument array.
                    case 2:
                        mLocalDBHelper.dump(prefix, fd, writer, args);
                        break;
                    case 3: {
                        mOfflineDBHelper.dump(prefix, fd, writer, args);
                        break;
                    }
                    case 4: {
                        mProviderHelper.dump(prefix, fd, writer, args);
                        break;
                    }
                    default:
                        writer.println(prefix + "  just support the \"--pgkname\", \"--id\", \"--local\", " +
                                "\"--offline\" or \"--provider\"");
                        break;
                }

            }
            return true;
        } else if (args.length > 0 && TextUtils.equals(args[0], "--all")) {
            Iterator<String> iterator = mInternalPackageCategoryMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                AppCategoryEntity entity = mInternalPackageCategoryMap.get(key);
                writer.println(prefix + "    " + entity);
            }
        }
        return false;
    }

    /**
     * Logs the change and reapplies the localized default names on the worker thread.
     */
    public void onLocaleChange() {
        Log.d(TAG, "onLocaleChange " + Launcher.getLauncher(mContext));
        updateSystemDefaultCategoryName();
    }
}
