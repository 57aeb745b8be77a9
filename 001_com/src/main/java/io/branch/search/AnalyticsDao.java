/*
 * Abstract storage for analytics tables (app clicks, search clicks, virtual requests, unified
 * entities, unified impressions), whose subclass supplies the abstract queries and inserts. Each
 * live method hands the same table name twice to a SafeRoomObservableProvider, once with a full
 * query and once with a capped recent query, and merges the two LiveData lists. Each record method
 * first needs BranchSearchInternal.getInstance() to be non-null, then inserts and passes the
 * remote analytics_records_limit to the matching session update call.
 */
package io.branch.search;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Stores and observes the analytics events of {@link BranchSearchInternal}.
 */
public abstract class AnalyticsDao {

    /**
     * Both observations key on "app_clicks"; the second is capped by passing 10 as the limit to
     * getRecentAppClicks, and mergeLiveLists joins the two into one LiveData.
     */
    public LiveData<List<AppClickEvent>> liveAppClicks(SafeRoomObservableProvider obs) {
        return LiveDataUtils.mergeLiveLists(
                obs.observe("app_clicks", this::getAppClicks),
                obs.observe("app_clicks", () -> getRecentAppClicks(10))
        );
    }

    public void recordAppClick(AppClickEvent event) {
        // With no live instance, nothing is recorded, because the number of rows kept comes from its remote
        // configuration.
        BranchSearchInternal branchSearchInternal = BranchSearchInternal.getInstance();
        if (branchSearchInternal == null) return;

        insertAppClick(event);
        // The value passed as session is the remote configuration's analytics_records_limit, read
        // from the same instance fetched above, so this update follows the insert for every
        // recorded click.
        updateAppClickSession(branchSearchInternal.getRemoteConfiguration().getAnalytics_records_limit());
    }

    public LiveData<List<SearchClickEvent>> liveSearchClicks(SafeRoomObservableProvider obs) {
        return LiveDataUtils.mergeLiveLists(
                obs.observe("search_clicks", this::getSearchClicks),
                obs.observe("search_clicks", () -> getRecentSearchClicks(10))
        );
    }

    /**
     * Same guard, insert and limit-driven session update as recordAppClick, applied to the search
     * click table.
     */
    public void recordSearchClick(SearchClickEvent event) {
        BranchSearchInternal branchSearchInternal = BranchSearchInternal.getInstance();
        if (branchSearchInternal == null) return;

        insertSearchClick(event);
        updateSearchClickSession(branchSearchInternal.getRemoteConfiguration().getAnalytics_records_limit());
    }

    public LiveData<List<UnifiedVirtualRequest>> liveVirtualRequests(SafeRoomObservableProvider obs) {
        return LiveDataUtils.mergeLiveLists(
                obs.observe("unified_virtual_requests", this::getVirtualRequests),
                obs.observe("unified_virtual_requests", () -> getRecentVirtualRequests(10))
        );
    }

    /**
     * Stores one request and its entity records in one pass; only the entities get the
     * limit-driven session update, with no such call for the request itself.
     */
    public void recordVirtualRequest(
            @NonNull UnifiedVirtualRequest request,
            @NonNull List<UnifiedEntityRecord> entityRecords
    ) {
        BranchSearchInternal branchSearchInternal = BranchSearchInternal.getInstance();
        if (branchSearchInternal == null) return;

        insertVirtualRequest(request);
        insertUnifiedEntities(entityRecords);
        updateUnifiedEntitiesSession(branchSearchInternal.getRemoteConfiguration().getAnalytics_records_limit());
    }

    /**
     * Entities and impressions use a recent limit of 50 instead of the 10 used for clicks and
     * virtual requests.
     */
    public LiveData<List<UnifiedEntityRecord>> liveUnifiedEntities(SafeRoomObservableProvider obs) {
        return LiveDataUtils.mergeLiveLists(
                obs.observe("unified_entities", this::getUnifiedEntities),
                obs.observe("unified_entities", () -> getRecentUnifiedEntities(50))
        );
    }

    public LiveData<List<UnifiedImpressionRecord>> liveUnifiedImpressions(SafeRoomObservableProvider obs) {
        return LiveDataUtils.mergeLiveLists(
                obs.observe("unified_impressions", this::getUnifiedImpressions),
                obs.observe("unified_impressions", () -> getRecentUnifiedImpressions(50))
        );
    }

    public abstract List<AppClickEvent> getAppClicks();

    public abstract List<AppClickEvent> getRecentAppClicks(int limit);

    public abstract void insertAppClick(@NonNull AppClickEvent event);

    /**
     * Called only from recordAppClick in this class, with the records limit as its argument.
     */
    public abstract void updateAppClickSession(int session);

    public abstract List<SearchClickEvent> getSearchClicks();

    public abstract List<SearchClickEvent> getRecentSearchClicks(int limit);

    public abstract void insertSearchClick(@NonNull SearchClickEvent event);

    public abstract void updateSearchClickSession(int session);

    public abstract List<UnifiedVirtualRequest> getVirtualRequests();

    public abstract List<UnifiedVirtualRequest> getRecentVirtualRequests(int limit);

    public abstract void insertVirtualRequest(@NonNull UnifiedVirtualRequest unifiedVirtualRequest);

    public abstract List<UnifiedEntityRecord> getUnifiedEntities();

    public abstract List<UnifiedEntityRecord> getRecentUnifiedEntities(int limit);

    public abstract void insertUnifiedEntities(List<UnifiedEntityRecord> unifiedEntityRecords);

    public abstract void updateUnifiedEntitiesSession(int session);

    public abstract List<UnifiedImpressionRecord> getUnifiedImpressions();

    public abstract List<UnifiedImpressionRecord> getRecentUnifiedImpressions(int limit);

    public abstract void insertUnifiedImpressions(List<UnifiedImpressionRecord> impressionRecords);
}
