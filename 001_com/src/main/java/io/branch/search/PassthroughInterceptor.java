/*
 * Forwards each outgoing OkHttp request unchanged down the chain and returns the response exactly
 * as received.
 */
package io.branch.search;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PassthroughInterceptor implements Interceptor {
    @Override
    public Response intercept(final Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }
}
