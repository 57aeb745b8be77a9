package io.branch.search;

import android.os.Process;
import android.os.UserHandle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The result of a {@link BranchSearchRequest}: the apps the Branch API found for the query.
 */
public class BranchSearchResult extends SearchResponse<BranchAppResult> {
    /**
     * Response keys read by parseResults.
     */
    public static final String RESULTS_KEY = "results";
    public static final String LINKS_KEY = "deep_links";

    @NonNull
    private final BranchSearchRequest branchSearchRequest;
    @Nullable
    public final String correctedQuery;

    public BranchSearchResult(@NonNull BranchSearchRequest request, @Nullable String correctedQuery,
                              @NonNull String requestId, @NonNull List<BranchAppResult> results) {
        super(requestId, results);
        this.branchSearchRequest = request;
        this.correctedQuery = correctedQuery;
    }

    @NonNull
    public BranchSearchRequest getBranchSearchRequest() {
        return branchSearchRequest;
    }

    @Nullable
    public String getCorrectedQuery() {
        return correctedQuery;
    }

    /**
     * A result with no apps, for a request that was not sent.
     */
    @NonNull
    public static BranchSearchResult fromEmptyRequest(@NonNull BranchSearchRequest request, @Nullable String query) {
        // The given query becomes correctedQuery; a fresh request id is made because no response
        // supplied one.
        return new BranchSearchResult(request, query, VirtualRequest.newRequestId(), new ArrayList<BranchAppResult>());
    }

    /**
     * Parses the API response; apps and links beyond the request's limits are dropped. The
     * VirtualRequest is returned so the caller ends its tracking.
     */
    @NonNull
    public static Pair<BranchSearchResult, VirtualRequest> createFromJson(@NonNull BranchSearchRequest request,
                                                                        @NonNull JSONObject json) {
        // The response's request_id becomes the id every result of this search is tracked under.
        final VirtualRequest virtualRequest = new VirtualRequest(request, "remote_search", "remote_app", "remote_search", json.optString("request_id"));
        List<BranchAppResult> results = parseResults(virtualRequest, json);
        // Trimming from the end keeps the API's order: with a limit of 3 and 5 apps, the last two
        // are dropped, each recorded as a removal under "max_app_results".
        if (request.maxAppResults > 0) {
            while (results.size() > request.maxAppResults) {
                virtualRequest.addRemoval(results.remove(results.size() - 1), "max_app_results");
            }
        }
        // Apps are trimmed first, so links of dropped apps are neither trimmed nor recorded again.
        if (request.maxContentPerAppResults > 0) {
            for (BranchAppResult app : results) {
                while (app.links.size() > request.maxContentPerAppResults) {
                    virtualRequest.addRemoval(app.links.remove(app.links.size() - 1), "max_content_per_app_results");
                }
            }
        }
        // Null when the response has no corrected_query.
        String corrected = json.optString("corrected_query", null);
        return new Pair<>(new BranchSearchResult(request, corrected, virtualRequest.requestId, results), virtualRequest);
    }

    /**
     * Reads the "results" array: one app per entry with its "deep_links". Malformed entries are
     * logged and skipped.
     */
    @NonNull
    public static List<BranchAppResult> parseResults(@NonNull VirtualRequest virtualRequest, @NonNull JSONObject json) {
        List<BranchAppResult> results = new ArrayList<>();
        JSONArray apps = json.optJSONArray(RESULTS_KEY);
        if (apps == null) {
            return results;
        }
        // Every parsed result belongs to the calling user's profile.
        UserHandle user = Process.myUserHandle();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            // An entry that is not an object or has no app_store_id is skipped; i still advances,
            // so the log names its position.
            String packageName = app != null ? app.optString("app_store_id", null) : null;
            if (packageName == null) {
                BranchLogger.log("BranchSearchResult.parseResults", "app entry " + i + " has no app_store_id");
                continue;
            }
            String appName = app.optString("name");
            List<BranchLinkResult> links = new ArrayList<>();
            JSONArray linkArray = app.optJSONArray(LINKS_KEY);
            if (linkArray != null) {
                for (int j = 0; j < linkArray.length(); j++) {
                    JSONObject linkJson = linkArray.optJSONObject(j);
                    // Non-object link entries are skipped without a log.
                    if (linkJson == null) continue;
                    // nextSequence() is evaluated before optInt runs, so the sequence advances for
                    // every link even when the server sent a result_id.
                    BranchLinkResult link = new BranchLinkResult(linkJson, virtualRequest.source,
                            virtualRequest.requestId, linkJson.optInt("result_id", virtualRequest.nextSequence()),
                            appName, packageName, user);
                    // Links are registered before trimming and before their app; the ones trimmed
                    // later show up again as removals.
                    virtualRequest.addEmptyResult(link);
                    links.add(link);
                }
            }
            // A missing score reads as 0.
            BranchAppResult result = new BranchAppResult(virtualRequest.source, virtualRequest.requestId,
                    app.optInt("result_id", virtualRequest.nextSequence()), packageName, user, appName,
                    app.optString("app_icon_url", null), app.optString("category", null),
                    (float) app.optDouble("score", 0), links, app.optString("bundle_source_id", null),
                    app.optString("container_type", null), app.optString("entity_type", null));
            virtualRequest.addEmptyResult(result);
            results.add(result);
        }
        return results;
    }
}
