package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixlalor.searchplus.analytics.QMDMLogger;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.db.SPVirtualDB;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.WareHouseAppItem;
import com.ixlalor.searchplus.pojos.SearchResultWrapper;
import com.ixlalor.searchplus.search.SearchEngine;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import io.branch.search.BranchAppResult;
import io.branch.search.BranchLinkResult;
import io.branch.search.BranchSearch;
import io.branch.search.BranchSearchError;
import io.branch.search.BranchSearchRequest;
import io.branch.search.BranchSearchResult;
import io.branch.search.IBranchSearchEvents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps Branch search results split into category 4 (installed) and category 5 (not installed),
 * and reports the ones allowed by the warehouse and web flags to the search callback.
 */
public class ExternalAppsSearchRepo implements SPVirtualDB.IDataSetChangeListener {

    private static final String LOG_TAG = ExternalAppsSearchRepo.class.getSimpleName();

    /**
     * Held weakly so the repository does not keep the context or callback alive; every use checks
     * get() for null first.
     */
    private WeakReference<Context> mContext;

    private WeakReference<SearchEngine.ISearchResultCallback> mISearchResultCallback;

    private boolean mIsWebResultsAllowed;

    private boolean mIsWarehouseAppsAllowed;

    private String mQuery = "";

    /**
     * Concurrent map because it is read by containsCategoryResult and getResultByCategory outside
     * the synchronized blocks.
     */
    private Map<Integer, List<SearchResult>> mCategoryResults = new ConcurrentHashMap<>();

    /**
     * Filled only from results that had at least one visible match; it is replaced on each such
     * result.
     */
    private List<SearchResult> mLastFetchedResults = new ArrayList<>();
    private String mLastFetchedQuery = "";

    public ExternalAppsSearchRepo(Context context, SearchEngine.ISearchResultCallback iSearchResultCallback) {
        this.mContext = new WeakReference<>(context);
        this.mISearchResultCallback = new WeakReference<>(iSearchResultCallback);
        // Registers for hidden-app changes; purge() must be called to unregister, or the DB keeps
        // a reference to this object.
        SPVirtualDB.get(context).addDataSetChangeListener(this);
    }

    /**
     * Keeps categories 4 and 5 in the caller's map, so the caller reads the results directly.
     */
    public ExternalAppsSearchRepo(Context context, SearchEngine.ISearchResultCallback iSearchResultCallback,
            Map<Integer, List<SearchResult>> categoryResults) {
        this(context, iSearchResultCallback);
        mCategoryResults = categoryResults;
    }

    /**
     * Clearing mQuery makes onHiddenAppsDataChange return early until the next result arrives.
     */
    public void cancelSearch(){
        mQuery = "";
        mCategoryResults.clear();
    }

    /**
     * Runs a Branch remote search for the query; its result or error comes back through
     * onBranchSearchResult or onBranchSearchError.
     */
    public void search(String query) {
        BranchSearch.getInstance().query(BranchSearchRequest.create(query), new IBranchSearchEvents() {
            @Override
            public void onBranchSearchResult(BranchSearchResult result) {
                ExternalAppsSearchRepo.this.onBranchSearchResult(query, result);
            }

            @Override
            public void onBranchSearchError(BranchSearchError error) {
                ExternalAppsSearchRepo.this.onBranchSearchError(query, error);
            }
        });
    }

    public void setWareHouseAllowed(boolean warehouseAllowed){
        mIsWarehouseAppsAllowed = warehouseAllowed;
    }

    public void setWebResultsAllowed(boolean webAllowed){
        mIsWebResultsAllowed = webAllowed;
    }


    /**
     * Rebuilds categories 4 and 5 from a Branch result, then always calls onSearchResult and
     * onComplete, with an empty list when nothing matched.
     */
    public void onBranchSearchResult(String query, BranchSearchResult branchSearchResult) {
        synchronized (this) {
            // Stored before the null checks, so a later hidden-apps refresh works against this
            // query even if this call returns early.
            mQuery = query;
            if (mContext.get() == null) {
                return;
            }

            SearchEngine.ISearchResultCallback iSearchResultCallback = mISearchResultCallback.get();
            if (iSearchResultCallback == null) {
               return;
            }
            if(mCategoryResults == null){
                return;
            }

            List<SearchResult> matchedResults = new ArrayList<>();

            // Results of a different query are skipped, the callback still gets an empty list
            if(query.equalsIgnoreCase(branchSearchResult.getBranchSearchRequest().getQuery())){
                int categoryInstallId = MetaData.Category.WAREHOUSE_APP_CONTENT;
                int categoryWebId = MetaData.Category.WEB_APP_CONTENT;

                // Both categories are reset only when the query matches, so a result for a stale
                // query leaves the previous lists in place.
                mCategoryResults.put(categoryInstallId,  new ArrayList<>());
                mCategoryResults.put(categoryWebId,  new ArrayList<>());

                List<BranchAppResult> results = branchSearchResult.getResults();
                if (results.size() > 0) {
                    LogUtil.d("search", LOG_TAG, "onResult of external app search - " + results.size());

                    SPVirtualDB spvirtualDB = SPVirtualDB.get(mContext.get());
                    int rank = 0;
                    for (BranchAppResult branchAppResult : results) {
                        // Install state is checked at result time and picks the category, which
                        // refreshAppData later moves on package changes.
                        final boolean isPackageInstalled = OPSystemUtil.isPackageInstalled(mContext.get(), branchAppResult.getPackageName());
                        int targetCategory = isPackageInstalled ? categoryInstallId : categoryWebId;
                        List<Object> items = new ArrayList<>();
                        for (BranchLinkResult branchLinkResult : branchAppResult.getLinks()) {
                            // Links of type "App" are dropped; an app left with no other links is
                            // skipped entirely.
                            if ("App".equalsIgnoreCase(branchLinkResult.getType())) {
                                continue;
                            }
                            WareHouseAppItem wareHouseAppItem = new WareHouseAppItem(String.valueOf(MetaData.SearchItem.WAREHOUSE_APP));
                            wareHouseAppItem.setData(branchLinkResult);
                            items.add(wareHouseAppItem);
                        }
                        if (items.isEmpty()) {
                            LogUtil.d("search", LOG_TAG, "Zero links ignore : " + branchAppResult.getPackageName());
                            continue;
                        }

                        List<SearchResult> searchResults = mCategoryResults.get(targetCategory);

                        SearchResult searchResult = new SearchResult(branchAppResult.getPackageName(), MetaData.Category.WAREHOUSE_APP_CONTENT, MetaData.SearchResultType.VERTICAL_LIST, MetaData.SearchItem.WAREHOUSE_APP);
                        // Rank is offset by the position among kept apps, so Branch order is
                        // preserved: the third kept app gets base rank + 2.
                        searchResult.setRank(searchResult.getRank()+rank++);
                        searchResult.setScore(branchAppResult.getScore());
                        searchResult.setQuery(query);
                        searchResult.setIcon(branchAppResult.getAppIconUrl());
                        searchResult.setCategoryName(branchAppResult.getAppName());
                        searchResult.setItem(items);
                        searchResult.setInstalled(isPackageInstalled);
                        if(isPackageInstalled) {
                            searchResult.setIconRequest(AppIconLoader.get(mContext.get()).prepareRequest(mContext.get(), searchResult.getId(), true));
                        }
                        // Hidden or disallowed apps still go into the category lists but not into
                        // matchedResults, so a later unhide or flag change can show them without a
                        // new fetch.
                        if(!spvirtualDB.isHidden(branchAppResult.getPackageName())) {
                            if ((isPackageInstalled && mIsWarehouseAppsAllowed) || (!isPackageInstalled && mIsWebResultsAllowed)) {
                                matchedResults.add(searchResult);
                            }
                        }
                        searchResults.add(searchResult);

                    }
                }
            }


            // Reentrant on the same monitor already held, so this adds no extra locking.
            synchronized (this) {
                if(!matchedResults.isEmpty()) {
                    mLastFetchedQuery = query;
                    //store last results
                    Log.d(LOG_TAG, "Storing results for query = "+mLastFetchedQuery);
                    // Copies both categories, including hidden and disallowed entries, so the
                    // error fallback can refilter them.
                    mLastFetchedResults.clear();
                    for (List<SearchResult> searchResults : mCategoryResults.values()) {
                        mLastFetchedResults.addAll(searchResults);
                    }
                    QMDMLogger.getInstance(mContext.get()).logEvent("Searchplus_search", "search_results_types", String.valueOf(9));
                }
            }
            iSearchResultCallback.onSearchResult(matchedResults);
            iSearchResultCallback.onComplete();
        }
    }

    /**
     * On error, replays cached results only if the failed query equals the last successful one,
     * ignoring case; otherwise the callback receives null.
     */
    public void onBranchSearchError(String query, BranchSearchError error) {
        synchronized (this) {
            if(error != null) {
                LogUtil.e(LOG_TAG, "onBranchSearchError -- Error with Branch Search. " + error.getErrorMsg() +" for query = "+query);
                LogUtil.e(LOG_TAG, "onBranchSearchError -- Last results fetch for = "+mLastFetchedQuery);
            }

            mQuery = query;
            // Fall back to the last fetched results when the query is the same
            List<SearchResult> matchedResults = null;
            synchronized (this) {
                if (mContext.get() != null && query.equalsIgnoreCase(mLastFetchedQuery) && mLastFetchedResults.size() > 0) {
                    matchedResults = new ArrayList<>();
                    SPVirtualDB spvirtualDB = SPVirtualDB.get(mContext.get());
                    for(SearchResult searchResult : mLastFetchedResults){
                        // Install state is rechecked because a package may have changed since the
                        // cache was filled, and the cached object is updated in place.
                        final boolean isPackageInstalled = OPSystemUtil.isPackageInstalled(mContext.get(), searchResult.getId());
                        searchResult.setInstalled(isPackageInstalled);
                        if(!spvirtualDB.isHidden(searchResult.getId())) {
                            if ((isPackageInstalled && mIsWarehouseAppsAllowed) || (!isPackageInstalled && mIsWebResultsAllowed)) {
                                matchedResults.add(searchResult);
                            }
                        }

                        int targetCategory = isPackageInstalled ? MetaData.Category.WAREHOUSE_APP_CONTENT : MetaData.Category.WEB_APP_CONTENT;
                        // The category list may be missing after cancelSearch, so it is created on
                        // demand.
                        List<SearchResult> searchResults = mCategoryResults.get(targetCategory);

                        if(searchResults == null){
                            searchResults = new ArrayList<>();
                            mCategoryResults.put(targetCategory, searchResults);
                        }
                        searchResults.add(searchResult);
                    }
                    // Sorted because the cache mixes categories in map iteration order.
                    matchedResults.sort(SearchResultWrapper.SEARCH_RESULT_COMPARATOR);
                }
            }
            SearchEngine.ISearchResultCallback iSearchResultCallback = mISearchResultCallback.get();
            if(iSearchResultCallback!=null) {
                iSearchResultCallback.onSearchResult(matchedResults);
                iSearchResultCallback.onComplete();
            }
        }

    }

    public boolean containsCategoryResult(int categoryType){
        return mCategoryResults.containsKey(categoryType);
    }

    public List<SearchResult> getResultByCategory(int categoryType){
        return mCategoryResults.get(categoryType);
    }


    /**
     * Re-emits category 4 without hidden apps, followed by all of category 5 if web results are
     * allowed. Hidden filtering is applied only to category 4. Nothing is sent when warehouse apps
     * are disallowed or category 4 is empty.
     */
    private void onHiddenAppsDataChange(){

        // Skips the refresh when the query is shorter than the configured minimum for type 13 or
        // the context or callback is gone.
        if (TextUtils.isEmpty(mQuery) || mQuery.length() < Configuration.getInstance().getMinChar(MetaData.SearchItem.WAREHOUSE_APP)
                || mContext.get() == null || mISearchResultCallback.get() == null) {
            //ignore
            LogUtil.d("hidden_apps", LOG_TAG, "Empty Query");
            return;
        }

        SPVirtualDB spvirtualDB = SPVirtualDB.get(mContext.get());


        if(mIsWarehouseAppsAllowed) {
            //Refresh warehouse apps list
            List<SearchResult> searchResultList = mCategoryResults.get(4);
            if (searchResultList != null && searchResultList.size() > 0) {
                //some existing result is found
                List<SearchResult> visibleResults = new ArrayList<>();
                for(SearchResult searchResult : searchResultList){
                    if(!spvirtualDB.isHidden(searchResult.getId())) {
                        visibleResults.add(searchResult);
                    }
                }
                if(mIsWebResultsAllowed && mCategoryResults.get(5)!=null) {
                    visibleResults.addAll(mCategoryResults.get(5));
                }
                visibleResults.sort(SearchResultWrapper.SEARCH_RESULT_COMPARATOR);
                // The callback is read again here; between this call and onComplete it may have
                // been collected.
                mISearchResultCallback.get().onSearchResult(visibleResults);
                mISearchResultCallback.get().onComplete();
            } else {
                LogUtil.d("hidden_apps", LOG_TAG, "No Warehouse apps to refresh");
            }
        } else {
            LogUtil.d("hidden_apps", LOG_TAG, "Warehouse apps to refresh ignore " + mIsWarehouseAppsAllowed);
        }
    }

    /**
     * Moves a cached result between the installed and web categories after a package change.
     */
    public void refreshAppData(String action, String packageName) {
        LogUtil.d(LOG_TAG, "refreshAppData -- action : " + action + " PackageName :" + packageName);
        // Only moves an existing entry; an unmatched package or any other action leaves the
        // categories unchanged.
        if(mCategoryResults != null && mCategoryResults.size() > 0) {
            SearchResult matchedResult = null;
           if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
                List<SearchResult> targetWarehouseSearchResults = mCategoryResults.get(4);
                if(targetWarehouseSearchResults != null && targetWarehouseSearchResults.size() > 0) {
                    LogUtil.d(LOG_TAG, "refreshAppData -- WarehouseItems Found");
                    for(SearchResult searchResult:targetWarehouseSearchResults){
                        if(packageName.equals(searchResult.getId())) {
                            matchedResult = searchResult;
                            break;
                        }
                    }
                    if(matchedResult != null) {
                        LogUtil.d(LOG_TAG, "refreshAppData -- uninstalled package exist moving to Web results");
                        targetWarehouseSearchResults.remove(matchedResult);
                        List<SearchResult> targetWebSearchResults = mCategoryResults.get(5);
                        if(targetWebSearchResults == null) {
                            targetWebSearchResults = new ArrayList<>();
                            mCategoryResults.put(5, targetWebSearchResults);
                        }
                        matchedResult.setInstalled(false);
                        matchedResult.setIconRequest(null);
                        targetWebSearchResults.add(matchedResult);
                    }
                }

            } else if(Intent.ACTION_PACKAGE_ADDED.equals(action)){

               List<SearchResult> targetWebSearchResults = mCategoryResults.get(5);
                if(targetWebSearchResults != null && targetWebSearchResults.size() > 0) {
                    LogUtil.d(LOG_TAG, "refreshAppData -- WebResults Found");
                    for(SearchResult searchResult:targetWebSearchResults){
                        if(packageName.equals(searchResult.getId())) {
                            matchedResult = searchResult;
                            break;
                        }
                    }
                    if(matchedResult != null) {
                        LogUtil.d(LOG_TAG, "refreshAppData -- added package exist moving to Warehouse");
                        targetWebSearchResults.remove(matchedResult);
                        List<SearchResult> targetWarehouseSearchResults = mCategoryResults.get(4);
                        if(targetWarehouseSearchResults == null) {
                            targetWarehouseSearchResults = new ArrayList<>();
                            mCategoryResults.put(4, targetWarehouseSearchResults);
                        }
                        matchedResult.setInstalled(true);
                        Context context = mContext.get();
                        if (context != null) {
                            matchedResult.setIconRequest(AppIconLoader.get(context).prepareRequest(context, matchedResult.getId(), true));
                        }
                        targetWarehouseSearchResults.add(matchedResult);
                    }
                }
            }

        }
    }

    /**
     * Every data-set change type triggers the same hidden-apps refresh.
     */
    @Override
    public void onDataSetChange(int type) {
        onHiddenAppsDataChange();
    }

    public void purge(){
        if (mContext.get() != null) {
            SPVirtualDB.get(mContext.get()).removeDataSetChangeListener(this);
        }
    }
}
