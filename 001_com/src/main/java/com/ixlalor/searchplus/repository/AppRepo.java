/*
 * Searches installed apps by title for the apps category. On the first query, getItemData loads
 * each package from OPSystemUtil.getInstalledApps into a concurrent map keyed by package id, with
 * its label and an icon request, and reuses that map on later calls. Matching is a
 * case-insensitive substring test on titles that skips hidden apps. It is followed by the
 * keyword-mapped packages from BaseAppRepo. maxResults, set in onConfigChange, caps both stages.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.model.AppItem;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppRepo extends BaseAppRepo<List<AppItem>> {
    /**
     * Packages in this list are not added to the search map.
     */
    private static final List<String> BLOCKED_PACKAGES = new ArrayList();
    private static final String LOG_TAG = AppRepo.class.getSimpleName();
    /**
     * Null until the first getItemData call, which loads it once; nothing here reloads it.
     */
    private Map<String, AppItem> appItems;
    /**
     * Apps that match by title but are in this list are left out of the results.
     */
    private List<AppItem> hiddenApps = new ArrayList();

    public AppRepo(Context context) {
        super(context);
    }

    public int getMinChar() {
        return 1;
    }

    public int getResultType() {
        return MetaData.SearchResultType.GRID;
    }

    /**
     * Returns null when the query is empty or nothing matches, never an empty list, except in the
     * maxResults case below. Example: with maxResults 3 and query "ma", the title loop returns as
     * soon as three titles match, so keyword matches are never added.
     */
    public List<AppItem> getItemData(String query) {
        if (this.appItems == null) {
            loadData();
        }
        Map<String, AppItem> map = this.appItems;
        if (map == null || TextUtils.isEmpty(query)) {
            return null;
        }
        LogUtil.d("search", LOG_TAG, "Apps searching - started");
        List<AppItem> results = new ArrayList<>();
        for (AppItem appItem : map.values()) {
            if (appItem.getTitle().toLowerCase().contains(query.toLowerCase())) {
                if (!this.hiddenApps.contains(appItem)) {
                    results.add(appItem);
                } else {
                    LogUtil.d("search", LOG_TAG, "Application is hidden");
                }
            }
            // The cap is checked after every entry, so with maxResults 0 and a non-empty map the
            // method returns an empty list on the first iteration.
            if (results.size() >= this.maxResults) {
                LogUtil.d("search", LOG_TAG, "Total apps found === " + results.size());
                LogUtil.d("search", LOG_TAG, "Apps searching - Ended");
                return results;
            }
        }
        List<String> searchByKeywordsList = getSearchByKeywordsList(query);
        if (searchByKeywordsList != null) {
            Iterator<String> iterator = searchByKeywordsList.iterator();
            while (iterator.hasNext()) {
                // Keyword packages missing from the map give null and are skipped. Items are added
                // without checking whether the title stage already added them.
                AppItem keywordItem = this.appItems.get(iterator.next());
                if (keywordItem != null) {
                    results.add(keywordItem);
                }
                if (results.size() >= this.maxResults) {
                    break;
                }
            }
        }
        LogUtil.d("search", LOG_TAG, "Apps searching - Ended");
        if (results.size() <= 0) {
            return null;
        }
        LogUtil.d("search", LOG_TAG, "Total apps found === " + results.size());
        return results;
    }

    private void loadData() {
        LogUtil.d("search", LOG_TAG, "Apps initialization - started");
        List<ResolveInfo> installedApps = OPSystemUtil.getInstalledApps(this.mContext);
        // Replaces any earlier map with a new one.
        this.appItems = new ConcurrentHashMap();
        for (ResolveInfo resolveInfo : installedApps) {
            addApp(resolveInfo.activityInfo.packageName);
        }
        LogUtil.d("search", LOG_TAG, "Apps initialization - end");
    }

    /**
     * The title is the application label with a fixed word removed and the result trimmed; an
     * empty label is stored unchanged. The icon is only prepared as a request here, not loaded.
     */
    private void addApp(String packageName) {
        if (!BLOCKED_PACKAGES.contains(packageName)) {
            AppItem appItem = new AppItem(packageName, MetaData.SearchItem.DEVICE_APP);
            String applicationLabel = OPSystemUtil.getApplicationLabel(this.mContext, appItem.getId());
            if (!TextUtils.isEmpty(applicationLabel)) {
                applicationLabel = applicationLabel.replace("Google", "").trim();
            }
            appItem.setTitle(applicationLabel);
            appItem.setLocalUrlRequest(AppIconLoader.get(this.mContext).prepareRequest(this.mContext, packageName, false));
            this.appItems.put(appItem.getId(), appItem);
        }
    }
}
