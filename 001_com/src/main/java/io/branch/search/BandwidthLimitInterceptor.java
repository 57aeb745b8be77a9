package io.branch.search;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sits in-between the OkHttp Interceptor stack and checks if bandwidth limit on network calls
 * have been exceeded...allowing the call to proceed if not exceeded or throwing a
 * {@link NetworkLimitException} if it has.
 */

public class BandwidthLimitInterceptor implements Interceptor {

    public BranchSearchInternal branch;
    public NetworkDbExecutor store;
    public ApiChannel channel;

    public BandwidthLimitInterceptor(BranchSearchInternal branch, NetworkDbExecutor store, ApiChannel channel) {
        this.branch = branch;
        this.store = store;
        this.channel = channel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String networkType = branch.connectivityMonitor.getActiveNetworkName();

        // If the store lookup fails, FALSE is used as the default, so the request is allowed.
        boolean networkBandwidthLimitExceeded = store.executeOrDefault(Boolean.FALSE, "isNetworkBandwidthLimitExceeded",
                networkSQLiteDB -> networkSQLiteDB
                        .dataUsageDao()
                        .isCapped(branch.getRemoteConfiguration(), channel.toString(), networkType, new DataLimit(ApiChannel.randomOffset.longValue()))
        );

        if (networkBandwidthLimitExceeded)
            throw new NetworkLimitException("Cannot make network request, bandwidth usage limit rule has been reached");

        return chain.proceed(request);
    }
}
