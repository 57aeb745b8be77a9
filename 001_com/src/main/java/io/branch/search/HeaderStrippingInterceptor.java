package io.branch.search;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This interceptor allows specifying request/response headers to remove.
 * Headers are removed for every host except those under the excluded domains.
 */
public class HeaderStrippingInterceptor implements Interceptor {
    /**
     * Headers are kept for hosts that are subdomains of these entries; the set must be non-null,
     * unlike the two below.
     */
    public final Set<String> excludedDomains;
    public final Set<String> requestHeadersToRemove;
    public final Set<String> responseHeadersToRemove;

    public HeaderStrippingInterceptor(Set<String> excludedDomains,
                                      Set<String> requestHeadersToRemove,
                                      Set<String> responseHeadersToRemove) {
        this.excludedDomains = excludedDomains;
        // A null set means nothing is removed, so the isEmpty checks below can skip rebuilding.
        this.requestHeadersToRemove = requestHeadersToRemove != null ? requestHeadersToRemove : Collections.emptySet();
        this.responseHeadersToRemove = responseHeadersToRemove != null ? responseHeadersToRemove : Collections.emptySet();
    }

    /**
     * Matches only with a leading dot: for an entry "example.com", "a.example.com" is excluded but
     * "example.com" itself is not, and "badexample.com" is not.
     */
    public final boolean isHostAllowed(String host) {
        for (String excludedDomain : excludedDomains) {
            if (host.endsWith("." + excludedDomain)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Decided once from the request host and reused for the response, so both sides follow the
        // same rule.
        boolean hostAllowed = isHostAllowed(originalRequest.url().host());

        // If host is allowed and there are headers to remove, strip those.
        if (hostAllowed && !requestHeadersToRemove.isEmpty()) {
            Request.Builder builder = originalRequest.newBuilder();
            for (String header : requestHeadersToRemove) {
                builder.removeHeader(header);
            }
            originalRequest = builder.build();
        }

        // Proceed and fetch the response.
        Response originalResponse = chain.proceed(originalRequest);

        // Then strip the response headers listed in this interceptor for allowed hosts.
        if (hostAllowed && !responseHeadersToRemove.isEmpty()) {
            Response.Builder builder = originalResponse.newBuilder();
            for (String header : responseHeadersToRemove) {
                builder.removeHeader(header);
            }
            originalResponse = builder.build();
        }

        return originalResponse;
    }
}
