/*
 * Tracks, for each registered https URL prefix, whether TLS connections to it currently work, so
 * callers can ask isHttpsAlive before choosing https. Results arrive on two paths.
 * analysisNetResponse passively marks a prefix from finished responses. The poll and
 * network-change callbacks run checkHttpsAliveThread, which sends a HEAD probe for each prefix
 * whose result is missing or at least 10 minutes old. mLock guards the prefix set and the result
 * map, and a forced downgrade stored in DebugConfig overrides all results.
 */
package com.heytap.iflow.common.network;

import android.content.Context;

import com.heytap.iflow.common.DebugConfig;
import com.heytap.iflow.common.NamedRunnable;
import com.heytap.iflow.common.PollTaskExecutor;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class HttpsAliveChecker implements PollTaskExecutor.IPollTask {
    private static final String TAG = "HttpsAliveChecker";
    /**
     * Age in milliseconds (600000) after which a result is stale and its prefix is probed again.
     */
    private static final long HTTPS_CHECK_VALID_TIME = 10 * 60 * 1000; // 10min

    private static HttpsAliveChecker sInstance;

    private final Context mAppContext;
    private final Object mLock = new Object();
    /**
     * Registered https URL prefixes. Responses are matched against them with startsWith, so each
     * entry acts as a prefix of request URLs.
     */
    private final HashSet<String> mHttpsHosts = new HashSet<>();
    /**
     * Latest result for each prefix, keyed by the same string as in mHttpsHosts. Entries are only
     * added or updated here, and all of them are cleared on reconnection.
     */
    private final Map<String, CheckResult> mCheckResult = new HashMap<>();
    /**
     * Probes only need the connection outcome, so the handler returns the URL as its data and
     * ignores completion.
     */
    private final NetRequest.IRequestCallback<String> mRequestCallback = new NetRequest.IRequestCallback<String>() {
        @Override
        public Object onHandleData(NetRequest request, String url, String data) {
            return url;
        }

        @Override
        public void onRequestComplete(NetResponse response) {

        }
    };

    private boolean mForceHttpsDowngrade = false;
    private boolean mAllowCheck = false;
    /**
     * Set before mCheckRunnable is posted and reset when it finishes, so onPollTime and
     * onNetworkChanged do not queue a second run while one is pending.
     */
    private boolean mRunning = false;

    private final NamedRunnable mCheckRunnable = new NamedRunnable("HttpsCheck") {
        @Override
        protected void execute() {
            checkHttpsAliveThread();
            mRunning = false;
        }
    };

    /**
     * Lazily creates the single instance. The Context from the first call is kept, and later
     * Context arguments are ignored.
     */
    public static HttpsAliveChecker getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HttpsAliveChecker.class) {
                if (sInstance == null) {
                    sInstance = new HttpsAliveChecker(context);
                }
            }
        }

        return sInstance;
    }

    private HttpsAliveChecker(Context context) {
        mAppContext = context;
        // Restores a downgrade forced earlier through forceHttpsDowngrade, because that setting is
        // stored in DebugConfig.
        mForceHttpsDowngrade = DebugConfig.getInstance().getBooleanConfig("ForceHttpsDowngrade", false);
    }

    public void setAllowCheck(boolean allowCheck) {
        mAllowCheck = allowCheck;
    }

    public void registerHttpsHostCheck(String httpsUrl) {
        if (httpsUrl != null && httpsUrl.startsWith("https://")) {
            synchronized (mLock) {
                mHttpsHosts.add(httpsUrl);
            }

            onPollTime();
        }
    }

    /**
     * Returns false for empty input or a forced downgrade. Otherwise the URL must equal a
     * registered prefix exactly to be looked up, and an unknown or unchecked URL counts as alive,
     * so https is assumed to work until a check says otherwise.
     */
    public boolean isHttpsAlive(String httpsUrl) {
        if (StringUtils.isEmpty(httpsUrl)) {
            return false;
        }

        if (mForceHttpsDowngrade) {
            return false;
        }

        synchronized (mLock) {
            return !mCheckResult.containsKey(httpsUrl) || mCheckResult.get(httpsUrl).alive;
        }
    }

    public void forceHttpsDowngrade(boolean fallback) {
        mForceHttpsDowngrade = fallback;
        DebugConfig.getInstance().storeBooleanConfig("ForceHttpsDowngrade", fallback);
    }

    public boolean isHttpsForceDowngrade() {
        return mForceHttpsDowngrade;
    }

    /**
     * Only the first prefix in set iteration order that the request URL starts with is updated,
     * because the loop breaks after it. A TLS-connected response marks that prefix alive at once.
     * A response without TLS marks it dead only if checks are allowed, and only on a worker thread
     * after the network is found available, so failures during an outage are not recorded against
     * https.
     */
    void analysisNetResponse(NetResponse response) {
        if (response == null || response.netRequest == null) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        if (response.netRequest.mUrl.startsWith("https://")) {
            synchronized (mLock) {
                for (String host : mHttpsHosts) {
                    if (response.netRequest.mUrl.startsWith(host)) {
                        if (analysisHttpsIsAlive(response)) {
                            CheckResult result = mCheckResult.get(host);
                            if (result == null) {
                                result = new CheckResult();
                            }

                            result.checkTime = nowTime;
                            result.alive = true;
                            mCheckResult.put(host, result);
                            Log.i(TAG, "analysisNetResponse. host:%s, alive:true", host);
                        } else if (mAllowCheck){
                            // The network check runs off the calling thread. The stored check time
                            // is nowTime, taken when the response was analysed, not when this task
                            // runs.
                            ThreadPool.runOnWorkThread(new NamedRunnable("HttpsCheck:" + host) {
                                @Override
                                protected void execute() {
                                    // A nonzero result means the network is unavailable, so
                                    // nothing is recorded.
                                    if (NetworkUtils.checkNetworkAvailableComplex(mAppContext) != 0) {
                                        Log.i(TAG,"analysisNetResponse. ignore for network unavailable, host:%s.", host);
                                        return;
                                    }
                                    synchronized (mLock) {
                                        CheckResult result = mCheckResult.get(host);
                                        if (result == null) {
                                            result = new CheckResult();
                                        }

                                        result.checkTime = nowTime;
                                        result.alive = false;
                                        mCheckResult.put(host, result);
                                        Log.i(TAG, "analysisNetResponse. host:%s, alive:false", host);
                                    }
                                }
                            });
                        }

                        break;
                    }
                }
            }
        }

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "analysisNetResponse cost:%d ms", System.currentTimeMillis() - nowTime);
        }
    }

    /**
     * Starts a background check only when checks are allowed, the network is up, no run is
     * pending, and shouldStartWork finds a prefix without a fresh result.
     */
    @Override
    public void onPollTime() {
        if (!mAllowCheck) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
            return;
        }

        if (mRunning) {
            return;
        }

        if (shouldStartWork()) {
            mRunning = true;
            ThreadPool.runOnWorkThread(mCheckRunnable);
        }
    }

    @Override
    public void onPollPaused() {

    }

    @Override
    public void onNetworkChanged(boolean isConnected, int networkType) {
        if (isConnected) {
            synchronized (mLock) {
                mCheckResult.clear();
            }

            if (mAllowCheck && !mRunning) {
                mRunning = true;
                ThreadPool.runOnWorkThread(mCheckRunnable);
            }
        }
    }

    /**
     * Result keys always come from mHttpsHosts, so more prefixes than results means at least one
     * prefix was never checked. For example, 3 prefixes with 2 results returns true without
     * scanning; otherwise any result at least 600000 ms old also returns true.
     */
    private boolean shouldStartWork() {
        synchronized (mLock) {
            if (mHttpsHosts.size() > mCheckResult.size()) {
                return true;
            }

            long nowTime = System.currentTimeMillis();
            for (String host : mHttpsHosts) {
                CheckResult result = mCheckResult.get(host);
                if (result == null || nowTime - result.checkTime >= HTTPS_CHECK_VALID_TIME) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * A prefix counts as alive only when the response reports a TLS connection.
     */
    private boolean analysisHttpsIsAlive(NetResponse response) {
        return response.isTlsConnected();
    }

    /**
     * Collects stale or unchecked prefixes under the lock, then probes them without holding it, so
     * isHttpsAlive is not blocked by network I/O. Each probe is a synchronous HEAD to the prefix
     * plus /sc204, sent with setNeedKKUA(false, false) and no tracing. Each result is stored with
     * the time its probe finished.
     */
    private void checkHttpsAliveThread() {
        HashSet<String> task = new HashSet<>();
        long nowTime = System.currentTimeMillis();
        synchronized (mLock) {
            for (String host : mHttpsHosts) {
                CheckResult result = mCheckResult.get(host);
                if (result == null || nowTime - result.checkTime >= HTTPS_CHECK_VALID_TIME) {
                    task.add(host);
                }
            }
        }
        if (task.isEmpty()) {
            return;
        }

        Log.i(TAG, "https ready to check. hosts:%s", Arrays.toString(task.toArray(new String[0])));
        NetworkExecutor executor = NetworkExecutor.getInstance(mAppContext);
        for (String item : task) {
            NetRequest<String> request = new NetRequest<>(item + "/sc204", mRequestCallback);
            request.setNeedKKUA(false, false);
            request.setMethod(NetRequest.Method.HEAD);
            request.setTraceLevel(NetRequest.TraceLevel.NONE);
            NetResponse response = executor.executeForString(request, false);
            synchronized (mLock) {
                CheckResult result = mCheckResult.get(item);
                if (result == null) {
                    result = new CheckResult();
                }

                result.alive = analysisHttpsIsAlive(response);
                result.checkTime = System.currentTimeMillis();
                mCheckResult.put(item, result);
                Log.i(TAG, "https check result. host:%s, alive:%b", item, result.alive);
            }
        }
    }

    /**
     * Per-prefix record that is read and written only under mLock. A new record always gets its
     * fields set before it is put in the map.
     */
    private class CheckResult {
        boolean alive = false;
        long checkTime = 0l;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . H t t p s A l i v e C h e c k e r "
                    .replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
