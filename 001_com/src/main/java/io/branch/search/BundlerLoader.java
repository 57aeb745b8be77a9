/*
 * Fetches a content bundle from the local content endpoint and turns its JSON reply into typed
 * action objects. load adds environment, configuration and database diagnostics to the caller's
 * request body, posts it and blocks for the reply, then hands that reply to BundleResponse.
 * loadFromJson runs the same parsing on JSON the caller already holds. BundleResponse builds one
 * BundleAction per entry of the actions array, chosen by its action string, and those classes
 * build SqlStatement, NamedQuery and SetupTeardown objects from nested JSON. A failed request or a
 * JSONException while parsing yields the shared errorResponse.
 */
package io.branch.search;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundlerLoader {
    /**
     * One shared instance is returned on every failure path, with requestId "error", no actions
     * and the default refresh waits. Its actions list and wait fields are public and not final, so
     * a change made through one caller is seen by all.
     */
    public static final BundleResponse errorResponse = new BundleResponse("error");

    /**
     * Delegates to jsonObjectToMap; the raw Map return type is why the unchecked warning is
     * suppressed.
     */
    @SuppressWarnings("unchecked")
    public static Map toMap(@Nullable JSONObject object) {
        return jsonObjectToMap(object);
    }

    public static Map<String, String> jsonObjectToMap(@Nullable JSONObject jsonObj) {
        Map<String, String> map = new HashMap<>();
        // A null object gives an empty, mutable map rather than null, so UpdateAction and
        // CreateAction can store the result directly.
        if (jsonObj == null) return map;

        Iterator keys = jsonObj.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value;
            try {
                // getString turns each value into a string. A key whose value it rejects is logged
                // and left out, and the remaining keys are still copied.
                value = jsonObj.getString(key);
                map.put(key, value);
            } catch (JSONException e) {
                BranchLogger.logError("BRANCH_BundlerLoader.jsonObjectToMap", e);
            }
        }

        return map;
    }

    @WorkerThread
    @VisibleForTesting
    public BundleResponse load(@NonNull BranchSearchInternal core, @NonNull JSONObject postJson) throws InterruptedException {
        Uri uri = Uri.parse(core.getConfiguration().getLocalContentUrl());
        // Rebuilding through buildUpon leaves the parsed URL unchanged; postBlocking takes its
        // string form.
        uri = uri.buildUpon().build();
        String url = uri.toString();

        // These calls write into postJson itself, so afterwards the caller's object holds the full
        // request body.
        core.getSearchEnvironment().addToRequest(postJson);
        core.getConfiguration().addToRequest(postJson, core.getContext(), core.getRemoteConfiguration());

        // Diagnostics are added after environment and configuration, and the body is serialized
        // only once all three are in.
        BlueGreenDatabase.addDatabaseDiagnostics(postJson, true);
        String bundle = postJson.toString();
        // Blocks this worker thread until either a reply or an error object comes back; the
        // request is tagged with the LOCAL_CONTENT channel.
        JSONObject result = SearchClient.postBlocking(url, bundle, ApiChannel.LOCAL_CONTENT, BranchSearchInternal.getInstance(), BranchAnalytics.getSessionId());

        // An error reply arrives as a BranchSearchError, which is a JSONObject subtype, so this
        // type check separates failure from content.
        if (result instanceof BranchSearchError) {
            BranchSearchError error = (BranchSearchError) result;
            error.getErrorMsg();
            return errorResponse;
        } else {
            try {
                // A missing actions array or a malformed nested field throws JSONException and
                // falls back to the shared error response. An unknown action name throws
                // IllegalStateException, which is not caught here and reaches the caller.
                BundleResponse response = new BundleResponse(result);
                response.actions.size();
                return response;
            } catch (JSONException e) {
                BranchLogger.logError("BRANCH_BundlerLoader.load", e);
                return errorResponse;
            }
        }
    }


    @VisibleForTesting
    public BundleResponse loadFromJson(@NonNull JSONObject result) {
        // Parses a reply the caller already holds, using the same rules as load.
        if (result instanceof BranchSearchError) {
            BranchSearchError error = (BranchSearchError) result;
            error.getErrorMsg();
            return errorResponse;
        } else {
            try {
                BundleResponse response = new BundleResponse(result);
                response.actions.size();
                return response;
            } catch (JSONException e) {
                BranchLogger.logError("BRANCH_BundlerLoader.loadFromJson", e);
                return errorResponse;
            }
        }
    }

    /**
     * Parsed reply: the request id, the actions in the order they were listed, and the minimum and
     * maximum refresh waits.
     */
    public static class BundleResponse {
        @NonNull
        public final String requestId;
        @NonNull
        public List<BundleAction> actions = new ArrayList<>();
        /**
         * The default is 3 days: 1000 × 60 × 60 × 24 × 3 = 259,200,000 ms, which fits in an int.
         */
        public int minRefreshWaitMillis = 1000 * 60 * 60 * 24 * 3;
        /**
         * Initialised from the default before any constructor body runs. A reply that sets only
         * min_refresh_wait_millis, say to 1000, therefore leaves this at 259,200,000.
         */
        public int maxRefreshWaitMillis = minRefreshWaitMillis;

        public BundleResponse(@NonNull String requestId) {
            this.requestId = requestId;
        }

        public BundleResponse(@NonNull JSONObject response) throws JSONException, IllegalStateException {
            // actions is required; request_id and both waits fall back to their defaults when
            // absent.
            JSONArray actions = response.getJSONArray("actions");
            requestId = response.optString("request_id", "error");
            minRefreshWaitMillis = response.optInt("min_refresh_wait_millis", minRefreshWaitMillis);
            maxRefreshWaitMillis = response.optInt("max_refresh_wait_millis", maxRefreshWaitMillis);
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                // Actions keep their array order. A missing action key reads as an empty string
                // and lands in the default branch.
                switch (action.optString("action")) {
                    case "CLEAR_IMAGES":
                        this.actions.add(new ClearImagesAction());
                        break;
                    case "UPDATE":
                        this.actions.add(new UpdateAction(action));
                        break;
                    case "CREATE":
                        this.actions.add(new CreateAction(action));
                        break;
                    case "DELETE":
                        this.actions.add(new DeleteAction(action));
                        break;
                    case "IMAGE_PRELOAD":
                        this.actions.add(new ImagePreloadAction(action));
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + action.optString("action"));
                }
            }
        }
    }

    public static class StatementQuery {
        public final String query;
        public final int order;
        public final String binds;
        public final String phase;
        public final Boolean repeatBinds;

        /**
         * query, phase and order are required. binds is an empty string when missing or JSON null,
         * and repeat_binds defaults to false.
         */
        public StatementQuery(@NonNull JSONObject obj) throws JSONException {
            query = obj.getString("query");
            phase = obj.getString("phase");
            order = obj.getInt("order");
            binds = obj.isNull("binds") ? "" : obj.getString("binds");
            repeatBinds = obj.optBoolean("repeat_binds", false);
        }
    }

    public static class SetupTeardown {
        public String name;
        public List<StatementQuery> statements;

        public SetupTeardown(@NonNull String name, @NonNull JSONObject obj) throws JSONException {
            this.name = name;
            // Statements are kept in array order; their order field is stored but not used to sort
            // them here.
            JSONArray statements = obj.getJSONArray("statements");
            List<StatementQuery> statementQueries = new ArrayList<>();
            for (int i = 0; i < statements.length(); i++) {
                statementQueries.add(new StatementQuery(statements.getJSONObject(i)));
            }
            this.statements = statementQueries;
        }
    }

    public static class NamedQuery {
        public String name;
        public String query;
        public String binds;

        public NamedQuery(@NonNull String name, @NonNull JSONObject obj) throws JSONException {
            this.name = name;
            query = obj.getString("query");
            // Same binds rule as StatementQuery: a missing or null value gives an empty string.
            binds = obj.isNull("binds") ? "" : obj.getString("binds");
        }
    }

    public static class SqlStatement {
        public String stmt;
        @NonNull
        public List<List<Object>> values = new ArrayList<>();

        public SqlStatement(@NonNull JSONObject json) throws JSONException {
            this.stmt = json.getString("stmt");
            // Without a values array a single empty row is used, so the statement still runs once
            // with nothing bound.
            JSONArray values = json.has("values") ? json.getJSONArray("values") : new JSONArray().put(new JSONArray());
            for (int i = 0; i < values.length(); i++) {
                // Each inner array is one row of bind values. For example, [[1,"a"],[2,null]]
                // gives two rows, and the second holds a Java null in place of the JSON null.
                JSONArray value = values.getJSONArray(i);
                List<Object> list = new ArrayList<>();
                for (int x = 0; x < value.length(); x++) {
                    Object item = value.isNull(x) ? null : value.get(x);
                    list.add(item);
                }
                this.values.add(list);
            }
        }
    }

    /**
     * Marker type with no methods; BundleResponse picks the concrete class from the action string.
     */
    public interface BundleAction {

    }

    /**
     * Carries no data: the action name alone is its content.
     */
    public static class ClearImagesAction implements BundleAction {
    }

    public static class UpdateAction implements BundleAction {
        public String dbName;
        @NonNull
        public List<SqlStatement> stmts = new ArrayList<>();
        @NonNull
        public List<NamedQuery> setQueries = new ArrayList<>();
        @NonNull
        public List<SetupTeardown> setSetupTeardownQueries = new ArrayList<>();
        @NonNull
        public Map<String, String> setVersions = new HashMap<>();

        /**
         * Leaves every field at its initialiser; CreateAction reaches it through the implicit
         * super call.
         */
        public UpdateAction() {

        }

        public UpdateAction(@NonNull JSONObject json) throws JSONException {
            // db and stmts are required, so a reply missing either fails the whole bundle with
            // JSONException.
            this.dbName = json.getString("db");
            JSONArray statements = json.getJSONArray("stmts");
            for (int i = 0; i < statements.length(); i++) {
                JSONObject statement = statements.getJSONObject(i);
                stmts.add(new SqlStatement(statement));
            }
            // An absent set_versions gives an empty map rather than null.
            this.setVersions = toMap(json.optJSONObject("set_versions"));
            // both query blocks are optional
            @Nullable
            JSONObject setupTeardownQueries = json.optJSONObject("set_setup_teardown_queries");
            if (setupTeardownQueries != null) {
                Iterator keys = setupTeardownQueries.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Adds one SetupTeardown per key, named by that key, in the order the JSON
                    // object's keys iterate.
                    setSetupTeardownQueries.add(new SetupTeardown(key, setupTeardownQueries.getJSONObject(key)));
                }
            }
            @Nullable
            JSONObject namedQueries = json.optJSONObject("set_queries");
            // Returning here skips only the named queries; everything above is already set.
            if (namedQueries == null) return;
            Iterator keys = namedQueries.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                setQueries.add(new NamedQuery(key, namedQueries.getJSONObject(key)));
            }

        }
    }

    public static class DeleteAction implements BundleAction {
        public String dbName;

        public DeleteAction(@NonNull JSONObject json) throws JSONException {
            this.dbName = json.getString("db");
        }
    }

    public static class ImagePreloadAction implements BundleAction {
        public String dbName;
        public Integer bucketSize;
        public List<NamedQuery> imageQueries = new ArrayList<>();

        public ImagePreloadAction(@NonNull JSONObject json) throws JSONException {
            this.dbName = json.getString("db");
            // bucket_size defaults to 10 when absent. Unlike UpdateAction's query blocks,
            // image_queries is required.
            this.bucketSize = json.optInt("bucket_size", 10);
            JSONObject namedQueries = json.getJSONObject("image_queries");
            Iterator keys = namedQueries.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                imageQueries.add(new NamedQuery(key, namedQueries.getJSONObject(key)));
            }
        }
    }

    /**
     * Reads only db, delete_db, the whitelist and set_versions, so the inherited stmts, setQueries
     * and setSetupTeardownQueries stay empty.
     */
    public static class CreateAction extends UpdateAction {
        @NonNull
        public Set<DatabaseTable> localReplicasWhitelist = new HashSet<>();

        @Nullable
        public String deleteDb;

        public CreateAction(@NonNull JSONObject json) throws JSONException {
            this.dbName = json.getString("db");
            this.deleteDb = Util.optStringOrEmpty(json, "delete_db");
            // local_replicas_whitelist is required; a missing array throws JSONException.
            JSONArray whitelist = json.getJSONArray("local_replicas_whitelist");
            for (int i = 0; i < whitelist.length(); i++) {
                String key = whitelist.getString(i);
                // Each entry must match a DatabaseTable constant name exactly, or valueOf throws
                // IllegalArgumentException, which neither this constructor nor load catches.
                // Repeated names collapse into one set entry.
                DatabaseTable table = DatabaseTable.valueOf(key);
                localReplicasWhitelist.add(table);
            }
            this.setVersions = toMap(json.optJSONObject("set_versions"));
        }
    }


}
