/*
 * Turns matched local packages into app results for one VirtualRequest and attaches shortcut link
 * results to some of them. Shortcuts are first grouped by (package name, user id), then each
 * package in input order is looked up with the same key. Every package yields an app result, but
 * only packages at the first three positions can get links, and at most three each. Each link and
 * app result draws a number from request.nextSequence() and is recorded on the request for
 * analytics.
 */
package io.branch.search;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and keeps no state between calls.
 */
class LocalSearchResultFactory {
    /**
     * Prepares and returns a list of LocalSearchResults given the shortcuts provided and any links
     * associated with them.
     */
    @NonNull
    static List<BranchLocalAppResult> createResults(@NonNull Context context,
                                                    @NonNull List<LocalPackage> localPackages,
                                                    @NonNull List<LocalShortcut> linkShortcuts,
                                                    @NonNull VirtualRequest request,
                                                    @NonNull String contentAppType,
                                                    @NonNull String contentType) {

        // Used to turn each stored user serial number into a UserHandle for the results.
        UserManager userManager = context.getSystemService(UserManager.class);

        List<BranchLocalAppResult> results = new ArrayList<>();

        // Group the shortcuts by package and user.
        Map<Pair<String, Long>, List<LocalShortcut>> shortcuts = groupByKey(linkShortcuts);

        // Iterate over each package, creating a new LocalSearchResult
        for (LocalPackage pkg : localPackages) {
            // Stays empty for packages that get no links; the app result is still built.
            List<BranchLocalLinkResult> links = new ArrayList<>();

            // Create a composite key
            String packageName = pkg.packageName;
            Long userId = pkg.userId;
            // Must match the key built in groupByKey; Kotlin's Pair compares both halves by value,
            // so a fresh pair finds the group.
            Pair<String, Long> compositeKey = new Pair<>(packageName, userId);

            List<LocalShortcut> pkgShortcuts = shortcuts.get(compositeKey);
            // results counts every package added so far, with or without links. Example: with five
            // packages, only the first three are searched for shortcuts.
            if (results.size() < 3 && pkgShortcuts != null) {
                // Create all the shortcut results.
                // Note: if a local app doesn't have shortcuts, we do not add a link search result.
                for (LocalShortcut shortcut : pkgShortcuts) {
                    // Counts only links that passed validation, so shortcuts that fail do not use
                    // up the three slots.
                    if (links.size() >= 3) {
                        break;
                    }

                    // Now we create a result for the link.
                    try {
                        JSONObject resultJson = new JSONObject();

                        resultJson.put("entity_id", shortcut.getCompositeKey());
                        resultJson.put("name", shortcut.name);
                        resultJson.put("linking", shortcut.createLinkingJson());
                        resultJson.put("container_type", contentAppType);
                        resultJson.put("entity_type", contentType);

                        // nextSequence() is drawn as each link is built, before validation, so a
                        // rejected link still uses a number.
                        BranchLocalLinkResult result = new BranchLocalLinkResult(
                                resultJson,
                                "local_search",
                                request.requestId,
                                request.nextSequence(),
                                pkg.originalName,
                                pkg.packageName,
                                userManager.getUserForSerialNumber(pkg.userId),
                                RequestType.LOCAL_SEARCH_LINK,
                                ""
                        );

                        // Recorded on the request before validation, so a link that validate
                        // rejects is still in the request's results.
                        request.addEmptyResult(result);

                        if (result.validate(request)) {
                            links.add(result);
                        }
                    } catch (JSONException e) {
                        // A shortcut whose JSON can't be built is logged and skipped; later
                        // shortcuts are still tried.
                        BranchLogger.logError("RoomLocalSearchResultFactory.createResults", e);
                    }
                }
            }

            // Now we bundle these together into a LocalSearchResult.
            BranchLocalAppResult searchResult = new BranchLocalAppResult(
                    request.packageName,
                    request.requestId,
                    request.nextSequence(),
                    pkg.packageName,
                    userManager.getUserForSerialNumber(pkg.userId),
                    pkg.relabeledName != null ? pkg.relabeledName : pkg.originalName,
                    null,
                    null,
                    null,
                    null,
                    links,
                    RequestType.LOCAL_SEARCH_LINK,
                    "room",
                    contentAppType,
                    contentType
            );

            // Renamed apps carry "is_renamed" in their analytics extras; others are added with
            // empty extras.
            if (pkg.relabeledName != null) {
                request.addResult(searchResult, new HashMap<String, String>() {{
                    put("is_renamed", "true");
                }});
            } else {
                request.addEmptyResult(searchResult);
            }

            results.add(searchResult);
        }

        return results;
    }

    /**
     * Groups a list of shortcuts by their package & user ID. Shortcuts belonging to the same
     * package & user are clustered together.
     */
    private static Map<Pair<String, Long>, List<LocalShortcut>> groupByKey(@NonNull List<LocalShortcut> input) {
        // Keeps input order within each group. Example: shortcuts for (a,0), (b,0), (a,0) give
        // {(a,0): [first, third], (b,0): [second]}.
        Map<Pair<String, Long>, List<LocalShortcut>> output = new HashMap<>();
        for (LocalShortcut link : input) {
            Pair<String, Long> key = new Pair<>(link.packageName, link.userId);
            if (!output.containsKey(key)) {
                output.put(key, new ArrayList<LocalShortcut>());
            }

            output.get(key).add(link);
        }

        return output;
    }
}
