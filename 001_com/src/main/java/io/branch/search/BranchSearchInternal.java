/*
 * Holds the SDK's single live instance and wires its components together. initialize builds that
 * instance: the constructor creates analytics, storage, connectivity, search and local-search
 * components in order. initialize then starts the environment and configuration, refreshes local
 * raw SQL, replays analytics events queued before init and drains pending logs. Most API methods
 * forward directly to one of those components. If any step fails, tearDown closes the registered
 * closables and nulls the components, the static instance is reset, and the error reaches the
 * caller as a BranchInitException. Opt-in and opt-out write timestamped records into a static
 * tracking-status store that exists before any instance does.
 */
package io.branch.search;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.branch.search.internal.interfaces.LocalInterface;
import io.branch.search.internal.shared.IBranchOnRawSQLEvents;
import io.branch.search.ui.BranchEntity;
import io.branch.search.ui.KBranchSearchEvents;
import io.branch.search.ui.KBranchZeroStateEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Internal implementation of the Branch SDK.
 */
@SuppressWarnings("WeakerAccess")
public class BranchSearchInternal extends BranchSearch implements AnalyticsLogger {

    // --------------------------------------------------------------------------------------------

    @Nullable public static BranchSearchInternal instance;

    /**
     * Analytics events tracked before the SDK was initialized.
     */
    @Nullable
    public static List<AnalyticsEvent> pendingEvents = Collections.synchronizedList(new ArrayList<AnalyticsEvent>());

    /**
     * Static store of the tracking status.
     */
    @NonNull
    public static StateHolder<TrackingStatusRecord> trackingStatusStore = new StateHolder<>(Scopes.getScope());

    // --------------------------------------------------------------------------------------------

    public ExtrasProvider searchEnvironment;
    /**
     * The components below are assigned in the constructor and set to null again by tearDown, so
     * they are null after a failed init.
     */
    public LocalInterface localInterface;
    public NetworkDbExecutor storage;
    public SearchClient searchManager;
    public SearchFacade compositeSearcher;
    public BranchAnalytics analytics;
    @SuppressWarnings("NullableProblems") @NonNull public final Context appContext;
    public BranchConfiguration configuration;
    public ConnectivityMonitor connectivityMonitor;
    public KBranchRemoteConfiguration remoteConfiguration;
    public AppStoreRequestListener appStoreSearcher;

    /**
     * Filled by registerClosable and emptied by closeClosableObjects, which closes them
     * last-registered first.
     */
    @NonNull public final List<IBranchClosableObject> closableObjects = new ArrayList<>();

    // --------------------------------------------------------------------------------------------

    @NonNull
    public static BranchSearchInternal initialize(@NonNull Context context, @NonNull BranchConfiguration init) {

        // No need to reload if we have an already working instance.
        if (instance != null) {
            // A second call returns the existing object unchanged and ignores the new context and
            // configuration.
            return instance;
        }

        // Created before any setup work, so the init time it tracks at the end spans the whole
        // sequence.
        SdkInitTimer timer = SdkInitTimer.create();

        // Extract the application context, so that activity contexts are not kept alive by the
        // static instance.
        context = context.getApplicationContext();

        // Cancel any pending SQLUpdaterService jobs.
        cancelSqlUpdaterJobs(context);

        try {

            // Raw constructor.
            instance = new BranchSearchInternal(context, init, new ExtrasProvider(context, init));
            // The environment starts before the configuration, which is in turn started before the
            // local search environment refreshes its raw SQL.
            instance.searchEnvironment.start(context);

            // Start up the configuration now that the SDK instance exists.
            instance.getConfiguration().start(context);

            // Set up the local search environment.
            instance.startSearchEnvironment();

            // Process pending events if there are any from setup
            if (!pendingEvents.isEmpty()) {
                // Events that trackEvent queued while no instance existed are delivered here, in
                // the order they were added.
                for (AnalyticsEvent analyticsEvent : pendingEvents) {
                    instance.trackAnalyticsEvent(analyticsEvent);
                }
            }

            // drain the pending log messages
            BranchLogger.drainPending(instance);

            // logs that the SDK has been initialized once it is actually initialized
            timer.trackInitTime(instance.analytics);

            // After this point init is successful!

        } catch (Throwable tr) {

            // Try disabling our instance.
            tr.getMessage();
            // instance is still null when the constructor itself throws, because the assignment
            // never completes; in that case the constructor's own handler has already logged the
            // error and torn down.
            if (instance != null && instance.analytics != null) {
                instance.analytics.logError("BranchSearchInternal initialization failed. De initializing Branch.", tr);
            }
            if (instance != null) {
                instance.tearDown();
            }
            // Resetting the static field makes the next initialize call start over instead of
            // returning the half-built object at the early return.
            instance = null;

            // throw the error to the user
            throw new BranchInitException(tr);
        }

        return instance;
    }

    /**
     * Matches jobs by substring of the service class name, so any pending job whose service class
     * name contains SQLUpdaterService is cancelled. Matches are collected first and cancelled in a
     * second loop.
     */
    public static void cancelSqlUpdaterJobs(Context context) {
        JobScheduler js = context.getSystemService(JobScheduler.class);
        List<JobInfo> pendingSqlUpdaterJobs = new ArrayList<>();

        for (JobInfo jobInfo : js.getAllPendingJobs()) {
            if (jobInfo.getService().getClassName().contains("SQLUpdaterService")) {
                pendingSqlUpdaterJobs.add(jobInfo);
            }
        }

        for (JobInfo jobInfo : pendingSqlUpdaterJobs) {
            js.cancel(jobInfo.getId());
            Log.i("BranchSearchInternal.clearJobs", "cleaned job with id " + jobInfo.getId());
        }
    }

    @SuppressWarnings("unused")
    public static BranchSearchInternal getInstance() {
        return BranchSearchInternal.instance;
    }

    public static void isServiceEnabled(@NonNull Context context, @NonNull final IBranchServiceEnabledEvents events) {
        String branchKey = Util.fetchBranchKey(context);

        // The overload that takes a Context needs the key from the manifest and throws if it is
        // absent.
        if (branchKey == null) {
            throw new RuntimeException("isServiceEnabled(Context, IBranchServiceEnabledEvents) was called but no Branch key was found in the Manifest file. Please define one or simply use isServiceEnabled(String, IBranchServiceEnabledEvents) instead.");
        }

        isServiceEnabled(branchKey, events);
    }

    public static void isServiceEnabled(@NonNull String branchKey, @NonNull final IBranchServiceEnabledEvents events) {
        BranchConfiguration branchConfig = BranchConfiguration.fromBranchKey(branchKey);

        // Works without an initialized SDK: it builds a configuration from the key alone and sends
        // one asynchronous request.
        SearchClient.getAsync(branchConfig.getServiceEnabledUrl(), new JsonListener() {
            @Override
            public void accept(JSONObject json) {
                BranchServiceEnabledResult result;
                // Errors arrive through the same callback as a BranchSearchError and are turned
                // into a result, so the listener is called in both cases.
                if (json instanceof BranchSearchError) {
                    result = BranchServiceEnabledResult.fromError((BranchSearchError) json);
                } else {
                    result = BranchServiceEnabledResult.fromJson(json);
                }
                events.onBranchServiceEnabledResult(result);
            }
        }, ApiChannel.IS_SERVICE_ENABLED, BranchSearchInternal.getInstance(), null);
    }

    public static void optInToTracking() {
        // Each call stores a new record stamped with the current time; optOutOfTracking writes the
        // same kind of record with the opted-out value.
        trackingStatusStore.update(new TrackingStatusRecord(BranchConfiguration.BranchTrackingStatus.OPTED_IN.sqlValue, System.currentTimeMillis()));
    }

    public static void optOutOfTracking() {
        trackingStatusStore.update(new TrackingStatusRecord(BranchConfiguration.BranchTrackingStatus.OPTED_OUT.sqlValue, System.currentTimeMillis()));
    }

    @SuppressWarnings("unused")
    public static boolean trackEvent(@NonNull AnalyticsEvent analyticsEvent) {
        // Returns true only when the event went straight to analytics. A queued event returns
        // false, and so does one dropped because the queue already holds maxEventTrackingQueueSize
        // entries.
        if (instance != null) {
            instance.trackAnalyticsEvent(analyticsEvent);
            return true;
        } else if (pendingEvents.size() < maxEventTrackingQueueSize) {
            pendingEvents.add(analyticsEvent);
        }
        return false;
    }

    // --------------------------------------------------------------------------------------------
    // API Methods.
    // --------------------------------------------------------------------------------------------

    @NonNull
    public Context getContext() {
        return appContext;
    }

    @NonNull
    public Context getApplicationContext() {
        return appContext;
    }

    /**
     * Returns the Branch configuration object.
     *
     * @return configuration if present.
     */
    public BranchConfiguration getConfiguration() {
        return configuration;
    }

    public BranchConfiguration getBranchConfiguration() {
        return configuration;
    }

    /**
     * Returns the instance of the environment provider.
     *
     * @return provider if present.
     */
    public ExtrasProvider getSearchEnvironment() {
        return searchEnvironment;
    }

    public LocalInterface getLocalInterface() {
        return localInterface;
    }

    /**
     * Returns the current tracking status.
     *
     * @return the tracking status.
     */
    @Override
    @NonNull
    public BranchConfiguration.BranchTrackingStatus getTrackingStatus() {
        // Reads the status held by the configuration, not the static trackingStatusStore.
        return configuration.trackingStatus.get();
    }

    public SearchClient getSearchManager() {
        return searchManager;
    }

    public KBranchRemoteConfiguration getRemoteConfiguration() {
        return remoteConfiguration;
    }

    public final void startSearchEnvironment() {
        // Called once during initialize, after the configuration has started.
        localInterface.refreshRawSql();
    }

    // --------------------------------------------------------------------------------------------

    @Override
    public void localQueryHint(@NonNull BranchQueryHintRequest request, @NonNull IBranchLocalQueryHintEvents events) {
        localInterface.fetchQueryHints(request, events);
    }

    @Override
    public void localSearch(@NonNull BranchLocalSearchRequest request, @NonNull IBranchLocalSearchEvents events) {
        localInterface.runLocalSearch(request, events);
    }

    @Override
    public void localZeroState(@NonNull BranchZeroStateRequest request, @NonNull IBranchZeroStateEvents events) {
        localInterface.fetchZeroState(request, events);
    }

    @Override
    public void notifyAppDataOverrideChanges() {
        // The sync runs only when the local interface has a search manager, and no completion
        // callback is passed.
        if (localInterface.getSearchManager() != null) {
            localInterface.getSearchManager().syncThen(null);
        }
    }

    @Override
    public void optOutOfTracking(boolean opt) {
        // true opts out. false opts in, and only that branch logs the deprecation message.
        if (opt) {
            optOutOfTracking();
        } else {
            optInToTracking();
            logWithTag("BranchSearchInternal.optOutOfTracking", "Use of deprecated method optOutOfTracking(boolean)");
        }
    }

    @Override
    public boolean remoteZeroState(@NonNull BranchZeroStateRequest request, @NonNull IBranchRemoteZeroStateEvents events) {
        // The boolean results of the remote request methods come straight from SearchClient.
        return searchManager.zeroStateAsync(request, events);
    }

    @Override
    public boolean queryHint(@NonNull BranchQueryHintRequest request, @NonNull IBranchQueryHintEvents events) {
        return searchManager.queryHint(request, events);
    }

    @Override
    public boolean queryHint(@NonNull IBranchQueryHintEvents events) {
        return searchManager.queryHint(BranchQueryHintRequest.create(), events);
    }

    @Override
    public boolean query(@NonNull BranchSearchRequest request, @NonNull IBranchSearchEvents events) {
        return searchManager.searchAsync(request, events);
    }

    @Override
    public boolean autoSuggest(@NonNull BranchAutoSuggestRequest request, @NonNull IBranchAutoSuggestEvents events) {
        return searchManager.autoSuggest(request, events);
    }

    @Override
    public void compositeSearch(@NonNull BranchCompositeSearchRequest request, @NonNull IBranchExclusiveCompositeSearchEvents events) {
        // Each compositeSearch overload fills exactly one of the three listener slots of
        // searchComposite and leaves the other two null.
        this.compositeSearcher.searchComposite(request, null, events, null);
    }

    @Override
    public void compositeSearch(@NonNull BranchCompositeSearchRequest request, @NonNull IBranchExclusiveCompositeSearchPlusAppStoreEvents events) {
        this.compositeSearcher.searchComposite(request, null, null, events);
    }

    @Override
    public void compositeSearch(@NonNull BranchCompositeSearchRequest request, @NonNull KBranchSearchEvents events) {
        this.compositeSearcher.searchComposite(request, events, null, null);
    }

    @Override
    public void appStoreSearch(@NonNull BranchAppStoreRequest request, @NonNull KBranchSearchEvents events) {
        this.appStoreSearcher.onAppStoreRequest(request, events);
    }

    @Override
    public void zeroState(@NonNull BranchZeroStateRequest request, @NonNull KBranchZeroStateEvents events) {
        this.compositeSearcher.searchZeroState(request, events);
    }

    @Override
    public void trackImpressions(@NonNull View view, @NonNull AnalyticsEntity entity) {
        analytics.trackImpressions(view, entity);
    }

    @Override
    public void trackImpressions(@NonNull View view, @NonNull BranchEntity entity) {
        // A BranchEntity records its own impressions, while the AnalyticsEntity overload goes
        // through the analytics component.
        entity.trackImpressions(view);
    }

    @Override
    public void trackClick(@NonNull BranchQueryHint queryResult) {
        analytics.trackQueryHintClick(queryResult);
    }

    @Override
    public void trackClick(@NonNull BranchAutoSuggestion suggestion) {
        analytics.trackSuggestionClick(suggestion);
    }

    @Override
    @Nullable
    public Boolean trackAnalyticsEvent(@NonNull AnalyticsEvent analyticsEvent) {
        return analytics.trackAnalyticsEvent(analyticsEvent);
    }

    @Override
    public void setLocation(final double latitude, final double longitude) {
        // Only the coordinates on the environment object change; nothing is sent at this point.
        searchEnvironment.latitude = latitude;
        searchEnvironment.longitude = longitude;
    }

    public void registerClosable(@NonNull IBranchClosableObject closable) {
        closableObjects.add(closable);
    }

    public void logWithTag(@NonNull String tag, @NonNull String message) {
        analytics.logWithTag(tag, message);
    }

    @Override
    public void logErrorWithTag(@NonNull String tag, @NonNull String message, @NonNull Throwable error) {
        analytics.logErrorWithTag(tag, message, error);
    }

    public void logErrorWithParams(@NonNull String tag, @NonNull String message, @NonNull Throwable error, @NonNull Map<String, String> params) {
        analytics.logErrorWithParams(tag, message, error, params);
    }

    public void logWithTagAndParams(@NonNull String tag, @NonNull String message, @NonNull Map<String, String> params) {
        analytics.logWithTagAndParams(tag, message, params);
    }

    public void logError(@NonNull String tag, @NonNull Throwable error) {
        analytics.logError(tag, error);
    }

    public void logErrorWithTagAndParams(@NonNull String tag, @NonNull Throwable error, @NonNull Map<String, String> params) {
        analytics.logErrorWithTagAndParams(tag, error, params);
    }

    public void trackEntity(@NonNull AnalyticsEntity entity, String viewId) {
        analytics.trackEntity(entity, viewId);
    }

    public void trackEntityWithData(@NonNull AnalyticsEntity entity, @NonNull String viewId, JSONObject additionalEventData) {
        analytics.trackEntityWithData(entity, viewId, additionalEventData);
    }

    public void logMessage(String message) {
        // Routes the message through the search client's click tracking, not the analytics logger.
        this.getSearchManager().trackBranchClick(message);
    }

    /**
     * Reports that a result with an impression URL was shown; empty URLs are skipped.
     */
    public void enqueueImpressionUrl(@Nullable String impressionUrl) {
        if (impressionUrl != null && !impressionUrl.isEmpty()) {
            // Fire-and-forget request: no listener is passed, so the response is ignored.
            SearchClient.getAsync(impressionUrl, null, ApiChannel.BRANCH_CLICK_TRACKING, this, null);
        }
    }

    @Override
    public void logJson(String description, JSONObject json, boolean clientOnly) {
        analytics.logJson(description, json, clientOnly);
    }

    @Override
    public void addOnRawSQLUpdateCallback(@NonNull IBranchOnRawSQLEvents callback) {
        getConfiguration().addOnRawSQLUpdateCallback(callback);
    }

    // Closes the registered objects in reverse order of registration.
    public final void closeClosableObjects() {
        // Starting the iterator at size() and walking with previous() gives reverse order; for
        // example, objects registered A, B, C are closed C, B, A. Null entries are skipped.
        ListIterator<IBranchClosableObject> it = closableObjects.listIterator(closableObjects.size());
        while (it.hasPrevious()) {
            IBranchClosableObject current = it.previous();
            if (current != null) {
                current.close();
            }
        }
        // Clearing the list makes a second call a no-op.
        closableObjects.clear();
    }

    // --------------------------------------------------------------------------------------------
    // Internal Methods.
    // --------------------------------------------------------------------------------------------

    public BranchSearchInternal(@SuppressWarnings("NullableProblems") @NonNull Context context, BranchConfiguration init, @NonNull ExtrasProvider env) throws InterruptedException {

        // We should have the consents.
        TrackingStatusRecord trackingStatusRecord = init.trackingStatusRecord;
        // Checked before any field is assigned, so no teardown is needed on this path.
        if (trackingStatusRecord == null) {
            throw new IllegalStateException("You must use BranchConfiguration.trackingStatus(...) during init.");
        }

        appContext = context.getApplicationContext();

        try {
            // Loads stored overrides before the configuration is assigned to this object.
            RemoteConfigInterface.loadHistoricalOverrides(appContext, this);

            // Hold state.
            configuration = init;
            searchEnvironment = env;

            // Consents.
            applyConfiguration(configuration);

            // Analytics is created first so the catch block can log failures from every later
            // component.
            analytics = new BranchAnalytics(this);
            storage = new NetworkDbExecutor(appContext);
            connectivityMonitor = new ConnectivityMonitor(this);
            searchManager = new SearchClient(this);
            compositeSearcher = new SearchFacade(this);
            localInterface = new LocalInterface(this);
            appStoreSearcher = new AppStoreSearcher(this);

            // Make sure our tracking status is correct.
            new TrackingStatusManager(trackingStatusStore, trackingStatusRecord, new ManagerActions.ManagerActionsImpl(this.configuration, this.localInterface, this.analytics));
        } catch (Throwable tr) {
            tr.getMessage();
            if (analytics != null) {
                analytics.logError("BranchSearchInternal initialization failed. De initializing Branch.", tr);
            }
            // Closables registered by components that were built before the failure are closed,
            // and then the original Throwable is rethrown unchanged.
            tearDown();
            throw tr;
        }
    }

    /**
     * Without consent, events tracked before init are not kept.
     */
    public final void applyConfiguration(@NonNull BranchConfiguration config) {
        // Only the opted-out state clears the queue; otherwise queued events stay for replay in
        // initialize.
        if (config.isOptedOut()) {
            pendingEvents.clear();
        }
    }

    /**
     * Closes the registered objects and nulls the components. The context, remoteConfiguration and
     * connectivityMonitor are kept.
     */
    public final void tearDown() {
        // Closing runs before the references are nulled, so each closable can still reach the
        // components during close.
        closeClosableObjects();
        localInterface = null;
        storage = null;
        searchManager = null;
        compositeSearcher = null;
        analytics = null;
        configuration = null;
        searchEnvironment = null;
        appStoreSearcher = null;
    }
}
