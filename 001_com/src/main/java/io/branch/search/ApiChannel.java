/*
 * Enumerates the network channels and the policy each one carries: call timeout, retry limit,
 * backoff base, flags and an InterceptorFactory group. buildClient turns that policy into an
 * OkHttpClient derived from Scopes.getHttpClient(), adding the group's interceptors and the call
 * timeout, and caches it only when an environment is passed. AnalyticsRetryInterceptor reads
 * maxRetries, backoffBaseMs and isClickTracking from the channel to drive its retry loop.
 */
package io.branch.search;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public enum ApiChannel {
    /**
     * Arguments in order: enabledByDefault, timeoutMs, maxRetries, backoffBaseMs, retriable,
     * loggable, retryOnConnectionFailure, interceptor group. A timeoutMs of 0 gives OkHttp no call
     * timeout, and a backoffBaseMs of 0 stops the retry interceptor from retrying on status codes.
     */
    SEARCH(
        Boolean.TRUE,
        0,
        0,
        0,
        true,
        true,
        false,
        InterceptorFactory.FULL
    ),
    APP_STORE_SEARCH(
        Boolean.TRUE,
        0,
        0,
        0,
        true,
        true,
        false,
        InterceptorFactory.FULL
    ),
    ZERO_STATE(
        Boolean.TRUE,
        0, //zero state connection timeout
        0,
        0,
        false,
        false,
        false,
        InterceptorFactory.FULL
    ),
    /**
     * Up to three retries on base 100, so waits of about 200, 400 and 800 ms, each less up to 49
     * ms of jitter.
     */
    AUTOSUGGEST(
        Boolean.TRUE,
        3000, //auto suggest connection timeout
        3, //auto suggest retry limit
        100,
        true,
        true,
        false,
        InterceptorFactory.FULL
    ),
    QUERYHINT(
        Boolean.TRUE,
        3000,
        3,
        100,
        true,
        true,
        false,
        InterceptorFactory.FULL
    ),
    /**
     * Fifteen retries on base 100, with the wait doubling until it is capped at 30000 ms from
     * attempt 8 on. isClickTracking matches only this channel, and that channel also keeps
     * retrying after lookup failures and cancellations.
     */
    BRANCH_CLICK_TRACKING(
        Boolean.FALSE,
        10000, //link click timeout
        15,
        100,
        false,
        true,
        false,
        InterceptorFactory.CACHED
    ),
    ANALYTICS(
        Boolean.FALSE,
        10000, //analytics connection timeout
        3, //analytics retry limit
        100,
        true,
        false,
        false,
        InterceptorFactory.FULL
    ),
    /**
     * maxRetries of 0 means a single attempt even though backoffBaseMs is set.
     */
    LOCAL_CONTENT(
        Boolean.FALSE,
        10000,
        0,
        500,
        true,
        false,
        false,
        InterceptorFactory.FULL
    ),
    IS_SERVICE_ENABLED(
        Boolean.FALSE,
        5000,
        3,
        500,
        true,
        false,
        false,
        InterceptorFactory.MINIMAL
    ),
    PING_SERVICE(
        Boolean.FALSE,
        5000,
        3,
        500,
        false,
        false,
        false,
        InterceptorFactory.LIGHT
    ),
    /**
     * Image channels rely on OkHttp's own connection-failure retry rather than interceptor
     * retries, within a 2000 ms call timeout.
     */
    REMOTE_SEARCH_IMAGE(
        Boolean.FALSE,
        2000,
        0,
        0,
        false,
        false,
        true,
        InterceptorFactory.RETRY
    ),
    LOCAL_SEARCH_AD_IMAGE(
        Boolean.FALSE,
        2000,
        0,
        0,
        false,
        false,
        true,
        InterceptorFactory.RETRY
    ),
    APP_STORE_SEARCH_IMAGE(
        Boolean.FALSE,
        2000,
        0,
        0,
        false,
        false,
        true,
        InterceptorFactory.RETRY
    ),
    LOCAL_SEARCH_LINK_IMAGE(
        Boolean.FALSE,
        2000,
        0,
        0,
        false,
        false,
        true,
        InterceptorFactory.RETRY
    ),
    LOCAL_ZERO_STATE_AD_IMAGE(
        Boolean.FALSE,
        2000,
        0,
        0,
        false,
        false,
        true,
        InterceptorFactory.RETRY
    ),
    LOCAL_ZERO_STATE_LINK_IMAGE(
            Boolean.FALSE,
            2000,
            0,
            0,
            false,
            false,
            true,
            InterceptorFactory.RETRY
    ),
    LOCAL_SEARCH_AD_IMAGE_PRELOAD(
        Boolean.FALSE,
        2000,
        0,
        0,
        false,
        false,
        true,
        InterceptorFactory.RETRY
    ),
    LOCAL_SEARCH_LINK_IMAGE_PRELOAD(
        Boolean.FALSE,
        2000,
        0,
        0,
        false,
        false,
        true,
        InterceptorFactory.RETRY
    ),
    LOCAL_ZERO_STATE_AD_IMAGE_PRELOAD(
        Boolean.FALSE,
        2000,
        0,
        0,
        false,
        false,
        true,
        InterceptorFactory.RETRY
    ),
    LOCAL_ZERO_STATE_LINK_IMAGE_PRELOAD(
            Boolean.FALSE,
            2000,
            0,
            0,
            false,
            false,
            true,
            InterceptorFactory.RETRY
    ),
    /**
     * Returned by fromName for unknown names; its group is NONE.
     */
    NOT_A_CHANNEL(
            Boolean.TRUE,
            0,
            0,
            0,
            false,
            false,
            false,
            InterceptorFactory.NONE
    );
    public final int timeoutMs;
    public final int maxRetries;
    public final int backoffBaseMs;
    public final boolean retriable;
    public final boolean loggable;
    public final boolean retryOnConnectionFailure;
    /**
     * Drawn once when the enum class loads, in [0, 14,400,000) ms, that is, under four hours.
     */
    static public Long randomOffset = ThreadLocalRandom.current().nextLong(0, 4L * 3600 * 1000);
    public final InterceptorFactory interceptorGroup;

    ApiChannel(
            Boolean enabledByDefault,
            int timeoutMs,
            int maxRetries,
            int backoffBaseMs,
            boolean retriable,
            boolean loggable,
            boolean retryOnConnectionFailure,
            InterceptorFactory interceptorGroup
    ) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffBaseMs = backoffBaseMs;
        this.retriable = retriable;
        this.loggable = loggable;
        this.retryOnConnectionFailure = retryOnConnectionFailure;
        this.interceptorGroup = interceptorGroup;
    }

    /**
     * Matches the exact constant name, case included; null or unknown names yield NOT_A_CHANNEL
     * rather than an exception.
     */
    public static ApiChannel fromName(String name) {
        for(ApiChannel channel : ApiChannel.values()) {
            if(channel.toString().equals(name)) return channel;
        }
        return NOT_A_CHANNEL;
    }

    public final List<Interceptor> interceptorsFor(BranchSearchInternal environment) {
        return interceptorGroup.createInterceptors(environment, this);
    }

    public boolean isRetriable() { return retriable; };

    // client may be cached if not created with environment
    public OkHttpClient cachedClient = null;


    /**
     * newBuilder keeps the base client's connection pool and dispatcher while this channel's
     * settings are layered on top.
     */
    public OkHttpClient buildClient(BranchSearchInternal environment) {
        // Once cached, the same client is returned whatever environment later callers pass.
        if (cachedClient != null) return cachedClient;
        OkHttpClient.Builder builder = Scopes.getHttpClient().newBuilder();
        builder.retryOnConnectionFailure(isRetryOnConnectionFailure());
        for (Interceptor interceptor: interceptorsFor(environment)) {
            builder.addInterceptor(interceptor);
        }
        builder.callTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        // A client built with a null environment is returned but not stored, so the next call
        // builds another.
        return (environment == null) ?
                builder.build() :
                (cachedClient = builder.build());
    }

    public boolean isRetryOnConnectionFailure() { return retryOnConnectionFailure; }

    public boolean isLoggable() {
        return loggable;
    }

    public boolean isClickTracking() {
        return this == ApiChannel.BRANCH_CLICK_TRACKING;
    }
}
