package io.branch.search;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import io.branch.search.internal.shared.IBranchOnRawSQLEvents;
import io.branch.search.ui.BranchEntity;
import io.branch.search.ui.KBranchSearchEvents;
import io.branch.search.ui.KBranchZeroStateEvents;

/**
 * Entry point to Branch Search SDK.
 * Contains static helper methods for initialization and registry opt-in/out configuration.
 * Searching is exposed in this object.
 *
 * Initialize the Branch Search SDK with {@link #init(Context, BranchConfiguration)}
 * before performing any operations.
 */
public abstract class BranchSearch {
    /**
     * Maximum size of the event tracking queue.
     */
    public static int maxEventTrackingQueueSize = 100;

    /**
     * Returns the SDK instance.
     */
    public static BranchSearch getInstance() {
        // Returns the internal singleton; no instance is created here.
        return BranchSearchInternal.getInstance();
    }

    /*
        Static APIs
     */

    /**
     * Always throws, since the tracking status must be set in a {@link BranchConfiguration}.
     * @param context The context.
     * @deprecated Use {@link #init(Context, BranchConfiguration)}
     */
    @Deprecated
    public static BranchSearch init(Context context) {
        // Throws unconditionally, so no instance can be obtained without a tracking status set in
        // a BranchConfiguration.
        throw new IllegalStateException("Illegal initialization. Clients must set the tracking status via branchConfig.trackingStatus(enum) prior to initializing the SDK withsaid BranchConfiguration instance i.e. BranchSearch.init(context, branchConfig).");
    }

    /**
     * Initializes the SDK.
     * @param context The context to be used.
     * @param branchConfiguration The SDK configuration.
     * @return An instance of {@link BranchSearch} that can be used to perform queries.
     * @throws BranchInitException if initialization fails.
     */
    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static BranchSearch init(@NonNull Context context,
                             @NonNull BranchConfiguration branchConfiguration) throws BranchInitException {
        // Initialization failures reach the caller as BranchInitException; this method adds no
        // handling.
        return BranchSearchInternal.initialize(context, branchConfiguration);
    }

    /**
     * Turns the SDK's verbose debug logging on or off.
     * @param enable Whether to enable logging.
     */
    public static void enableDebugLogs(final boolean enable) {
        AnalyticsUtil.verbose = enable;
    }

    /**
     * Returns whether analytics is enabled.
     * @return Always false.
     *
     * @deprecated The analytics tracking status should be changed only via {@link BranchConfiguration}
     * and can be queried with {@link BranchSearch#getTrackingStatus()}
     */
    @Deprecated
    public static boolean isAnalyticsEnabled() {
        // A fixed value that does not reflect the configured tracking status.
        return false;
    }

    /**
     *
     * @param disabled Value indicating whether to disable or enable analytics tracking
     * @deprecated The analytics tracking status should be changed only via {@link BranchConfiguration}
     * and can be queried with {@link BranchSearch#getTrackingStatus()}
     */
    @Deprecated
    public static void disableAnalytics(final boolean disabled) { }

    /**
     * Checks whether the service is enabled.
     * @param context The context to be used.
     * @param callback The callback containing the result.
     */
    public static void isServiceEnabled(@NonNull final Context context,
                                 @NonNull IBranchServiceEnabledEvents callback) {
        // The answer arrives only through the callback, not as a return value.
        BranchSearchInternal.isServiceEnabled(context, callback);
    }

    /**
     * Checks whether the service is enabled.
     * @param branchKey The branch key to be used.
     * @param callback The callback containing the result.
     */
    public static void isServiceEnabled(@NonNull String branchKey,
                                 @NonNull IBranchServiceEnabledEvents callback) {
        // Same check keyed by a branch key instead of a Context; the answer again comes through
        // the callback.
        BranchSearchInternal.isServiceEnabled(branchKey, callback);
    }

    /**
     * Opt in to Branch Search registry.
     */
    public static void optInToTracking() {
        // Static and acts on the internal state directly. This is separate from the deprecated
        // instance method optOutOfTracking(boolean).
        BranchSearchInternal.optInToTracking();
    }

    /**
     * Opt out of Branch Search registry.
     */
    public static void optOutOfTracking() {
        // Static counterpart of optInToTracking. It does not go through the abstract instance
        // overload.
        BranchSearchInternal.optOutOfTracking();
    }

    /**
     * Sets the SDK's tracking status.
     * @param enabled The flag indicating if the sdk should be active or not.
     *
     * @deprecated The tracking status should be set via {@link BranchConfiguration}
     */
    @Deprecated
    public abstract void optOutOfTracking(boolean enabled);

    /**
     * Retrieves the SDK's tracking status.
     */
    public abstract BranchConfiguration.BranchTrackingStatus getTrackingStatus();

    /**
     * Adds a callback for raw SQL updates.
     * @param callback called when rawSQL method is triggered
     *
     */
    public abstract void addOnRawSQLUpdateCallback(IBranchOnRawSQLEvents callback);

    /**
     * Tracks a single event.
     * @return Whether the event was tracked.
     */
    public static boolean trackEvent(@NonNull AnalyticsEvent event) {
        // Static convenience that needs no instance reference. The return value says whether the
        // event was accepted for tracking.
        return BranchSearchInternal.trackEvent(event);
    }

    /**
     * Allows clients to manually track an analytics event.
     */
    public abstract Boolean trackAnalyticsEvent(@NonNull AnalyticsEvent event);

    /*
        Search APIs
     */

    /**
     * Query autocomplete of app suggestions.
     * @param request The BranchAutoSuggestRequest.
     * @param callback Callback to trigger once search complete.
     */
    public abstract boolean autoSuggest(@NonNull BranchAutoSuggestRequest request, @NonNull final IBranchAutoSuggestEvents callback);

    /**
     * Query autocomplete of app suggestions.
     * @param builder Builder that helps put a search request together.
     * @param callback Callback to trigger once search complete.
     * @return Always false.
     *
     * @deprecated Using BranchSearchRequest is deprecated, use a BranchAutoSuggestRequest
     * with {@link #autoSuggest(BranchAutoSuggestRequest, IBranchAutoSuggestEvents)}
     */
    @Deprecated
    public boolean autoSuggest(@NonNull final BranchSearchRequest builder, @NonNull final Object callback) {
        // Ignores both arguments and runs no query, so the callback is never invoked and the
        // caller always gets false.
        return false;
    }

    /**
     * Perform a search.
     * @param request The BranchSearchRequest.
     * @param callback Callback to trigger once search complete.
     */
    public abstract boolean query(@NonNull BranchSearchRequest request, @NonNull final IBranchSearchEvents callback);

    /**
     * Perform an app store search.
     * @param request The BranchAppStoreRequest.
     * @param callback Callback to trigger once search complete.
     */
    public abstract void appStoreSearch(@NonNull BranchAppStoreRequest request, @NonNull KBranchSearchEvents callback);

    /**
     * Return the zero state results.
     * @param request The zero state request.
     * @param callback Callback to trigger once search complete.
     */
    public abstract void zeroState(@NonNull BranchZeroStateRequest request, @NonNull final KBranchZeroStateEvents callback);

    /**
     * Return the remote zero state results.
     * @param request The zero state request.
     * @param callback Callback to trigger once search complete.
     */
    public abstract boolean remoteZeroState(
            @NonNull BranchZeroStateRequest request,
            @NonNull final IBranchRemoteZeroStateEvents callback);

    /**
     * Return the local zero state results.
     * @param request The zero state request.
     * @param callback Callback to trigger once search complete.
     */
    public abstract void localZeroState(@NonNull BranchZeroStateRequest request, @NonNull final IBranchZeroStateEvents callback);

    /**
     * Perform a local search.
     * @param request The BranchLocalSearchRequest.
     * @param callback Callback to trigger once search complete.
     */
    public abstract void localSearch(@NonNull BranchLocalSearchRequest request, @NonNull final IBranchLocalSearchEvents callback);

    /**
     * Query autocomplete of post-search queries.
     * @param callback Callback to trigger once search complete.
     */
    public abstract boolean queryHint(@NonNull final IBranchQueryHintEvents callback);

    /**
     * Query autocomplete of post-search queries.
     * @param callback Callback to trigger once search complete.
     * @return Always false.
     *
     * @deprecated Use queryHint(BranchQueryHintRequest request, IBranchQueryHintEvents callback)
     */
    @Deprecated
    public boolean queryHint(@NonNull final Object callback) {
        // Ignores the callback and runs no query; the result is always false.
        return false;
    }

    /**
     * Query autocomplete of post-search queries.
     * @param request A request object
     * @param callback Callback to trigger once search complete.
     */
    public abstract boolean queryHint(@NonNull final BranchQueryHintRequest request, @NonNull final IBranchQueryHintEvents callback);

    /**
     * Query local hints of post-search queries.
     * @param request A request object
     * @param callback Callback to trigger once search complete.
     */
    public abstract void localQueryHint(@NonNull BranchQueryHintRequest request, @NonNull IBranchLocalQueryHintEvents callback);

    /**
     * Execute a composite local/remote query.
     *
     * @param request The BranchCompositeSearchRequest.
     * @param callback Callback to trigger once search complete or error has occurred.
     */
    public abstract void compositeSearch(@NonNull BranchCompositeSearchRequest request, @NonNull final IBranchExclusiveCompositeSearchEvents callback);

    /**
     * Execute a composite local/remote query with apps from app store.
     *
     * @param request The BranchCompositeSearchRequest.
     * @param callback Callback to trigger once search complete or error has occurred.
     */
    public abstract void compositeSearch(@NonNull BranchCompositeSearchRequest request, @NonNull IBranchExclusiveCompositeSearchPlusAppStoreEvents callback);

    /**
     * Execute a composite query.
     *
     * @param request The BranchCompositeSearchRequest.
     * @param callback Callback to trigger once search complete or error has occurred.
     */
    public abstract void compositeSearch(@NonNull BranchCompositeSearchRequest request, @NonNull KBranchSearchEvents callback);

    /**
     * Sets the user's last known location.
     * @param latitude Latitude.
     * @param longitude Longitude.
     */
    public abstract void setLocation(double latitude, double longitude);

    /**
     * Clears the local app drawable cache.
     * Call this if you know the icons for your app have changed.
     */
    public void clearLocalAppDrawableCache() {
        // The cache is static, so clearing it affects every instance. Icons are fetched again on
        // next use.
        ShortcutIconCache.clearCache();
    }

    /**
     * Call this method when the indexed data's overrides have been updated.
     */
    public abstract void notifyAppDataOverrideChanges();

    /*
     *  SHORTCUT/DEEPVIEW APIs
     */

    /**
     * Send view impressions to backend.
     *
     * @param v View currently being impressed.
     * @param entity Used for analytics and shortcut config purposes
     *
     */
    public abstract void trackImpressions(@NonNull View v, @NonNull AnalyticsEntity entity);

    /**
     * Send view impressions to backend.
     *
     * @param v View currently being impressed.
     * @param branchEntity Used for analytics and shortcut config purposes
     *
     */
    public abstract void trackImpressions(@NonNull View v, @NonNull BranchEntity branchEntity);

    /**
     * Track BranchQueryHint click.
     *
     * @param branchQueryHint The hint clicked
     */
    public abstract void trackClick(@NonNull BranchQueryHint branchQueryHint);

    /**
     * Track BranchAutoSuggestion click.
     *
     * @param branchAutoSuggestion The suggestion clicked
     */
    public abstract void trackClick(@NonNull BranchAutoSuggestion branchAutoSuggestion);
}
