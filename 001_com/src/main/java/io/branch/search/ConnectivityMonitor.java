/*
 * Measures how long each kind of network (wifi, cellular, ethernet, bluetooth) stays up and writes
 * that uptime, traffic counts and data-capping allowances into a diagnostics JSON object. The
 * constructor registers a ConnectivityCallback, whose onAvailable and onLost feed
 * updateNetworkAvailability. That method keeps NetworkTracker objects in the networks map, keyed
 * by Network.hashCode() and guarded by a ReentrantLock. addDiagnostics reads the trackers and
 * queries NetworkStatsManager over the window that starts at lastChangeTime, and restart() opens a
 * new window. close() or finalize() unregisters the callback and drops all trackers.
 */
package io.branch.search;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.branch.search.internal.rawsqlite.BundleUpdateService;
import io.branch.search.internal.sqlite.NetworkSQLiteDB;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.N)
class ConnectivityMonitor implements IBranchClosableObject {
    /**
     * The transports this monitor knows about: getActiveTransports filters the active network
     * against them, and registerCallback adds them to a NetworkRequest that only its final branch
     * uses.
     */
    private static final int[] TRANSPORTS = {
        NetworkCapabilities.TRANSPORT_BLUETOOTH,
        NetworkCapabilities.TRANSPORT_CELLULAR,
        NetworkCapabilities.TRANSPORT_ETHERNET,
        NetworkCapabilities.TRANSPORT_WIFI
    };

    /**
     * Uptime for one network type. startTime opens at construction and available starts false, so
     * time only accumulates after the first setAvailable(true).
     */
    private class NetworkTracker {
        private final String typeName;
        private final int transport;
        private long startTime = System.currentTimeMillis();
        private boolean available = false;
        private long accumulatedTime = 0;

        public NetworkTracker(String typeName, Integer transport) {
            this.typeName = typeName;
            this.transport = transport;
        }

        /**
         * A still-open interval is counted up to endTime without being closed. Example:
         * accumulatedTime 5000, available since startTime 1000, endTime 4000 gives 5000 + 3000 =
         * 8000.
         */
        public long getUptime(long endTime) {
            return available ? accumulatedTime + (endTime - startTime) : accumulatedTime;
        }

        /**
         * Closes the running interval before recording the new state. Example: available since
         * 1000, setAvailable(false) at 3000 adds 2000. A repeated true adds the elapsed time and
         * reopens from now, so no span is counted twice.
         */
        public void setAvailable(boolean available) {
            if (this.available) {
                accumulatedTime += System.currentTimeMillis() - startTime;
            }
            // startTime moves on whenever an interval was closed above or a new one opens.
            if (this.available || available) {
                startTime = System.currentTimeMillis();
            }
            this.available = available;
        }

        /**
         * Leaves available untouched, so a network that is still up counts again from restartTime.
         */
        public void reset(long restartTime) {
            accumulatedTime = 0;
            startTime = restartTime;
        }
    }

    /**
     * Holds the branch weakly; once it has been collected, every event is ignored.
     */
    class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
        private WeakReference<BranchSearchInternal> branchRef;
        ConnectivityCallback(BranchSearchInternal branch) {
            branchRef = new WeakReference<>(branch);
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            final BranchSearchInternal branch = branchRef.get();
            // With no branch left there is nothing to schedule or track against.
            if (branch == null) return;

            // Anytime we get a network-detected delta, we check to see if we need to update the bundle.
            maybeForceBundleDownload();

            // Runs after the bundle check so a new network starts its uptime interval.
            updateNetworkAvailability(network, true);
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            final BranchSearchInternal branch = branchRef.get();
            if (branch == null) return;

            updateNetworkAvailability(network, false);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
        }
    }

    private final BranchSearchInternal branch;
    /**
     * Guards compound changes to networks, such as moving a tracker from one key to another. It is
     * reentrant, so helpers that lock again can be called while it is held.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Keyed by Network.hashCode(); isConnected looks trackers up with the same key.
     */
    private final ConcurrentHashMap<Integer, NetworkTracker> networks = new ConcurrentHashMap<>();
    private ConnectivityManager connectivityManager;
    /**
     * Non-null only while registered; registerCallback and unregisterCallback use it to avoid
     * registering or unregistering twice.
     */
    private ConnectivityCallback callback = null;
    /**
     * Start of the diagnostics window: reported as "interval" and used as the start time of each
     * stats query.
     */
    private long lastChangeTime;
    private NetworkStatsManager networkStatsManager;

    /**
     * lastChangeTime is set before registering so the first callbacks fall inside the window.
     */
    ConnectivityMonitor(@NonNull BranchSearchInternal branch) {
        this.branch = branch;
        branch.registerClosable(this);
        lastChangeTime = System.currentTimeMillis();
        registerCallback();
    }

    /**
     * Returns the type name, with ":metered" appended when the active network lacks NOT_METERED
     * (for example "cellular:metered"), or "" when there is no active network.
     */
    public String getActiveNetworkName() {
        Network network = getConnectivityManager().getActiveNetwork();
        if (network != null) {
            String network_name = getNetworkTypeAndTransport(network).getFirst();
            if (isMetered()) {
                network_name += ":metered";
            }

            return network_name;
        }

        return "";
    }

    boolean isConnected() {
        Network network = getConnectivityManager().getActiveNetwork();
        if (network == null) {
            return false;
        }

        // Below Q the platform's NetworkInfo state is used; from Q on the answer comes from this
        // monitor's own tracker for the active network.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            NetworkInfo networkInfo = getConnectivityManager().getNetworkInfo(network);
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } else {
            NetworkTracker network_tracker = networks.get(network.hashCode());
            return network_tracker != null && network_tracker.available;
        }
    }

    /**
     * False when there is no active network or its capabilities can't be read; otherwise metered
     * means the NOT_METERED capability is missing.
     */
    public boolean isMetered() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) return false;
        return !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
    }

    @Override
    protected void finalize() throws Throwable {
        // A no-op when close() already ran, because unregisterCallback returns early once callback
        // is null.
        unregisterCallback();
        super.finalize();
    }

    /**
     * Scans every tracker and returns the last whose typeName matches, or null. Its lock is
     * reentrant, so updateNetworkAvailability can call it while holding the lock.
     */
    private Map.Entry<Integer, NetworkTracker> findNetworkEntry(String typeName) {
        lock.lock();
        try {
            Iterator<Map.Entry<Integer, NetworkTracker>> iter = networks.entrySet().iterator();
            Map.Entry<Integer, NetworkTracker> ret = null;
            while (iter.hasNext()) {
                Map.Entry<Integer, NetworkTracker> cur = iter.next();
                if (cur.getValue().typeName.equals(typeName)) {
                    ret = cur;
                }
            }
            return ret;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieves the current set of active transports.
     * @return the set of TRANSPORT_* ints.
     * See TRANSPORT_* constants in {@link NetworkCapabilities}.
     */
    public Set<Integer> getActiveTransports() {
        ConnectivityManager cm = getConnectivityManager();
        Network activeNetwork = cm.getActiveNetwork();
        Set<Integer> transports = new HashSet<>();
        // No active network gives an empty set rather than null.
        if (activeNetwork == null) {
            return transports;
        }

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
        if (capabilities == null) {
            return transports;
        }

        // A network can report several transports, so the set may hold more than one value.
        for (int transport : TRANSPORTS) {
            if (capabilities.hasTransport(transport)) {
                transports.add(transport);
            }
        }

        return transports;
    }

    /**
     * Picks one type in fixed priority: wifi, then cellular, ethernet and bluetooth. A network
     * with both wifi and cellular transports is reported as "wifi". With no capabilities or no
     * matching transport, both halves of the pair are null.
     */
    private Pair<String, Integer> getNetworkTypeAndTransport(Network network) {
        NetworkCapabilities capabilities = getConnectivityManager().getNetworkCapabilities(network);

        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return new Pair<>("wifi", NetworkCapabilities.TRANSPORT_WIFI);
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return new Pair<>("cellular", NetworkCapabilities.TRANSPORT_CELLULAR);
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return new Pair<>("ethernet", NetworkCapabilities.TRANSPORT_ETHERNET);
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                return new Pair<>("bluetooth", NetworkCapabilities.TRANSPORT_BLUETOOTH);
            }
        }

        return new Pair<>(null, null);
    }

    /**
     * Whenever a transport changes, check to see if we should run our remote auto updater.
     */
    private void maybeForceBundleDownload() {
        final Context context = branch.getContext();
        BundleStateStore stateStore = BundleStateStore.getInstance(context);
        // No scheduling while a remote bundle is in use or a bundle is still loading.
        if (stateStore.isRemoteBundle() || stateStore.isBundleLoading()) {
            return;
        }

        // Also skipped without a local interface or when the configuration disables bundle
        // downloads.
        if (branch.localInterface == null || branch.getConfiguration().isBundleDownloadDisabled()) {
            return;
        }

        try {
            BundleUpdateService.scheduleUpdate(branch);
        } catch (IllegalArgumentException e) {
            // The exception is logged rather than thrown back into the network callback.
            branch.logError("maybeForceBundleDownload", e);
        }
    }

    private void resetUptime(long currentTime) {
        lock.lock();
        try {
            for (NetworkTracker tracker : networks.values()) {
                tracker.reset(currentTime);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * For a new key that turns available, a tracker already held for the same type name is moved
     * under the new key, so uptime carries over. Example: wifi network with hash 11 comes up and
     * is lost; a wifi network with hash 22 comes up, and the tracker moves from 11 to 22 with its
     * total kept. Without a known type, or when an untracked network is lost, tracker stays null
     * and only a log line is written. A lost network keeps its entry, marked unavailable.
     */
    private synchronized void updateNetworkAvailability(@NonNull Network network, boolean available) {
        lock.lock();
        try {
            NetworkTracker tracker = networks.get(network.hashCode());
            if (tracker == null && available) {
                // This is a new network or it may have changed types.  Intentionally not going
                // to try and handle the case of the same physical device changing network types
                // beyond checking for duplicate network types.
                Pair<String, Integer> networkTypeAndTransport = getNetworkTypeAndTransport(network);
                if (!TextUtils.isEmpty(networkTypeAndTransport.getFirst())) {
                    Map.Entry<Integer, NetworkTracker> entry = findNetworkEntry(networkTypeAndTransport.getFirst());
                    if (entry != null) {
                        tracker = entry.getValue();
                        networks.remove(entry.getKey());
                    } else {
                        tracker = new NetworkTracker(networkTypeAndTransport.getFirst(), networkTypeAndTransport.getSecond());
                    }
                    networks.put(network.hashCode(), tracker);
                } else {
                    branch.logWithTag("ConnectivityMonitor.setNetworkAvailable", "getNetworkTypeAndTransport failed even though network is available");
                }
            }
            if (tracker != null) {
                tracker.setAvailable(available);
            } else {
                branch.logWithTag("ConnectivityMonitor.setNetworkAvailable", "Could not retrieve network availability.");
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * json arrives holding "uptime"; the four traffic counters are added and the object is stored
     * under the type name. With a null bucket nothing is stored, so that network's uptime is
     * dropped too.
     */
    private void addNetworkStatsToDiagnostics(final String name, final NetworkStats.Bucket bucket, JSONObject json, JSONObject diagnostics) {
        if (bucket == null) {
            branch.logWithTag("ConnectivityMonitor.addNetworkStatsToDiagnostics", "Ignoring null Bucket for network type " + name);
            return;
        }

        try {
            json.put("rxb", bucket.getRxBytes())
                .put("txb", bucket.getTxBytes())
                .put("rxp", bucket.getRxPackets())
                .put("txp", bucket.getTxPackets());
            diagnostics.put(name, json);
        } catch (JSONException e) {
            branch.logError("ConnectivityMonitor.addNetworkStatsToDiagnostics", e);
        }
    }

    private void addUsageStatistics(JSONObject diagnostics, long endTime) {
        lock.lock();
        try {
            for (NetworkTracker tracker : networks.values()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("uptime", tracker.getUptime(endTime));
                    // Stats are summed per transport from lastChangeTime to endTime, with a null
                    // subscriber id.
                    NetworkStats.Bucket bucket = getNetworkStatsManager().querySummaryForUser(tracker.transport, null, lastChangeTime, endTime);
                    addNetworkStatsToDiagnostics(tracker.typeName, bucket, json, diagnostics);
                } catch (Exception e) {
                    // A network whose stats can't be read is logged and skipped.
                    branch.logErrorWithTag("ConnectivityMonitor.addUsageStatistics", "Error getting network stats summary for " + tracker.typeName, e);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds {"interval": ms since lastChangeTime, "networks": {<type>: {...},
     * "network_capping_rules": [...]}}. One currentTime serves as both the interval end and the
     * stats end, so the two agree.
     */
    synchronized void addDiagnostics(JSONObject diagnostics, final DataLimit dataLimit) {
        try {
            long currentTime = System.currentTimeMillis();

            // A JSONException here skips the whole "networks" object; the catch below only logs
            // it.
            diagnostics.put("interval", currentTime - lastChangeTime);

            JSONObject networks = new JSONObject();
            addUsageStatistics(networks, currentTime);
            // The capping rules go inside the "networks" object, next to the per-type entries.
            addNetworkCappingRules(networks, dataLimit);
            diagnostics.put("networks", networks);
        } catch (JSONException e) {
            branch.logError("ConnectivityMonitor.addDiagnostics", e);
        }
    }

    /**
     * The service is looked up once and cached.
     */
    private ConnectivityManager getConnectivityManager() {
        if (connectivityManager != null) return connectivityManager;
        Context context = branch.getContext();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager;
    }

    /**
     * Each rule is serialized to JSON and given "bytes_remaining" from storage; -1 is the default
     * handed to executeOrDefault. A JSONException on any rule skips the whole
     * "network_capping_rules" key.
     */
    void addNetworkCappingRules(JSONObject diagnostics, @NonNull final DataLimit dataLimit) {
        JSONArray json = new JSONArray();
        try {
            for (final KNetworkUsageCappingRule rule : branch.getRemoteConfiguration().getNetworkUsageCappingRules()) {
                JSONObject ruleJson = new JSONObject(
                    HttpExtensionsKt.toJsonString(rule)
                );
                Long remainingBytes = branch.storage.executeOrDefault(-1L, "remainingBytes", new Function1<NetworkSQLiteDB, Long>() {
                    @Override
                    public Long invoke(NetworkSQLiteDB db) {
                        return db.dataUsageDao().remainingAllowance(rule, dataLimit);
                    }
                });

                ruleJson.put("bytes_remaining", remainingBytes);
                json.put(ruleJson);
            }

            diagnostics.put("network_capping_rules", json);
        } catch (JSONException e) {
            branch.logError("ConnectivityMonitor.addNetworkCappingRules", e);
        }
    }

    /**
     * Looked up once and cached, like the connectivity manager.
     */
    private NetworkStatsManager getNetworkStatsManager() {
        if (networkStatsManager != null) return networkStatsManager;
        Context context = branch.getContext();
        networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        return networkStatsManager;
    }

    @Override
    public void close() {
        unregisterCallback();
    }

    /**
     * Starts a new diagnostics window: the interval and stats queries count from now, and every
     * tracker's total is cleared.
     */
    protected void restart() {
        lastChangeTime = System.currentTimeMillis();
        resetUptime(System.currentTimeMillis());
    }

    protected void registerCallback() {
        // Already registered; a second registration would leave two callbacks feeding the same
        // trackers.
        if (callback != null) return;

        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        for (int i = 0; i < TRANSPORTS.length; i++) {
            requestBuilder.addTransportType(TRANSPORTS[i]);
        }

        callback = new ConnectivityCallback(branch);
        // Only the final branch uses the transport request; the other branches follow the default
        // network.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            // On Android 11 the registration goes through RetryExecutor in case an attempt throws.
            RetryExecutor.runWithRetry(1, 1_000L, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    getConnectivityManager().registerDefaultNetworkCallback(callback);
                    return Unit.INSTANCE;
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getConnectivityManager().registerDefaultNetworkCallback(callback);
        } else {
            getConnectivityManager().registerNetworkCallback(requestBuilder.build(), callback);
        }
    }

    /**
     * Clearing networks discards all accumulated uptime. Resetting callback to null lets
     * registerCallback register again later.
     */
    protected void unregisterCallback() {
        if (callback == null) return;
        final ConnectivityManager connectivityManager = getConnectivityManager();
        connectivityManager.unregisterNetworkCallback(callback);
        callback = null;

        lock.lock();
        try {
            networks.clear();
        } finally {
            lock.unlock();
        }
    }
}
