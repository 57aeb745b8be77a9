/*
 * Keeps the sorted list of recent-search apps and tells registered callbacks when it changes. A
 * content observer on the recent-search URI calls updateRecentSearchAppList, which gathers each
 * AppInfo in the shared AllAppsList that carries a recentSearchApp and sorts them with the shared
 * comparator. It then drops entries older than the past-due threshold, swaps in a new mAppList and
 * sends each callback its own copy. The threshold is read from preferences only once, in the
 * constructor.
 */
package net.ixlalor.launcher.model;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.AllAppsList;
import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.recentsearch.RecentSearchAppInfo;
import net.ixlalor.launcher.recentsearch.RecentSearchComparator;

public class RecentSearchAppModel{

    private static final String TAG = RecentSearchAppModel.class.getSimpleName();
    private ArrayList<RecentSearchAppsChangeCallback> mCallback = new ArrayList<>();
    /**
     * Replaced with a new list on each update rather than changed in place, so a reference taken
     * earlier keeps the old contents.
     */
    public ArrayList<RecentSearchAppInfo> mAppList;
    public ArrayList<RecentSearchAppInfo> mAppListToRestore;
    private AllAppsList mAllAppsList;
    /**
     * Age limit in milliseconds, compared against the current time minus each entry's modified
     * time.
     */
    private long mRecentSearchPastDue;

    public RecentSearchAppModel(Context context, AllAppsList allAppsList, Handler handler) {
        mAllAppsList = allAppsList;
        mAppList = new ArrayList<>();
        mAppListToRestore = new ArrayList<>();
        // Read once here, so a later change to the preference has no effect until a new model is
        // built.
        mRecentSearchPastDue = getRecentSearchAppPastDue(context);
        // With notifyForDescendants false, only changes reported on exactly this URI rebuild the
        // list. onChange runs on the given handler's thread, so callbacks are also called there.
        context.getContentResolver().registerContentObserver(
                LauncherSettings.RecentSearchApps.CONTENT_URI, false,
                new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        updateRecentSearchAppList();

                    }
                });
    }

    private ArrayList<RecentSearchAppInfo> generateRecentSearchAppInfoList() {
        ArrayList<RecentSearchAppInfo> list = new ArrayList<>();
        for (AppInfo info : mAllAppsList.data) {
            if (info.recentSearchApp != null) {
                list.add(info.recentSearchApp);
            }
        }
        list.sort(RecentSearchComparator.getInstance().getComparator());
        return list;
    }

    private long getRecentSearchAppPastDue(Context context) {
        return PreferencesHelper.getPrefs(context).getLong(
                "all_apps_recent_search_past_due", 7776000000L);
    }
    /**
     * Trims the given list in place, publishes a copy of it as mAppList and notifies; it returns
     * true whether or not anything was trimmed.
     */
    private boolean updateRecentSearchAppInfo(ArrayList<RecentSearchAppInfo> list) {
        trimPastDueInfo(list);
        mAppList = new ArrayList<>(list);
        notifyChange();
        return true;
    }

    private boolean trimPastDueInfo(ArrayList<RecentSearchAppInfo> apps) {
        boolean removedKeyValue = false;
        // Matches are gathered first and removed afterwards, because removing from apps inside the
        // for-each loop would throw ConcurrentModificationException.
        ArrayList<RecentSearchAppInfo> appsToRemove = new ArrayList<>();
        for (RecentSearchAppInfo app : apps) {
            if (isPastDue(app)) {
                appsToRemove.add(app);
            }
        }
        if (appsToRemove.size() > 0) {
            removedKeyValue = true;
            for (RecentSearchAppInfo app : appsToRemove) {
                apps.remove(app);
            }
        }
        return removedKeyValue;
    }

    public boolean updateRecentSearchAppList() {
        return updateRecentSearchAppInfo(generateRecentSearchAppInfoList());
    }

    /**
     * Appends to the pending restore list without clearing it and reports whether anything was
     * added; an empty list returns false.
     */
    public boolean updateRestoringRecentSearchAppList(List<RecentSearchAppInfo> appList) {
        mAppListToRestore.addAll(appList);
        return !appList.isEmpty();
    }

    public void notifyChange() {
        if (mCallback.size() > 0) {
            for (RecentSearchAppsChangeCallback callback : mCallback) {
                // Each callback gets a fresh copy, so one callback changing its list affects
                // neither mAppList nor the other callbacks.
                callback.onRecentSearchAppsChange(getRecentSearchAppComponents());
            }
        }
    }

    private ArrayList<RecentSearchAppInfo> getRecentSearchAppComponents() {
        return new ArrayList<>(mAppList);
    }

    private boolean isPastDue(RecentSearchAppInfo appInfo) {
        // Example: with a threshold of 1000 ms, an entry modified exactly 1000 ms ago counts as
        // past due, because the test is >=.
        return System.currentTimeMillis() - appInfo.modified >= mRecentSearchPastDue;
    }

    public void registerRecentSearchAppsChangeCallback(RecentSearchAppsChangeCallback callback) {
        // Duplicate registrations are ignored, so a callback is told at most once per change.
        if (!mCallback.contains(callback)) {
            mCallback.add(callback);
        }
    }

    public void unregisterRecentSearchAppsChangeCallback(RecentSearchAppsChangeCallback callback) {
        if (mCallback.contains(callback)) {
            mCallback.remove(callback);
        }
    }

    public interface RecentSearchAppsChangeCallback {
        void onRecentSearchAppsChange(List<RecentSearchAppInfo> list);

    }

}
