/*
 * Sends a request through the OkHttp chain and repeats it while the ApiChannel's retry settings
 * allow, stamping each attempt in X-Branch-Retry and sleeping for computeBackoff between retries
 * on HTTP status. Bytes reported through getApiCallSize are summed over attempts. After the loop,
 * NetworkTrace.buildTrace summarizes time, bytes, attempts and the last response or exception. The
 * trace is then logged and the exception rethrown, or attached to the response as a header, or
 * logged while the response is returned.
 */
package io.branch.search;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.json.JSONObject;

public class AnalyticsRetryInterceptor implements Interceptor {
    public final boolean attachPayloadHeader;
    public AnalyticsLogger logger;
    public ApiChannel channel;
    public static int maxBackoffMs = 30000;

    public AnalyticsRetryInterceptor(boolean attachPayloadHeader, AnalyticsLogger logger, ApiChannel channel) {
        this.attachPayloadHeader = attachPayloadHeader;
        this.logger = logger;
        this.channel = channel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Exception exception = null;
        Response response = null;
        boolean retry = true;
        int totalBytes = 0;
        long timeStart = System.currentTimeMillis();
        // Starts at -1 so the increment at the top of the loop makes the first attempt 0, which is
        // the value sent in X-Branch-Retry.
        int attemptNumber = -1;
        do {
            attemptNumber++;
            try {
                // The previous attempt's response is closed before the next request so its body
                // and connection are not left open.
                if (response != null)
                    response.close();
                response = chain.proceed(
                        builder.removeHeader("X-Branch-Retry")
                               .addHeader("X-Branch-Retry", "" + attemptNumber)
                               .build());
                exception = null;
                totalBytes = (int) (totalBytes + getApiCallSize(response));
                // A channel whose backoffBaseMs is 0 never retries on a status code; e.g.
                // AUTOSUGGEST (base 100, maxRetries 3) can make attempts 0 to 3.
                boolean isRetriable = channel.backoffBaseMs > 0 && attemptNumber < channel.maxRetries;
                // Codes 400 to 403 count as the API rejecting the request, so they end the loop
                // like a success.
                boolean isApiError = 400 <= response.code() && response.code() <= 403;

                if (isRetriable && response.code() != 200 && !isApiError) {
                    String msg = "url :" + chain.request().url() +
                                 ", failed with " + response.code() +
                                 ", attempting retry";
                    try {
                        Thread.sleep(computeBackoff(attemptNumber, channel));
                    } catch (InterruptedException ignored) {}
                } else {
                    retry = false;
                }
            } catch (StreamResetException | SocketTimeoutException | SocketException e) {
                exception = e;
            } catch (UnknownHostException | UnknownServiceException e) {
                exception = e;
                if (!channel.isClickTracking()) retry = false;
            } catch (CryptoUtils.CryptoException | NetworkLimitException e) {
                exception = e;
                retry = false;
            } catch (IOException | RuntimeException e) {
                exception = e;
                boolean cancelled = exception instanceof IOException &&
                        exception.getMessage() != null &&
                        exception.getMessage().toLowerCase().contains("cancel");
                // An IOException whose message mentions "cancel" is taken as a cancelled call and
                // stops retrying, except on the click tracking channel.
                if (cancelled && !channel.isClickTracking()) retry = false;
            } catch (Exception e) {
                exception = e;
                if (!channel.isClickTracking()) retry = false;
            }

        }
        while(retry && attemptNumber < channel.maxRetries);
        long timeEnd = System.currentTimeMillis();
        JSONObject analytics = NetworkTrace.buildTrace(
                timeStart,
                timeEnd,
                totalBytes,
                attemptNumber,
                channel,
                chain.request(),
                response,
                exception
        );

        // exception is cleared after every completed proceed, so only a failure on the last
        // attempt is rethrown here, after its trace is logged.
        if (exception instanceof RuntimeException) {
            logAnalytics(analytics);
            throw (RuntimeException) exception;
        } else if (exception instanceof IOException) {
            logAnalytics(analytics);
            throw (IOException) exception;
        }
        // With attachPayloadHeader the trace reaches the caller in X-Branch-Analytics-Payload
        // instead of being logged here.
        if (attachPayloadHeader) {
            return response.newBuilder()
                    .addHeader("X-Branch-Analytics-Payload", analytics.toString())
                    .build();
        } else {
            logAnalytics(analytics);
            return response;
        }
    }

    /**
     * Doubles from twice the base, caps at maxBackoffMs, then subtracts a jitter in [0,
     * backoffBaseMs/2); with base 100, attempt 0 waits 151 to 200 ms and attempt 8 hits the 30000
     * cap (2^9 × 100 = 51200).
     */
    public final int computeBackoff(int attempt, ApiChannel channel) {
        Random rnd = new Random();
        int jitter = rnd.nextInt(channel.backoffBaseMs/2);
        return (int) Math.min(
                Math.pow(2, attempt + 1) * channel.backoffBaseMs,
                maxBackoffMs
        ) - jitter;
    }

    /**
     * Returns 0 when the header is absent, empty or not a valid long; parse failures are logged
     * with the header value.
     */
    public final long getApiCallSize(Response response) {
        String header = response.header("X-Branch-API-Call-Size");
        if (header != null && !header.isEmpty()) {
            try {
                return Long.parseLong(header);
            } catch(NumberFormatException e) {
                logger.logErrorWithTag("AnalyticsAndRetryInterceptor.getApiCallSize", header, e);
            }
        }
        return 0;
    }

    public final void logAnalytics(JSONObject analytics) {
        if (analytics != null) logger.logJson("api_calls", analytics, false);
    }
}
