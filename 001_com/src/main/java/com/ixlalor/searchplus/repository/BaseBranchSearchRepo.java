/*
 * Connects the io.branch.search composite search to the app's repositories and result callback.
 * search stores the query, sets the location when one is known, and starts a combined local and
 * remote request with this object as listener. Local completion passes results to the shortcut
 * repository and the callback. Remote completion forwards results to the external apps repository
 * only when they answer the current query. Context and callback are held weakly: a collected
 * context stops new searches, and a collected callback skips delivery.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.location.Location;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.location.LocationHelper;
import com.ixlalor.searchplus.search.SearchEngine;
import com.ixlalor.searchplus.util.LogUtil;

import io.branch.search.BranchCompositeSearchRequest;
import io.branch.search.BranchLocalSearchRequest;
import io.branch.search.BranchLocalSearchResult;
import io.branch.search.BranchSearch;
import io.branch.search.BranchSearchError;
import io.branch.search.BranchSearchRequest;
import io.branch.search.BranchSearchResult;
import io.branch.search.IBranchExclusiveCompositeSearchEvents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BaseBranchSearchRepo implements IBranchExclusiveCompositeSearchEvents {
    /**
     * Caps content results per app in the remote request.
     */
    private static final int sMaxRemoteResult = 10;
    private static final String LOG_TAG = BaseBranchSearchRepo.class.getSimpleName();
    private ExternalAppsSearchRepo mExternalAppsSearchRepo;
    private WeakReference<SearchEngine.ISearchResultCallback> mISearchResultCallback;
    /**
     * The current query that responses are matched against; cancelSearch resets it to empty.
     */
    private String mQuery = "";
    private ShortcutRepo mShortcutRepo;
    private WeakReference<Context> mContext;

    public BaseBranchSearchRepo(Context context, ExternalAppsSearchRepo externalAppsSearchRepo, ShortcutRepo shortcutRepo, SearchEngine.ISearchResultCallback callback) {
        this.mContext = new WeakReference<>(context);
        this.mISearchResultCallback = new WeakReference<>(callback);
        this.mExternalAppsSearchRepo = externalAppsSearchRepo;
        this.mShortcutRepo = shortcutRepo;
    }

    /**
     * An empty query sends null to the callback instead of searching, and a null query throws. A
     * collected context does nothing. Exceptions from building or starting the request are printed
     * and ignored.
     */
    public void search(String query) {
        if (query.length() > 0) {
            this.mQuery = query;
            if (this.mContext.get() != null) {
                try {
                    BranchCompositeSearchRequest request = BranchCompositeSearchRequest.create(BranchLocalSearchRequest.create(query), BranchSearchRequest.create(query).setMaxContentPerAppResults(sMaxRemoteResult));
                    Location currLocation = LocationHelper.getInstance().getCurrLocation();
                    if (currLocation != null) {
                        LogUtil.d("search", LOG_TAG, "Setting location for branch results");
                        // Location is set on the shared BranchSearch instance before the request
                        // is started.
                        BranchSearch.getInstance().setLocation(currLocation.getLatitude(), currLocation.getLongitude());
                    }
                    LogUtil.d("search", LOG_TAG, "Branch Search Query : " + query);
                    BranchSearch.getInstance().compositeSearch(request, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (this.mISearchResultCallback.get() != null) {
            this.mISearchResultCallback.get().onSearchResult((ArrayList) null);
        }
    }

    public void cancelSearch() {
        // With the query emptied, any later remote response fails the query match and is ignored.
        this.mQuery = "";
        this.mExternalAppsSearchRepo.cancelSearch();
        this.mShortcutRepo.cancelSearch();
    }

    public void onBranchLocalSearchComplete(BranchLocalSearchResult branchLocalSearchResult) {
        if (branchLocalSearchResult != null) {
            LogUtil.d("search", LOG_TAG, "Branch Local Search Finished - " + branchLocalSearchResult.getResults().size());
        } else {
            LogUtil.d("search", LOG_TAG, "Branch Local Search Finished");
        }
        // Both repositories are notified before the null check, so they are updated even when the
        // local result is null.
        this.mExternalAppsSearchRepo.onBranchSearchError(this.mQuery, null);
        this.mShortcutRepo.onBranchSearchResult(this.mQuery, branchLocalSearchResult);
        // A null result or a collected callback is only logged.
        if (this.mISearchResultCallback.get() == null || branchLocalSearchResult == null) {
            LogUtil.e("search", LOG_TAG, "Branch Local Search results is null");
            return;
        }
        this.mISearchResultCallback.get().onBranchAppResults(branchLocalSearchResult.getResults(), this.mQuery);
    }

    public void onBranchRemoteSearchComplete(BranchSearchResult branchSearchResult, BranchSearchError branchSearchError) {
        if (branchSearchResult != null) {
            LogUtil.d("search", LOG_TAG, "Result for Remote Search - currQuery = " + this.mQuery + " response for : " + branchSearchResult.getBranchSearchRequest().getQuery());
            // Responses for an older query are ignored. Example: typing "pi" then "piz" makes a
            // late "pi" response fail this comparison. For a match, the callback gets an empty app
            // list, the shortcut repository gets null, and the remote result goes to the external
            // apps repository.
            if (branchSearchResult.getBranchSearchRequest().getQuery().equalsIgnoreCase(this.mQuery)) {
                if (this.mISearchResultCallback.get() != null) {
                    this.mISearchResultCallback.get().onBranchAppResults(new ArrayList(), this.mQuery);
                }
                this.mShortcutRepo.onBranchSearchResult(this.mQuery, null);
                this.mExternalAppsSearchRepo.onBranchSearchResult(this.mQuery, branchSearchResult);
            }
        } else if (branchSearchError != null) {
            if (this.mISearchResultCallback.get() != null) {
                this.mISearchResultCallback.get().onBranchAppResults(new ArrayList(), this.mQuery);
            }
            this.mShortcutRepo.onBranchSearchResult(this.mQuery, null);
            this.mExternalAppsSearchRepo.onBranchSearchError(this.mQuery, branchSearchError);
        }
    }

    /**
     * Routes the refresh by item type; any other type is ignored.
     */
    public void refreshAppData(String packageName, String data, int type) {
        if (type == MetaData.SearchItem.WAREHOUSE_APP) {
            this.mExternalAppsSearchRepo.refreshAppData(packageName, data);
        } else if (type == MetaData.SearchItem.SHORTCUT) {
            this.mShortcutRepo.refreshData();
        }
    }

    public void purge() {
        this.mExternalAppsSearchRepo.purge();
        this.mShortcutRepo.purge();
    }
}
