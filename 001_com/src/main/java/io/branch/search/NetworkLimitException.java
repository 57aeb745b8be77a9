package io.branch.search;

import java.io.IOException;

/**
 * When a network limit is exceeded, this exception is thrown by the OkHttp interceptor.
 *
 * See {@link BandwidthLimitInterceptor}
 */

public class NetworkLimitException extends IOException {
    /**
     * Extends IOException so it can be thrown from an OkHttp interceptor and surface as a failed
     * call.
     */
    public NetworkLimitException(String s) {
        super(s);
    }
}
