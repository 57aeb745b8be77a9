/*
 * Runs the locally stored bundle databases behind search. init must run first, because it creates
 * the RawDatabaseManager and ScheduledQueryManager that the other methods use. The search methods
 * pass a SearchType, a binding resolver and a row mapper to dbManager.queryWithBinding and return
 * the mapped rows. Bundle updates are posted to one background handler and run under updateLock;
 * each loads a BundleResponse, and processUpdates applies its actions in order. Database
 * additions, removals and drops are reported to registered listeners, and initialize seeds the
 * store from a cold start bundle.
 */
package io.branch.search;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import io.branch.search.internal.rawsqlite.BundleUpdateService;
import io.branch.search.internal.shared.IBranchOnRawSQLEvents;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class RawSQLiteManager implements SearchResultSource {

    /**
     * Gives, for each package name, the tables that RawDatabaseManager is built with in init.
     */
    public interface TableNameProvider {
        Set<DatabaseTable> getTableNames(String packageName);
    }
    /**
     * Listener methods run synchronously on the thread that applies the change, in registration
     * order.
     */
    public interface DatabaseListener {
        void onDatabaseRemoved(RawSqliteDatabase database);
        void onDatabaseAdded(RawSqliteDatabase database);
        void onTableDropped(String tableName);
    }


    public final BranchSearchInternal branch;
    public final BackgroundHandler backgroundHandler = new BackgroundHandler("RawSQLiteManager");
    /**
     * Held for the whole of each runBundleUpdate run and released in finally, so a failed run does
     * not block later ones.
     */
    public final ReentrantLock updateLock = new ReentrantLock();
    public final List<DatabaseListener> listeners = new ArrayList<>();
    public ScheduledQueryManager scheduledQueryManager;
    /**
     * Stays null until init runs, and every query and bundle method dereferences it.
     */
    public RawDatabaseManager dbManager = null;

    public enum SearchType {
        local_search,
        zero_state,
        query_hint,
        ads_local_search,
        ads_zero_state,
        app_store,
        ;

        /**
         * Example: zero_state gives "setup_teardown_zero_state", since an enum constant's toString
         * is its name.
         */
        public String getSetupTeardownName() {
            return "setup_teardown_" + this.toString();
        }
    }

    public RawSQLiteManager(BranchSearchInternal branch) {
        this.branch = branch;
    }

    @Override
    public List<RawSqliteDatabase> getEntries() {
        return dbManager.getDatabases();
    }

    public BranchQueryHintResult queryHints(VirtualRequest virtualRequest) throws BranchLocalError.InvalidDB, IllegalStateException {

        final PrefixedCursorReader reader = new PrefixedCursorReader("ANH_");

        List<BranchQueryHint> hints = dbManager.queryWithBinding(
                SearchType.query_hint, new BindingResolver.RequestIdBindings(virtualRequest),
                new RowMapper<BranchQueryHint, List<BranchQueryHint>>() {
                    @Override
                    public List<BranchQueryHint> collect(List<BranchQueryHint> input) {
                        return input;
                    }

                    @Override
                    public BranchQueryHint mapRow(Cursor cursor) {
                        // getColumnIndex returns -1 when the query has no bundle_source_id column,
                        // and the id is then null rather than an error.
                        String bundleSourceItemId = cursor.getColumnIndex("bundle_source_id") != -1 ? cursor.getString(cursor.getColumnIndex("bundle_source_id")) : null;
                        // nextSequence is taken once per row, so hints are numbered in cursor
                        // order. Each hint is also registered on the virtual request together with
                        // the prefixed columns read from the row.
                        BranchQueryHint result = new BranchQueryHint(virtualRequest.label, cursor.getString(cursor.getColumnIndex("hint")), virtualRequest.requestId, virtualRequest.nextSequence(),bundleSourceItemId);
                        virtualRequest.addResult(result, reader.readRow(cursor));
                        return result;
                    }
                });
        return new BranchQueryHintResult(hints, virtualRequest.requestId);
    }

    public List<BranchLocalAppResult> localSearch(BranchLocalSearchRequest request, VirtualRequest virtualRequest) throws BranchLocalError.InvalidDB, IllegalStateException {
        return dbManager.queryWithBinding(
                SearchType.local_search,
                new BindingResolver.LocalSearchBindings(request, virtualRequest),
                new RowMapper.LocalAppResultMapper(branch, virtualRequest, RequestType.LOCAL_SEARCH_LINK));
    }


    /**
     * Uses the same query path as localSearch, but binds only the request id and tags results as
     * zero-state links.
     */
    public List<BranchLocalAppResult> localZeroState(VirtualRequest virtualRequest) throws BranchLocalError.InvalidDB, IllegalStateException {
        return dbManager.queryWithBinding(
                SearchType.zero_state,
                new BindingResolver.RequestIdBindings(virtualRequest),
                new RowMapper.LocalAppResultMapper(
                        branch, virtualRequest, RequestType.LOCAL_ZERO_STATE_LINK));
    }

    /**
     * BindingChain joins the request's bindings with values parsed from overrides. Rows are mapped
     * by BranchAppStoreLinkCursorMapper.
     */
    public List<BranchAppStoreLinkResult> appStoreSearch(VirtualRequest virtualRequest, BranchAppStoreRequest request, JSONObject overrides) {
        return dbManager.queryWithBinding(
                SearchType.app_store,
                BindingChain.create(
                        new BindingResolver.AppStoreBindings(request, virtualRequest),
                        AppStorePostProcessor.parseValues(overrides)
                ),
                new BranchAppStoreLinkCursorMapper(virtualRequest));
    }

    /**
     * Actions are applied in the given order, each in its own try. A failing or unknown action is
     * logged with the bundle's request_id, and the remaining actions still run.
     */
    public void processUpdates(BundlerLoader.BundleResponse bundle) {
        for (BundlerLoader.BundleAction action : bundle.actions) {
            try {
                if (action instanceof BundlerLoader.CreateAction) {
                    createDatabase((BundlerLoader.CreateAction) action);
                } else if (action instanceof BundlerLoader.UpdateAction) {
                    refreshDatabase((BundlerLoader.UpdateAction) action);
                } else if (action instanceof BundlerLoader.ImagePreloadAction) {
                    applyBundleQueries((BundlerLoader.ImagePreloadAction)action);
                } else if (action instanceof BundlerLoader.DeleteAction) {
                    dropDatabase(((BundlerLoader.DeleteAction)action).dbName);
                } else if (action instanceof BundlerLoader.ClearImagesAction) {
                    ImageLoader.getInstance().clearCache();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("request_id", bundle.requestId);
                    branch.logWithTagAndParams(
                            "BRANCH_RawSQLiteManager.processUpdates",
                            "Bundle ACTION processing failed (request_id: " + bundle.requestId + "), Unkwown type" + action,
                            params
                    );
                }
            } catch (Exception e) {
                Map<String, String> params = new HashMap<>();
                params.put("request_id", bundle.requestId);
                branch.logWithTagAndParams(
                        "BRANCH_RawSQLiteManager.processUpdates",
                        "Bundle processing failed (request_id: " + bundle.requestId + ") " + e.getClass().getSimpleName() + ": " + e.getMessage(),
                        params
                );
            }
        }
    }

    /**
     * The new database gets the BLUE raw name, and an existing file at that path aborts the step
     * before anything is written. The schema is written in one transaction whose exception is
     * returned and then rethrown here. create.deleteDb is dropped only after the new database is
     * registered and listeners have been told, so the database it names stays available until its
     * replacement is ready.
     */
    public final void createDatabase(BundlerLoader.CreateAction create) throws Exception {
        final String cName = BlueGreenDatabase.BLUE.toRawName(create.dbName);
        final Context context = branch.getContext();
        final int cacheSize = branch.getRemoteConfiguration().getSqliteMaxCacheSize();
        File f = context.getDatabasePath(cName);
        if (f.exists()) {
            throw new IllegalStateException("Database file already exists!!!!! Panic!!! " + f.getAbsolutePath());
        }

        RawSqliteDatabase rDb = new RawSqliteDatabase(cName, create.dbName, cacheSize, context, create.localReplicasWhitelist);
        final Exception exception = rDb.runInTransaction(new SchemaWriter(create));
        if (exception != null) {
            throw exception;
        }

        // db ready notify to add the new one to the manager.
        onDatabaseReady(rDb);

        if (!TextUtils.isEmpty(create.deleteDb)) {
            dropDatabase(create.deleteDb);
        }
    }

    /**
     * Each query's name must equal a RequestType constant. Otherwise valueOf throws
     * IllegalArgumentException, which processUpdates catches and logs. Rows are read with
     * RowMapper.DEFAULT, and the list is passed with bucketSize to preloadImages.
     */
    public final void applyBundleQueries(BundlerLoader.ImagePreloadAction action) throws IllegalStateException {
        for (BundlerLoader.NamedQuery q : action.imageQueries) {
            List<String> list = dbManager.queryDb(
                     action.dbName, q.query, q.binds, new BindingResolver.EmptyBindings(), RowMapper.DEFAULT);

            ImagePreloaderKt.preloadImages(RequestType.valueOf(q.name), list, action.bucketSize);
        }
    }

    /**
     * Listeners receive onDatabaseRemoved with the database that applyAction returns.
     */
    public final void refreshDatabase(BundlerLoader.UpdateAction update) {
        RawSqliteDatabase db = dbManager.applyAction(update);
        for (DatabaseListener l : listeners) {
            l.onDatabaseRemoved(db);
        }
    }

    /**
     * The database is registered with dbManager before listeners run, so a listener can query it
     * straight away.
     */
    public void onDatabaseReady(RawSqliteDatabase db) {
        dbManager.addDatabase(db);
        for (DatabaseListener l : listeners) {
            l.onDatabaseAdded(db);
        }
    }

    /**
     * Passing null JSON makes runBundleUpdate fetch the bundle with BundlerLoader.load instead of
     * parsing a supplied one.
     */
    public void updateBundle(final IBranchOnRawSQLEvents callback) {
        runBundleUpdate(null, callback);
    }

    public void addListener(DatabaseListener listener) {
        listeners.add(listener);
    }

    /**
     * Must run before initialize, onStart and any query, since it assigns dbManager and
     * scheduledQueryManager. The cache size is read from the remote configuration at this moment.
     */
    public void init(TableNameProvider schemaProvider) {

        final Context context = branch.getContext();
        final int cacheSize = branch.getRemoteConfiguration().getSqliteMaxCacheSize();
        dbManager = new RawDatabaseManager(schemaProvider, context, cacheSize);

        scheduledQueryManager = new ScheduledQueryManager(branch, dbManager);
    }


    /**
     * After deletion, listeners get onTableDropped with the database name.
     */
    public final void dropDatabase(String dbName) {
        dbManager.deleteDatabase(dbName);
        for (DatabaseListener l : listeners) {
            l.onTableDropped(dbName);
        }
    }

    public void loadBundle(JSONObject json) {
        dbManager.putDatabaseVersions(json);
    }

    /**
     * Work runs on backgroundHandler, so this call returns at once. A non-null jso is parsed
     * directly; null fetches from the network with dbManager.toJson() as input. success is true
     * only when loading and processUpdates throw nothing and the response is not the errorResponse
     * sentinel. The callback hears the result before the configured listeners. The next update job
     * is scheduled with the response's min and max waits only on success.
     */
    public final void runBundleUpdate(JSONObject jso, final IBranchOnRawSQLEvents callback) {

        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                updateLock.lock();

                try {
                    new StringBuilder()
                            .append("Executing ")
                            .append(jso != null ? "forced" : "")
                            .append(" bundle update: ")
                            .append(new Date())
                            .toString();

                    for (IBranchOnRawSQLEvents listener : branch.getConfiguration().getRawSQLEventListeners()) {
                        listener.onBundleUpdateInit();
                    }

                    BundlerLoader.BundleResponse response = null;
                    boolean success = false;
                    try {
                        if (jso == null) {
                            response = new BundlerLoader().load(branch, dbManager.toJson());
                        } else {
                            response = new BundlerLoader().loadFromJson(jso);
                        }
                        processUpdates(response);
                        // This is a reference comparison, so only the shared errorResponse object
                        // counts as failure.
                        if (response != BundlerLoader.errorResponse) {
                            success = true;
                        }
                    } catch (Exception e) {
                        BranchLogger.logError("BRANCH_RawSQLiteManager.bundleInner", e);
                    }
                    // callback is called without a null check. If it throws, the outer catch logs
                    // the error and the configured listeners are not told.
                    callback.onBundleUpdateComplete(success);
                    if (response != null && success) {
                        BundleUpdateService.scheduleJob(branch, response.minRefreshWaitMillis, response.maxRefreshWaitMillis, true);
                    }

                    for (IBranchOnRawSQLEvents listener : branch.getConfiguration().getRawSQLEventListeners()) {
                        listener.onBundleUpdateComplete(success);
                    }
                } catch (Exception e) {
                    BranchLogger.logError("BRANCH_RawSQLiteManager.bundle", e);
                } finally {
                    updateLock.unlock();
                }
            }
        });
    }

    /**
     * A new update is scheduled only when closeIdleDatabases returns true.
     */
    public void scheduleUpdate() {
        if (dbManager.closeIdleDatabases()) {
            BundleUpdateService.scheduleUpdate(branch);
        }
    }

    /**
     * scheduledQueryManager is set in init, so init must run before onStart.
     */
    public void onStart() {
        scheduledQueryManager.executeScheduledQueries();
    }

    public void initialize() {
        final Context context = branch.getContext();

        // Schedule a bundle update, or first load the cold start bundle when it is
        // neither loaded nor being loaded.
        if (BundleStateStore.getInstance(context).isOfflineBundle() || BundleStateStore.getInstance(context).isBundleLoading()) {
            BundleUpdateService.scheduleJob(branch, 0, 0, false);
        } else {
            // Marking loading before posting means a second initialize call made during the cold
            // start load takes the scheduleJob branch instead of loading again.
            BundleStateStore.getInstance(context).markBundleLoading();
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        BundlerLoader.BundleResponse bundle = new BundlerLoader.BundleResponse(loadColdStartBundle());
                        processUpdates(bundle);
                        // The offline flag is set only after processUpdates returns without a
                        // JSONException escaping. A zero-wait update job is then scheduled, as the
                        // other branch does at once.
                        BundleStateStore.getInstance(context).markOfflineBundle();

                        BundleUpdateService.scheduleJob(
                                branch,
                                0,
                                0,
                                false
                        );
                    } catch (JSONException e) {
                        branch.logErrorWithTag("BRANCH_RawSQLiteManager.init",
                                "error loading/parsing cold start bundle.", e);
                    }
                }
            });
        }
        // Runs on the calling thread on both branches, without waiting for the cold start load.
        scheduledQueryManager.scheduleRepeat();
    }

    /**
     * Any failure is logged and an empty JSONObject is returned, so callers always receive a
     * non-null object.
     */
    public final JSONObject loadColdStartBundle() {
        JSONObject obj = new JSONObject();
        try {
            obj = ColdStartBundleLoader.loadColdStartBundle(branch.getContext());
        } catch (Exception ignore) {
            branch.logWithTag("BRANCH_RawSQLiteManager.loadColdStartBundle",
                    "error retrieving cold start bundle, error: " + ignore);
        }
        return obj;
    }

}
