/*
 * A launcher tag or category that acts as an app-search algorithm, but whose result is a list of
 * component keys filled in ahead of time rather than a title match. Constructors copy id, source,
 * name, page and rank from another item, a TagEntity or a CategoryEntity. Callers fill the list
 * through add, remove, set or refreshSearchResult. doSearch then hands that list and the item's
 * name to a search-bar callback on the main thread. AppTagItemComparator sorts items by page,
 * rank, id, source and finally name.
 */
package net.ixlalor.launcher.apptag;

import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.allapps.search.AllAppsSearchBarController;
import net.ixlalor.launcher.allapps.search.DefaultAppSearchAlgorithm;
import net.ixlalor.launcher.apptag.room.TagEntity;
import net.ixlalor.launcher.category.room.local.CategoryEntity;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class AppTagItem extends DefaultAppSearchAlgorithm {

    private static final String TAG = AppTagItem.class.getSimpleName();
    protected int mId;
    protected int mPage;
    protected int mRank;
    protected int mSource;

    protected String mName;
    /**
     * getTitleMatchResult returns this list itself, not a copy; after setSearchResult the item
     * holds the caller's list, so later adds and removes change that list too.
     */
    protected ArrayList<ComponentKey> mSearchResult = new ArrayList<>();

    protected Comparator<AppInfo> mComparator;

    public AppTagItem(List<AppInfo> allApps, Comparator<AppInfo> comparator) {
        super(allApps);
        setComparator(comparator);
    }

    public AppTagItem(List<AppInfo> allApps, AppTagItem item, Comparator<AppInfo> comparator) {
        super(allApps);
        mId = item.mId;
        mSource = item.mSource;
        mName = item.mName;
        mPage = item.mPage;
        mRank = item.mRank;
        setComparator(comparator);
    }

    public AppTagItem(List<AppInfo> allApps, TagEntity entity, Comparator<AppInfo> comparator) {
        super(allApps);
        mId = entity.id;
        mSource = entity.source;
        mName = entity.name;
        mPage = entity.page;
        mRank = entity.rank;
        setComparator(comparator);
    }

    /**
     * Category-backed items always get source 1, and page and rank stay at their default of 0.
     */
    public AppTagItem(List<AppInfo> allApps, CategoryEntity entity, Comparator<AppInfo> comparator) {
        super(allApps);
        mId = entity.category_id;
        mName = entity.category_name;
        mSource = 1;
        setComparator(comparator);
    }

    protected void setComparator(Comparator<AppInfo> comparator) {
        mComparator = comparator;
    }

    @Override
    public ArrayList<ComponentKey> getTitleMatchResult(String query) {
        return mSearchResult;
    }

    public int getAppSize() {
        return mSearchResult.size();
    }

    public void addSearchResult(ComponentKey key) {
        mSearchResult.add(key);
    }

    public void removeSearchResult(ComponentKey key) {
        mSearchResult.remove(key);
    }

    public void setSearchResult(ArrayList<ComponentKey> result) {
        mSearchResult = result;
    }

    /**
     * Clears the list, then adds one key per app that is not hidden, in input order; for example,
     * three apps with one hidden leave two keys.
     */
    public void refreshSearchResult(ArrayList<AppInfo> appInfoList) {
        mSearchResult.clear();
        for (AppInfo info : appInfoList) {
            if (!info.hidden) {
                ComponentKey key = new ComponentKey(info.componentName, info.user);
                mSearchResult.add(key);
            }
        }
    }

    /**
     * The callback receives the item's live result list, so changes made to the item afterwards
     * show up in what the callback holds.
     */
    public void doSearch(AllAppsSearchBarController.Callbacks callback) {
        Log.d(TAG, "[ITN-43578]doSearch, isCurrentThread=" + (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) + ", callback=" + callback);
        Runnable runnable = () -> {
            ArrayList<ComponentKey>  key = getTitleMatchResult(null);
            callback.onSearchResult(getName(), key);
        };
        // The current thread is checked by comparing its id with the main looper's thread. On the
        // main thread the callback runs at once; otherwise it is posted to the UI thread and runs
        // later.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            runnable.run();
        } else {
            TaskWorkerManager.get().getTaskWorker().postUI(runnable);
        }
    }

    public String getName() {
        return mName;
    }

    public int getId() {
        return mId;
    }

    public int getPage() {
        return mPage;
    }

    public int getRank() {
        return mRank;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public int getSource() {
        return mSource;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSource(int source) {
        mSource = source;
    }

    /**
     * Checks the same five fields that apply copies. This item's name must be non-null, while the
     * other item's name may be null, which simply gives false.
     */
    public boolean equal(AppTagItem appTagItem) {
        return mId == appTagItem.mId && mRank == appTagItem.mRank && mPage == appTagItem.mPage
                && mName.equals(appTagItem.mName) && mSource == appTagItem.mSource;
    }

    /**
     * Copies only the identity and position fields; the search result and comparator are kept.
     * Afterwards equal returns true as long as the name is non-null.
     */
    public void apply(AppTagItem appTagItem) {
        mId = appTagItem.mId;
        mRank = appTagItem.mRank;
        mPage = appTagItem.mPage;
        mSource = appTagItem.mSource;
        mName = appTagItem.mName;
    }

    public static class AppTagItemComparator implements Comparator<AppTagItem> {

        // Orders by page, then rank, id, source, and finally name
        @Override
        public int compare(AppTagItem entity1, AppTagItem entity2) {
            // Page outranks rank, so page 0 rank 5 sorts before page 1 rank 0.
            if (entity1.mPage > entity2.mPage) {
                return 1;
            }
            if (entity1.mPage < entity2.mPage) {
                return -1;
            }
            if (entity1.mRank < entity2.mRank) {
                return -1;
            }
            if (entity1.mRank > entity2.mRank) {
                return 1;
            }
            if (entity1.getId() < entity2.getId()) {
                return -1;
            }
            if (entity1.getId() > entity2.getId()) {
                return 1;
            }
            if (entity1.getSource() < entity2.getSource()) {
                return -1;
            }
            if (entity1.getSource() > entity2.getSource()) {
                return 1;
            }
            // This is reached only when page, rank, id and source all match. The name then decides
            // the order, so both names must be non-null here.
            Log.d(TAG, "cannot compare entity1 and entity2, entity1 = " + entity1.getName() + ", entity2 = " + entity2.getName());
            return entity1.getName().compareTo(entity2.getName());
        }
    }

    @Override
    public String toString() {
        return "AppTagItem{" +
                "mId=" + mId +
                ", mSource=" + mSource +
                ", mPage=" + mPage +
                ", mRank=" + mRank +
                ", mName='" + mName + '\'' +
                '}';
    }
}
