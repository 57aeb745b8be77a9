/*
 * Keeps the app tags shown to the user, keyed by tag id, in step with four inputs: category
 * assignments, recent-search apps, newly installed apps and the installed-app list. Each callback
 * posts its work onto the worker handler, so the tag map, the database snapshot and the dirty flag
 * are changed on that handler's thread in posting order. Saved tags are loaded from a Room
 * database when the object is built. Order changes are written back only when an item is missing
 * from the cached database copy or differs from it. Listeners get a sorted copy of the tags only
 * after all four sources have reported once, and only if something changed or the notify is
 * forced.
 */
package net.ixlalor.launcher.apptag;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import androidx.room.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.ixlalor.launcher.AllAppsList;
import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.allapps.AppInfoComparator;
import net.ixlalor.launcher.apptag.room.TagDatabase;
import net.ixlalor.launcher.apptag.room.TagEntity;
import net.ixlalor.launcher.category.AppCategoryManager;
import net.ixlalor.launcher.category.room.local.CategoryEntity;
import net.ixlalor.launcher.model.NewInstallTagModel;
import net.ixlalor.launcher.model.RecentSearchAppModel;
import net.ixlalor.launcher.newinstall.NewInstallTag;
import net.ixlalor.launcher.recentsearch.RecentSearchAppInfo;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class AppTagManager implements AppCategoryManager.AppCategoryUpdateCallback, RecentSearchAppModel.RecentSearchAppsChangeCallback,
        NewInstallTagModel.OnChangeListener {

    /**
     * Receives a freshly sorted copy of the tags on the UI thread.
     */
    public interface TagItemChangedCallback {
        void onTagChangedUpdate(ArrayList<AppTagItem> items);
    }

    public static final String TAG = AppTagManager.class.getSimpleName();

    /**
     * Source codes stored with each tag; they pick which item subclass is built from a database
     * row and which reorder rule applies when apps change.
     */
    public static final int TAG_SOURCE_CATEGORY = 1;
    public static final int TAG_SOURCE_RECENT_SEARCH = 2;
    public static final int TAG_SOURCE_NEW_INSTALL = 3;
    public static final int TAG_SOURCE_ALL_APPS_LIST = 4;
    /**
     * Seeds the waiting set: each source listed here must report once before notifications are
     * allowed.
     */
    private static final int TAG_SOURCE_ARRAY[] = {TAG_SOURCE_CATEGORY, TAG_SOURCE_NEW_INSTALL, TAG_SOURCE_RECENT_SEARCH, TAG_SOURCE_ALL_APPS_LIST};

    /**
     * Fixed ids for the new-install and recent-search tags; these ids can also arrive among
     * categories, where they are handled specially and deleted from the category manager.
     */
    public static final int NEW_INSTALL_TAG_ID = 9999;
    public static final int RECOMMEND_TAG_ID = 10000;

    private ConcurrentHashMap<Integer, AppTagItem> mTagItems;
    /**
     * Tag state as last loaded from or written to the database, keyed by id;
     * changeAppTagItemsOrder compares against it to skip needless writes.
     */
    private SparseArray<AppTagItem> mDataBaseTagItems;
    private Context mContext;
    private AllAppsList mAllAppsList;
    private Handler mWorker;
    private ArrayList<TagItemChangedCallback> mCallbacks;

    /**
     * Whether the special tag had apps at its last check; a change from false to true triggers a
     * reorder.
     */
    private boolean mExistRecentSearchApp = false;
    private boolean mExistNewInstallTagApp = false;
    /**
     * True until the first check after both the tag's own source and the app list have reported.
     */
    private boolean mFirstCheckExistRecentSearchApp = true;
    private boolean mFirstCheckExistNewInstallTagApp = true;
    private Comparator<AppInfo> mComparator;
    private TagDatabase mTagDB;
    /**
     * Set whenever tag contents may have changed; cleared when listeners are notified, so unforced
     * notifies without changes are dropped.
     */
    private boolean mDirty = false;

    /**
     * Sources that have not reported yet; notifications are held back until it is empty.
     */
    private HashSet<Integer> mWaitingUpdateTagSource;

    public AppTagManager(Context context, AllAppsList allAppsList, Handler worker) {
        mContext = context;
        mTagItems = new ConcurrentHashMap<Integer, AppTagItem>();
        mWaitingUpdateTagSource = new HashSet<Integer>();
        for (int source : TAG_SOURCE_ARRAY) mWaitingUpdateTagSource.add(source);
        mAllAppsList = allAppsList;
        mComparator = new AppInfoComparator(mContext);
        mWorker = worker;
        // App-count changes are ignored by onUpdateApps until onAllappsLoadedComplete clears the
        // app-list source.
        mAllAppsList.registerAllAppsChangeCallback(mAllAppsChangeCallback);
        mCallbacks = new ArrayList<TagItemChangedCallback>();
        // Destructive migration drops stored tags on a schema version change instead of failing.
        mTagDB = Room.databaseBuilder(context, TagDatabase.class, "tag.db")
            .addCallback(TagDatabase.CREATE)
            .fallbackToDestructiveMigration()
            .build();
        // Loading runs on the worker, so any task posted later to the same handler sees the loaded
        // map.
        mWorker.post(() -> initAppTagList());
    }

    /**
     * Builds one item per stored row, choosing the subclass by the row's source; unknown sources
     * fall back to a plain AppTagItem. A database error leaves both maps empty instead of
     * crashing.
     */
    private void initAppTagList() {
        List<TagEntity> dbTags;
        try {
            dbTags = mTagDB.TagDAO().getTagList();
        } catch (SQLiteException e) {
            Log.e(TAG, "loadTagList SQLiteException: " + e);
            dbTags = new ArrayList<>();
        }
        mDataBaseTagItems = new SparseArray<>();
        // Apps are copied and sorted once so every item filters the same ordered list.
        ArrayList<AppInfo> appInfoArray = new ArrayList<>(mAllAppsList.data);
        Collections.sort(appInfoArray, mComparator);
        for (TagEntity item : dbTags) {
            AppTagItem tagItem;
            if (item.source == TAG_SOURCE_CATEGORY) {
                tagItem = new CategoryAppTagItem(appInfoArray, item, mComparator);
            } else if (item.source == TAG_SOURCE_NEW_INSTALL) {
                tagItem = new NewInstallTagItem(appInfoArray, item, mComparator);
            } else if (item.source == TAG_SOURCE_RECENT_SEARCH) {
                tagItem = new RecentSearchTagItem(appInfoArray, item, mComparator);
            } else {
                tagItem = new AppTagItem(appInfoArray, item, mComparator);
            }
            mTagItems.put(item.id, tagItem);
            // A separate AppTagItem built from the live item becomes the database snapshot that
            // changeAppTagItemsOrder compares against.
            mDataBaseTagItems.put(item.id, new AppTagItem(appInfoArray, tagItem, mComparator));
        }
        // Replaces stored names with strings for the current locale.
        updateSystemDefaultTagName();
    }

    @Override
    public void onAppCategoryUpdate(HashMap<Integer, HashSet<String>> tagItems, ArrayList<CategoryEntity> categories) {
        // The category source counts as reported as soon as this task runs, before its data is
        // applied.
        mWorker.post(() -> {
            mWaitingUpdateTagSource.remove(TAG_SOURCE_CATEGORY);
            updateCategoryData(tagItems, categories);
        });
    }

    /**
     * The recent-search and new-install ids only create their special item or copy rank and page
     * onto it. All other ids get a CategoryAppTagItem, created if missing, with its package set
     * and app list refreshed. Example: categories 3 and 9999, where 3 is new: item 3 is created
     * and filled, 9999 takes the incoming rank and page, then names are localized, the full order
     * is saved and listeners are notified.
     */
    private void updateCategoryData(HashMap<Integer, HashSet<String>> tagItems, ArrayList<CategoryEntity> categories) {
        mDirty = true;
        ArrayList<AppInfo> appInfoArray = new ArrayList<AppInfo>(mAllAppsList.data);
        Collections.sort(appInfoArray, mComparator);
        boolean isAdd = false;
        for (CategoryEntity item : categories) {
            AppTagItem tagItem = mTagItems.get(item.category_id);
            if (item.category_id == RECOMMEND_TAG_ID) {
                if (tagItem == null) {
                    tagItem = new RecentSearchTagItem(mAllAppsList.data, item, mComparator);
                    ((RecentSearchTagItem)tagItem).mSource = AppTagManager.TAG_SOURCE_RECENT_SEARCH;
                    mTagItems.put(item.category_id, tagItem);
                } else {
                    tagItem.mRank = item.rank;
                    tagItem.mPage = item.page;
                }
                // Deleting the id from the category manager keeps it from returning as a regular
                // category.
                LauncherAppState.getInstance(mContext).getModel().getAppCategoryManager().deleteCategory(RECOMMEND_TAG_ID);
                continue;
            }

            if (item.category_id == NEW_INSTALL_TAG_ID) {
                if (tagItem == null) {
                    tagItem = new NewInstallTagItem(mAllAppsList.data, item, mComparator);
                    mTagItems.put(item.category_id, tagItem);
                } else {
                    tagItem.mRank = item.rank;
                    tagItem.mPage = item.page;
                }
                LauncherAppState.getInstance(mContext).getModel().getAppCategoryManager().deleteCategory(NEW_INSTALL_TAG_ID);
                continue;
            }

            if (tagItem == null) {
                tagItem = new CategoryAppTagItem(appInfoArray, item, mComparator);
                mTagItems.put(item.category_id, tagItem);
                isAdd = true;
            }
            HashSet<String> categoryItems = tagItems.get(item.category_id);
            // Only categories present in tagItems get new packages; the others keep their previous
            // package set and app list.
            if (categoryItems != null && tagItem instanceof CategoryAppTagItem) {
                ((CategoryAppTagItem)tagItem).setPackages(categoryItems);
                tagItem.refreshSearchResult(appInfoArray);
            }
        }
        // Only newly created items trigger a save of the order.
        if (isAdd) {
            updateSystemDefaultTagName();
            changeAppTagItemsOrder(new ArrayList<AppTagItem>(mTagItems.values()));
        }
        notifyAppTagChange();
    }


    /**
     * Only app-count changes arrive here; the refresh itself runs on the worker.
     */
    private AllAppsList.AllAppsChangeCallback mAllAppsChangeCallback = new AllAppsList.AllAppsChangeCallback() {
        @Override
        public void onAppsItemCountChange(ArrayList<AppInfo> items) {
            mWorker.post(() -> onUpdateApps());
        }
    };

    /**
     * Returns early until the app list has finished loading. Refreshes every tag against a freshly
     * sorted app list, then lets each special tag move forward if it has just gained apps.
     */
    private void onUpdateApps() {
        if (mWaitingUpdateTagSource.contains(TAG_SOURCE_ALL_APPS_LIST)) return;
        mDirty = true;
        ArrayList<AppInfo> appInfoArray = new ArrayList<AppInfo>(mAllAppsList.data);
        Collections.sort(appInfoArray, mComparator);
        for (AppTagItem item : mTagItems.values()) {
            item.refreshSearchResult(appInfoArray);
            if (item.getSource() == TAG_SOURCE_NEW_INSTALL) {
                processNewInstallTagOrder((NewInstallTagItem)item);
            } else if (item.getSource() == TAG_SOURCE_RECENT_SEARCH) {
                processRecentSearchTagOrder((RecentSearchTagItem)item);
            }
        }
        notifyAppTagChange();
    }

    /**
     * Until this runs, onUpdateApps returns early and notifications stay blocked.
     */
    public void onAllappsLoadedComplete() {
        mWaitingUpdateTagSource.remove(TAG_SOURCE_ALL_APPS_LIST);
    }

    private boolean isAllowNotifyChange() {
        return mWaitingUpdateTagSource.size() == 0;
    }

    private ArrayList<AppTagItem> copyTagItem() {
        return new ArrayList<AppTagItem>(mTagItems.values());
    }

    /**
     * Returns a new sorted list that callers may change without touching the map.
     */
    public ArrayList<AppTagItem> getSortTagItem() {
        ArrayList<AppTagItem>items = copyTagItem();
        sortAppTagItem(items);
        return items;
    }

    /**
     * A comparator that breaks its contract makes sort throw IllegalArgumentException; the items
     * are logged and the list may be left partly sorted.
     */
    private void sortAppTagItem(ArrayList<AppTagItem>items) {
        try {
            items.sort(new AppTagItem.AppTagItemComparator());
        } catch (IllegalArgumentException e) {
            for (AppTagItem item : items) Log.d(TAG, "item = " + item);
            e.printStackTrace();
        }
    }

    /**
     * Duplicates are ignored, so each callback is notified once per change.
     */
    public void registerTagItemsChangeCallback(TagItemChangedCallback callback) {
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public void unregisterTagItemsChangeCallback(TagItemChangedCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * On the worker, puts each given item into the live map. If any item is missing from the
     * snapshot or differs from it, the snapshot is brought up to date and every given item is
     * written. Example: three items where only one changed rank gives needUpdateDB true, and all
     * three rows go to insertAll.
     */
    public void changeAppTagItemsOrder(ArrayList<AppTagItem> items) {
        Runnable run = () -> {
            ArrayList<TagEntity> tagEntityList = new ArrayList<TagEntity>();
            boolean needUpdateDB = false;
            for (AppTagItem item : items) {
                mTagItems.put(item.getId(), item);
                tagEntityList.add(new TagEntity(item));
                AppTagItem dbItem = mDataBaseTagItems.get(item.getId());
                if (dbItem == null || !dbItem.equal(item)) {
                    needUpdateDB = true;
                    if (dbItem == null) {
                        // A missing snapshot entry is built from the live item against a freshly
                        // sorted app list, as in initAppTagList.
                        ArrayList<AppInfo> appInfoArray = new ArrayList<>(mAllAppsList.data);
                        Collections.sort(appInfoArray, mComparator);
                        dbItem = new AppTagItem(appInfoArray, item, mComparator);
                        mDataBaseTagItems.put(item.getId(), dbItem);
                    } else {
                        dbItem.apply(item);
                    }
                }
            }
            Log.d(TAG, "ChangeAppTagItemsOrder needUpdateDB = " + needUpdateDB);
            if (needUpdateDB) {
                try {
                    // A failed write is only logged and not retried here.
                    mTagDB.TagDAO().insertAll(tagEntityList);
                } catch (SQLiteException e) {
                    Log.e(TAG, "insertTagList SQLiteException: " + e);
                }
            }
        };
        mWorker.post(run);
    }

    private void notifyAppTagChange() {
        notifyAppTagChange(false);
    }

    /**
     * Posted, so it runs after any work already queued. It skips while a source has not reported,
     * when there are no callbacks, or when nothing is dirty and the call is not forced.
     */
    public void notifyAppTagChange(boolean force) {
        Runnable run = () -> {
            if (!isAllowNotifyChange()) return;
            if (mCallbacks.size() <= 0 || (!mDirty && !force)) return;
            mDirty = false;
            for (TagItemChangedCallback callback : mCallbacks) {
                // Each callback gets its own sorted list, so edits by one listener do not reach
                // another.
                ArrayList<AppTagItem> items = copyTagItem();
                sortAppTagItem(items);
                TaskWorkerManager.get().getTaskWorker().postUI(() -> callback.onTagChangedUpdate(items));
            }
        };
        mWorker.post(run);
    }

    @Override
    public void onRecentSearchAppsChange(List<RecentSearchAppInfo> recentSearchAppInfos) {
        // Creates the recent-search tag at its fixed id with a localized name if absent, replaces
        // its key set, refreshes its apps and may move it to the front.
        Runnable run = () -> {
            mDirty = true;
            mWaitingUpdateTagSource.remove(TAG_SOURCE_RECENT_SEARCH);
            RecentSearchTagItem item = (RecentSearchTagItem)mTagItems.get(RECOMMEND_TAG_ID);
            if (item == null) {
                Context localeContext = Utilities.getLocaleContext(mContext);
                item = new RecentSearchTagItem(mAllAppsList.data, mComparator);
                item.setId(RECOMMEND_TAG_ID);
                item.setName(localeContext.getResources().getString(R.string.category_recent_search));
                item.setSource(TAG_SOURCE_RECENT_SEARCH);
                mTagItems.put(item.getId(), item);
            }
            item.setRecentSearchAppMap(recentSearchAppInfos);
            // The unsorted app list is passed because the item sorts its own result.
            item.refreshSearchResult(mAllAppsList.data);
            processRecentSearchTagOrder(item);
            notifyAppTagChange();
        };
        mWorker.post(run);
    }

    /**
     * The first check, made once both the recent-search and app-list sources have reported, only
     * records whether the tag has apps. After that, a change from empty to non-empty puts the tag
     * first and saves the order. Example: the first check sees 0 apps; a later call sees 2, so the
     * tag takes rank 0 and every other tag moves down by one.
     */
    private void processRecentSearchTagOrder(RecentSearchTagItem item) {
        if (mFirstCheckExistRecentSearchApp && !mWaitingUpdateTagSource.contains(TAG_SOURCE_RECENT_SEARCH)
            && !mWaitingUpdateTagSource.contains(TAG_SOURCE_ALL_APPS_LIST)) {
            mExistRecentSearchApp = item.getAppSize() > 0;
            mFirstCheckExistRecentSearchApp = false;
        }

        if (mFirstCheckExistRecentSearchApp) return;

        if (!mExistRecentSearchApp && item.getAppSize() > 0) {
            letRecentSearchTagFirst();
            changeAppTagItemsOrder(new ArrayList<AppTagItem>(mTagItems.values()));
        }

        mExistRecentSearchApp = item.getAppSize() > 0;
    }

    /**
     * The recent-search tag takes rank 0 on page 0; every other tag's rank rises by one and its
     * page stays the same.
     */
    private void letRecentSearchTagFirst() {
        for (AppTagItem item : mTagItems.values()) {
            if (item.getId() != AppTagManager.RECOMMEND_TAG_ID) {
                item.setRank(item.getRank() + 1);
            } else {
                item.setRank(0);
                item.setPage(0);
            }
        }
    }

    /**
     * Same first-check pattern as processRecentSearchTagOrder, keyed on the new-install source.
     * Afterwards, a change from empty to non-empty puts the tag second and saves the order.
     */
    private void processNewInstallTagOrder(NewInstallTagItem item) {
        if (mFirstCheckExistNewInstallTagApp && !mWaitingUpdateTagSource.contains(TAG_SOURCE_NEW_INSTALL)
            && !mWaitingUpdateTagSource.contains(TAG_SOURCE_ALL_APPS_LIST)) {
            mExistNewInstallTagApp = item.getAppSize() > 0;
            mFirstCheckExistNewInstallTagApp = false;
        }

        if (mFirstCheckExistNewInstallTagApp) return;

        if (!mExistNewInstallTagApp && item.getAppSize() > 0) {
            letNewInstallTagSecond();
            changeAppTagItemsOrder(new ArrayList<AppTagItem>(mTagItems.values()));
        }

        mFirstCheckExistNewInstallTagApp = item.getAppSize() > 0;
    }

    /**
     * Ranks shift by two to leave slot 1 free, and the recent-search tag keeps rank 0 if it
     * already has it. Example: recent-search at 0 and categories at 1 and 2 give categories 3 and
     * 4 and new-install 1, leaving rank 2 unused.
     */
    private void letNewInstallTagSecond() {
        for (AppTagItem item : mTagItems.values()) {
            if (item.getId() == RECOMMEND_TAG_ID) {
                if (item.getRank() != 0) item.setRank(item.getRank() + 2);
            } else if (item.getId() == NEW_INSTALL_TAG_ID) {
                item.setRank(1);
                item.setPage(0);
            } else {
                item.setRank(item.getRank() + 2);
            }
        }
    }

    @Override
    public void onChanged(List<NewInstallTag> newInstallTags) {
        // Mirrors onRecentSearchAppsChange for the new-install tag at its fixed id.
        Runnable run = () -> {
            mDirty = true;
            mWaitingUpdateTagSource.remove(TAG_SOURCE_NEW_INSTALL);
            NewInstallTagItem item = (NewInstallTagItem)mTagItems.get(NEW_INSTALL_TAG_ID);
            if (item == null) {
                Context localeContext = Utilities.getLocaleContext(mContext);
                item = new NewInstallTagItem(mAllAppsList.data, mComparator);
                item.setId(NEW_INSTALL_TAG_ID);
                item.setName(localeContext.getResources().getString(R.string.category_new_install));
                item.setSource(TAG_SOURCE_NEW_INSTALL);
                mTagItems.put(item.getId(), item);
            }
            item.setNewInstallList(newInstallTags);
            item.refreshSearchResult(mAllAppsList.data);
            processNewInstallTagOrder(item);
            notifyAppTagChange();
        };
        mWorker.post(run);
    }

    @Override
    public void onRemove(NewInstallTag info) {
    }

    @Override
    public void onCategoryUpdate(ArrayList<CategoryEntity> categories) {
    }

    /**
     * Tags with ids 0 to n-1 take the name at the same index in category_default_label, and the
     * two special tags take their own strings. Example: a 5-entry array renames ids 0 to 4 where
     * present.
     */
    private void updateSystemDefaultTagName() {
        Runnable run = () -> {
            Context localeContext = Utilities.getLocaleContext(mContext);
            String nameArray[] = localeContext.getResources().getStringArray(R.array.category_default_label);
            for (int i = 0; i < nameArray.length; i++) {
                AppTagItem item = mTagItems.get(i);
                if (item != null) item.setName(nameArray[i]);
            }
            AppTagItem existTags = mTagItems.get(RECOMMEND_TAG_ID);
            if (existTags != null) existTags.setName(localeContext.getResources().getString(R.string.category_recent_search));
            AppTagItem newInstallTags = mTagItems.get(NEW_INSTALL_TAG_ID);
            if (newInstallTags != null) newInstallTags.setName(localeContext.getResources().getString(R.string.category_new_install));
        };
        mWorker.post(run);
    }

    /**
     * Re-filters only category tags against a freshly sorted app list; the special tags sort their
     * own results with their own comparators.
     */
    private void updateCategoryAppTagItemResultOrder() {
        Runnable run = () -> {
            ArrayList<AppInfo> appInfoArray = new ArrayList<AppInfo>(mAllAppsList.data);
            Collections.sort(appInfoArray, mComparator);
            for (AppTagItem item : mTagItems.values()) {
                if (item instanceof CategoryAppTagItem) item.refreshSearchResult(appInfoArray);
            }
        };
        mWorker.post(run);
    }

    /**
     * The three tasks run in order on the worker: rename, re-filter, notify. The notify is
     * unforced, so it reaches listeners only if mDirty was already set.
     */
    public void onLocaleChange() {
        Log.d(TAG, "onLocaleChange " + Launcher.getLauncher(mContext));
        updateSystemDefaultTagName();
        updateCategoryAppTagItemResultOrder();
        notifyAppTagChange();
    }
}
