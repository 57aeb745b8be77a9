package io.branch.search;

import io.branch.search.internal.sqlite.NetworkSQLiteDB;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor that measures all network usage to the Branch services. When the usage is known, it
 * updates the global network usage counters for the given channel.
 */
public class NetworkUsageInterceptor implements Interceptor {
    public final DataLimit dataLimit;
    public ApiChannel endpoint;
    public NetworkDbExecutor networkDbExecutor;
    public BranchSearchInternal branch;

    public NetworkUsageInterceptor(
            BranchSearchInternal branch,
            NetworkDbExecutor networkDbExecutor,
            ApiChannel endpoint,
            DataLimit dataLimit) {
        this.branch = branch;
        this.networkDbExecutor = networkDbExecutor;
        this.endpoint = endpoint;
        this.dataLimit = dataLimit;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long totalResponseSize = 0;

        // Estimate request size
        if (request.url() != null) {
            // URL length counts characters, used as an approximate byte count.
            totalResponseSize += request.url().toString().length();
        }
        if (request.headers() != null) {
            totalResponseSize += request.headers().byteCount();
        }
        if (request.body() != null) {
            // contentLength may be -1 when unknown, which reduces the total.
            totalResponseSize += request.body().contentLength();
        }

        // Proceed with request
        String s = "DULI got request for " + this.endpoint;
        // Usage is recorded only when the call returns; an IOException from proceed skips
        // recording.
        Response response = chain.proceed(request);

        // Estimate response size and add to the request size
        if (response.headers() != null) {
            totalResponseSize += response.headers().byteCount();
        }
        if (response.body() != null) {
            totalResponseSize += response.body().contentLength();
        }

        // Call network update function
        final long totalSize = totalResponseSize;
        // The network type is read on the calling thread before the asynchronous write.
        final String networkType = branch.connectivityMonitor.getActiveNetworkName();
        networkDbExecutor.executeOrDefault(
                null,
                "updateNetworkChannelUsage",
                (NetworkSQLiteDB networkDB) -> {
                    networkDB.dataUsageDao().recordUsage(this.branch.getRemoteConfiguration(), this.endpoint.toString(), totalSize, networkType, this.dataLimit);
                    return null;
                }
        );

        // Add the X-Branch-API-Call-Size header to the response.
        return response
                .newBuilder()
                .header("X-Branch-API-Call-Size", String.valueOf(totalResponseSize))
                .build();
    }
}
