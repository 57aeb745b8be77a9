/*
 * Keeps the ranked content search results and tracks which of them came from the warehouse app
 * batch. A new batch can then replace, extend or shrink that slice and tell the view exactly which
 * range changed. Every mutating method records changeType, position and itemCount on this object,
 * then passes the object itself to ISearchView.onSearchResult, so those fields must be set before
 * each call. A method may call the view more than once, overwriting the fields between calls. A
 * filter mode swaps the list returned by getSearchResults for a copy limited to one app's content.
 */
package com.ixlalor.searchplus.pojos;

import android.content.Intent;
import android.util.Log;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.view.ISearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ContentSearchResultWrapper extends SearchResultWrapper {

    private static final String LOG_TAG = ContentSearchResultWrapper.class.getSimpleName();
    // 1: all results, 2: filtered results
    private int mode = Configuration.SEARCH_MODE;

    /**
     * Subset of searchResults added by addWarehouseApps or restore. Null means no warehouse slice
     * is present, which makes the next addWarehouseApps a plain insert.
     */
    private List<SearchResult> warehouseApps;
    /**
     * Rebuilt by filter() and returned instead of searchResults while mode is FILTER_MODE.
     */
    private List<SearchResult> filterSearchResults = new ArrayList<>();

    @Override
    public List<SearchResult> getSearchResults() {
        return mode == Configuration.SEARCH_MODE? searchResults : filterSearchResults;
    }

    /**
     * The position of the first tracked app is taken before removing, since indexOf returns -1
     * once the entry is gone. This method does not call the view; it only records the range and
     * returns true.
     */
    public boolean removeWarehouseApps() {
        if (warehouseApps == null || warehouseApps.isEmpty()) {
            return false;
        }

        SearchResult result = warehouseApps.get(0);
        changeType = SearchResultWrapper.REMOVE_IN_RANGE;
        position = searchResults.indexOf(result);
        itemCount = warehouseApps.size();

        // remove warehouse apps from searchResults
        searchResults.removeAll(warehouseApps);
        warehouseApps = null;
        return true;
    }

    /**
     * Branches on how the new batch size compares with the tracked one, so each range reported to
     * the view matches what moved in the list. The null branch reads apps.get(0) outside any try,
     * so an empty batch throws there.
     */
    public void addWarehouseApps(List<SearchResult> apps, ISearchView view) {
        Log.d("notifyingrange","addWarehouseApps");
        if (warehouseApps != null) {//if my warehouseApp is not null
            if (apps.size() == warehouseApps.size()) {
                Log.d("notifyingrange","same size------------------");

                // remove old apps from search results
                searchResults.removeAll(warehouseApps);
                warehouseApps = apps;

                searchResults.addAll(warehouseApps);
                sort();
                SearchResult result = warehouseApps.get(0);
                position = searchResults.indexOf(result);
                itemCount = warehouseApps.size();
                changeType = SearchResultWrapper.CHANGE_IN_RANGE;


                Log.d("notifyingrange","CHANGE_IN_RANGE");
                Log.d("notifyingrange","position: " + position);
                Log.d("notifyingrange","itemCount: " + itemCount);

                view.onSearchResult(this, ISearchView.SEARCH);
            } else if (warehouseApps.size() < apps.size()) {// fewer old warehouse apps than new ones
                try
                {
                    // remove old apps from search results
                    searchResults.removeAll(warehouseApps);//移除原来的Apps列表
                    // A subList view of apps sized to the old count, so the first notification
                    // covers only the replaced rows.
                    warehouseApps = apps.subList(0, warehouseApps.size());//取原来数量的Apps数据，全部加入，而且刷新列表
                    searchResults.addAll(warehouseApps);

                    sort();

                    SearchResult result = warehouseApps.get(0);
                    position = searchResults.indexOf(result);
                    itemCount = warehouseApps.size();
                    changeType = SearchResultWrapper.CHANGE_IN_RANGE;

                    Log.d("notifyingrange","warehouse size is less-----------------------");
                    Log.d("notifyingrange","CHANGE_IN_RANGE");
                    Log.d("notifyingrange","position: " + position);
                    Log.d("notifyingrange","itemCount: " + itemCount);

                    view.onSearchResult(this, ISearchView.SEARCH);


                    List<SearchResult> insertedApps = apps.subList(warehouseApps.size(), apps.size());
                    searchResults.addAll(insertedApps);
                    sort();
                    position = searchResults.indexOf(insertedApps.get(0));
                    itemCount = insertedApps.size();
                    changeType = SearchResultWrapper.INSERT_IN_RANGE;

                    Log.d("notifyingrange","INSERT_IN_RANGE");
                    Log.d("notifyingrange","position: " + position);
                    Log.d("notifyingrange","itemCount: " + itemCount);

                    view.onSearchResult(this, ISearchView.SEARCH);

                    warehouseApps = apps;
                }
                catch(Exception e){
                    e.printStackTrace();

                }
            } else {// more old warehouse apps than new ones
                // Example with 5 old and 2 new apps: old[2..4] are removed first and reported as
                // REMOVE_IN_RANGE with count 3, starting at the old index of old[2]. Then
                // old[0..1] are replaced by the 2 new apps and reported as CHANGE_IN_RANGE with
                // count 2.
                try {
                    position = searchResults.indexOf(warehouseApps.get(apps.size()));//当前的位置
                    itemCount = warehouseApps.size() - apps.size();//需要移除的元素的数量，原来的数量减去新的数量
                    searchResults.removeAll(warehouseApps.subList(warehouseApps.size() - itemCount, warehouseApps.size()));
                    changeType = SearchResultWrapper.REMOVE_IN_RANGE;

                    Log.d("notifyingrange","warehouse size is more------------------");
                    Log.d("notifyingrange","REMOVE_IN_RANGE");
                    Log.d("notifyingrange","position: " + position);
                    Log.d("notifyingrange","itemCount: " + itemCount);

                    view.onSearchResult(this, ISearchView.SEARCH);

                    // remove old apps from search results
                    searchResults.removeAll(warehouseApps.subList(0, apps.size()));
                    warehouseApps = apps;

                    searchResults.addAll(warehouseApps);
                    sort();

                    SearchResult result = warehouseApps.get(0);
                    position = searchResults.indexOf(result);
                    itemCount = warehouseApps.size();
                    changeType = SearchResultWrapper.CHANGE_IN_RANGE;

                    Log.d("notifyingrange","CHANGE_IN_RANGE");
                    Log.d("notifyingrange","position: " + position);
                    Log.d("notifyingrange","itemCount: " + itemCount);

                    view.onSearchResult(this, ISearchView.SEARCH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {//if my warehouseApp is null
            warehouseApps = apps;
            searchResults.addAll(warehouseApps);
            sort();

            SearchResult result = warehouseApps.get(0);

            position = searchResults.indexOf(result);
            itemCount = warehouseApps.size();
            changeType = SearchResultWrapper.INSERT_IN_RANGE;

            view.onSearchResult(this, ISearchView.SEARCH);
        }
    }

    /**
     * Keeps every result outside IN_HOUSE_APP_CONTENT and WAREHOUSE_APP_CONTENT, plus results in
     * those two categories whose id equals appName ignoring case. For example, with appName "mail"
     * an in-house result with id "Mail" stays and one with id "maps" is dropped. It only sets
     * NOTIFY_ALL and does not call the view.
     */
    public void filter(String appName) {
        filterSearchResults.clear();

        for (SearchResult result : searchResults) {
            int resultCategory = result.getCategory();
            if (resultCategory == MetaData.Category.IN_HOUSE_APP_CONTENT || resultCategory == MetaData.Category.WAREHOUSE_APP_CONTENT) {
                if (appName.equalsIgnoreCase(result.getId()))
                    filterSearchResults.add((SearchResult) result);
            } else {
                filterSearchResults.add((SearchResult) result);
            }
        }

        mode = Configuration.FILTER_MODE;
        changeType = NOTIFY_ALL;
    }

    /**
     * Makes getSearchResults return the full list again; like filter, it does not call the view.
     */
    public void clearFilter() {
        mode = Configuration.SEARCH_MODE;
        changeType = NOTIFY_ALL;
        filterSearchResults.clear();
    }

    public boolean remove(int category, List<SearchResult> results, ISearchView view) {
        if (results == null || results.isEmpty()) {
            return false;
        }

        // Results of these two categories may sit in warehouseApps. Dropping them there, and
        // nulling an emptied list, keeps the tracked slice a subset of searchResults.
        if (category == MetaData.Category.WAREHOUSE_APP_CONTENT || category == MetaData.Category.WEB_APP_CONTENT) {
            if (warehouseApps != null) {
                warehouseApps.removeAll(results);
                if (warehouseApps.isEmpty()) {
                    warehouseApps = null;
                }
            }
        }

        // The view hears of the removal only when searchResults actually changed; otherwise false
        // is returned even if warehouseApps lost entries.
        if (searchResults.removeAll(results)) {
            LogUtil.d("settings", LOG_TAG, "removing result of category = " + category);
            changeType = NOTIFY_ALL;
            view.onSearchResult(this, ISearchView.SEARCH);
            return true;
        }

        return false;
    }

    public boolean restore(int category, List<SearchResult> results, ISearchView view) {
        if (results == null || results.isEmpty()) {
            LogUtil.d("settings", LOG_TAG, "No pervious results are empty");
            return false;
        }

        LogUtil.d("settings", LOG_TAG, "resorting results of category = " + category);

        searchResults.addAll(results);

        if (category == MetaData.Category.WAREHOUSE_APP_CONTENT || category == MetaData.Category.WEB_APP_CONTENT) {
            if (warehouseApps == null) {
                warehouseApps = new ArrayList<>();
            }

            warehouseApps.addAll(results);
            // Ordered by rank like searchResults, so index 0 is the lowest-ranked tracked app,
            // which addWarehouseApps later uses as a range start.
            warehouseApps.sort(SEARCH_RESULT_COMPARATOR);
        }

        sort();

        changeType = NOTIFY_ALL;
        view.onSearchResult(this, ISearchView.SEARCH);
        return true;
    }

    /**
     * Returns true once any result with this id is found, even if nothing changed. In-house app
     * content is removed when the action is ACTION_PACKAGE_REMOVED, and the scan goes on. Any
     * other matching result gets its installed flag set from the action, and only a flip of that
     * flag notifies the view and stops the scan.
     */
    public boolean refreshAppData(String appId, String action, ISearchView view) {
        boolean refreshed = false;

        if (searchResults != null) {
            for (ListIterator<SearchResult> it = searchResults.listIterator(); it.hasNext();) {
                SearchResult info = it.next();
                if (info.getId().equals(appId)) {
                    if (info.getCategory() == MetaData.Category.IN_HOUSE_APP_CONTENT) {

                        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                            // Index taken before it.remove(); removing through the iterator keeps
                            // the loop valid.
                            position = searchResults.indexOf(info);
                            changeType = SearchResultWrapper.REMOVED;

                            it.remove();
                            view.onSearchResult(this, ISearchView.SEARCH);
                        }

                    } else {

                        boolean currentInstalled = info.isInstalled();
                        info.setInstalled(!Intent.ACTION_PACKAGE_REMOVED.equals(action));
                        boolean changed =  currentInstalled != info.isInstalled();

                        if (changed) {
                            position = searchResults.indexOf(info);
                            changeType = SearchResultWrapper.CHANGED;

                            view.onSearchResult(this, ISearchView.SEARCH);
                            refreshed = true;
                            break;
                        }
                    }
                    refreshed = true;
                }
            }
        }

        return refreshed;
    }

    public List<SearchResult> getWarehouseApps() {
        return warehouseApps;
    }
}
