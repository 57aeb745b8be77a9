/*
 * Turns comma-separated binding names into string values for a request. resolveBindings splits the
 * list and passes each name to resolveBinding, which the subclasses override. Request-specific
 * names such as the query or the request id are answered first, and every other name falls through
 * to DefaultBindings. DefaultBindings handles custom literals and device and network facts read
 * from BranchSearchInternal on each call. Anything left comes from a JSON map that is filled from
 * the search environment and configuration on first use, while expensive values like the
 * advertising id and location are cached per resolver instance.
 */
package io.branch.search;

import android.content.Context;
import android.net.NetworkCapabilities;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that knows how to resolve binding identifiers.
 */
public abstract class BindingResolver {

    /**
     * Maps one binding name to its string value; each subclass decides which names it knows, and
     * the default resolver gives null for names it cannot find.
     */
    public abstract String resolveBinding(String name);

    /**
     * Given a list of binding values, loop on them and use
     * {@link #resolveBinding(String)} on each one.
     * @param bindings the list of binding values
     * @return the list of resolved values
     */
    @NonNull
    public String[] resolveBindings(@Nullable String bindings) {
        // Null or empty input yields an empty array rather than one empty name; String.split drops
        // trailing empty pieces and does not trim, so "a,,b," gives "a", "", "b" and " b" keeps
        // its leading space.
        String[] identifiers = TextUtils.isEmpty(bindings) ? new String[]{} : bindings.split(",");
        // Results keep the input order, with one slot per identifier, and a slot is null when its
        // name resolves to nothing.
        String[] results = new String[identifiers.length];
        for (int i = 0; i < identifiers.length; i++) {
            results[i] = resolveBinding(identifiers[i]);
        }
        return results;
    }

    /**
     * Resolvers that don't override this reject repeated bindings outright, with their simple
     * class name in the message.
     */
    public List<String[]> resolveRepeatedBindings(String bindings) {
        throw new IllegalStateException(getClass().getSimpleName() + " does not support repeated bindings");
    }

    /**
     * Adds nothing to DefaultBindings, so only the custom, device, network and loaded JSON
     * bindings resolve.
     */
    public static class EmptyBindings extends DefaultBindings {}

    public static class RequestIdBindings extends DefaultBindings {
        public final VirtualRequest context;
        public RequestIdBindings(VirtualRequest context) {
            this.context = context;
        }

        @Override
        public String resolveBinding(String name) {
            // Matched case-insensitively and checked before the defaults, so this value wins over
            // any request_id entry in the loaded JSON.
            if ("request_id".equalsIgnoreCase(name)) {
                return context.requestId;
            }
            return super.resolveBinding(name);
        }
    }

    /**
     * Adds query and request id bindings for local search: user_query gives the normalized query
     * and user_query_raw gives the unnormalized one.
     */
    public static class LocalSearchBindings extends DefaultBindings {
        public final BranchLocalSearchRequest request;
        public final VirtualRequest context;
        public LocalSearchBindings(BranchLocalSearchRequest request, VirtualRequest context) {
            this.request = request;
            this.context = context;
        }

        @Override
        public String resolveBinding(String name) {
            if ("user_query".equalsIgnoreCase(name)) {
                return request.getNormalizedQuery();
            }
            if ("user_query_raw".equalsIgnoreCase(name)) {
                return request.getQuery();
            }
            if ("request_id".equalsIgnoreCase(name)) {
                return context.requestId;
            }
            return super.resolveBinding(name);
        }
    }

    /**
     * Answers the same names as LocalSearchBindings, but reads them from an app store request
     * instead.
     */
    public static class AppStoreBindings extends DefaultBindings {
        public final BranchAppStoreRequest request;
        public final VirtualRequest context;
        public AppStoreBindings(BranchAppStoreRequest request, VirtualRequest context) {
            this.request = request;
            this.context = context;
        }

        @Override
        public String resolveBinding(String name) {
            if ("user_query".equalsIgnoreCase(name)) {
                return request.getNormalizedQuery();
            }
            if ("user_query_raw".equalsIgnoreCase(name)) {
                return request.getQuery();
            }
            if ("request_id".equalsIgnoreCase(name)) {
                return context.requestId;
            }
            return super.resolveBinding(name);
        }
    }

    /**
     * Base resolver shared by all the others; each instance loads its JSON map once and caches its
     * expensive values once, so only a fresh instance sees changed data.
     */
    public static class DefaultBindings extends BindingResolver {
        public final JSONObject bindings = new JSONObject();
        public boolean bindingsLoaded = false;
        /**
         * Read once at construction, so a flag change only affects resolvers built afterwards.
         */
        public final boolean debugMode =
                LocalStoreHolder.store.isEnabled(SearchFlags.Flag.DEBUG_INFO_IN_LOCAL_RESULT_NAMES);
        /**
         * Null means not yet fetched; the getters below fill these fields on first use.
         */
        public String cachedGaid, cachedLatitude, cachedLongitude;

        static {
            // Bindings resolved on demand instead of from the loaded JSON
            Arrays.asList(
                    "user_id",
                    "debug_mode",
                    "is_connected", "connected_network_types", "is_network_metered",
                    "gaid",
                    "user_latitude", "user_longitude"
            );
        }

        @Override
        public String resolveBinding(String name) {
            // Custom bindings carry their value after the prefix
            if (name.startsWith("c:")) {
                // For example "c:en-US" resolves to "en-US"; this prefix check is case-sensitive,
                // unlike the named checks that follow.
                return name.substring(2);
            }
            if ("gaid".equalsIgnoreCase(name)) {
                return getGaid();
            }
            if ("user_latitude".equalsIgnoreCase(name)) {
                return getLatitude();
            }
            if ("user_longitude".equalsIgnoreCase(name)) {
                return getLongitude();
            }
            if ("debug_mode".equalsIgnoreCase(name)) {
                return debugMode ? "1" : "0";
            }
            if ("user_id".equalsIgnoreCase(name)) {
                UserManager um = (UserManager) BranchSearchInternal.getInstance().getContext()
                        .getSystemService(Context.USER_SERVICE);
                // Reports the serial number of the user profile this process runs in, so separate
                // profiles on one device give different values.
                return String.valueOf(um.getSerialNumberForUser(android.os.Process.myUserHandle()));
            }
            // The monitor is read on every call, so the network answers below reflect the current
            // state rather than a cached one.
            ConnectivityMonitor connectivity = BranchSearchInternal.getInstance().connectivityMonitor;
            if ("is_connected".equalsIgnoreCase(name)) {
                return connectivity.isConnected() ? "1" : "0";
            }
            if ("is_network_metered".equalsIgnoreCase(name)) {
                return connectivity.isMetered() ? "1" : "0";
            }
            if ("connected_network_types".equalsIgnoreCase(name)) {
                // Each known transport adds its label and a comma, in the set's iteration order,
                // and other transport types are skipped; Wi-Fi plus cellular gives something like
                // "cellular,wifi", and no known transport gives an empty string.
                Set<Integer> transports = connectivity.getActiveTransports();
                StringBuilder builder = new StringBuilder();
                for (int transport : transports) {
                    switch (transport) {
                        case NetworkCapabilities.TRANSPORT_BLUETOOTH:
                            builder.append("bluetooth,");
                            break;
                        case NetworkCapabilities.TRANSPORT_CELLULAR:
                            builder.append("cellular,");
                            break;
                        case NetworkCapabilities.TRANSPORT_ETHERNET:
                            builder.append("ethernet,");
                            break;
                        case NetworkCapabilities.TRANSPORT_WIFI:
                            builder.append("wifi,");
                            break;
                    }
                }
                if (builder.length() > 0) {
                    // Remove trailing comma
                    return builder.substring(0, builder.length() - 1);
                } else {
                    return builder.toString();
                }
            }
            // Any name not matched above is looked up in the JSON map, which is filled only when
            // first needed.
            loadBindings();
            // isNull is true both for a missing key and for a JSON null, so unknown names resolve
            // to null.
            if (bindings.isNull(name)) {
                return null;
            }
            try {
                // Non-string values such as numbers or booleans come back in their JSON text form,
                // for example 1 or true.
                return bindings.get(name).toString();
            } catch (JSONException e) {
                throw new IllegalStateException("Unknown binding: " + name);
            }
        }

        public void loadBindings() {
            BranchSearchInternal branch = BranchSearchInternal.getInstance();
            // Loads at most once per instance; with no SDK instance it does nothing and leaves the
            // flag false, so a later call tries again.
            if (!bindingsLoaded && branch != null) {
                // Environment bindings go in first, and configuration bindings are then added to
                // the same object.
                branch.getSearchEnvironment().addBindings(bindings);
                branch.getConfiguration().addBindings(bindings, branch.getContext(), branch.getRemoteConfiguration());
                bindingsLoaded = true;
            }
        }

        // Expensive helpers

        public final String getGaid() {
            if (cachedGaid == null) {
                cachedGaid = BranchSearchInternal.getInstance().getConfiguration().getGaid();
            }
            return cachedGaid;
        }

        public final String getLatitude() {
            if (cachedLatitude == null) {
                double value = BranchSearchInternal.getInstance().getSearchEnvironment().getUserLatitude();
                // A reading of exactly 0 counts as no location: null is returned and the cache
                // stays empty, so the next call queries again.
                cachedLatitude = Double.compare(value, 0d) != 0 ? String.valueOf(value) : null;
            }
            return cachedLatitude;
        }

        public final String getLongitude() {
            if (cachedLongitude == null) {
                double value = BranchSearchInternal.getInstance().getSearchEnvironment().getUserLongitude();
                // Same zero-means-unknown rule as the latitude, with the same retry on the next
                // call.
                cachedLongitude = Double.compare(value, 0d) != 0 ? String.valueOf(value) : null;
            }
            return cachedLongitude;
        }
    }
}
