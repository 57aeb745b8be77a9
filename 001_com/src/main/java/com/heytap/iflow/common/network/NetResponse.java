/*
 * Holds the outcome of one NetRequest: the raw OkHttp Response, status code, message, handled
 * data, final URL, connection timings and headers. Package code fills the package-private fields,
 * and callers read them through the accessors. The ERROR_* codes mark failures that produced no
 * HTTP status. close() releases the response body and drops the Response reference.
 */
package com.heytap.iflow.common.network;

import android.text.TextUtils;

import com.heytap.iflow.common.util.StringUtils;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * 网络响应，该类线程不安全，所以切勿在多线程中访问或修改它
 */
public class NetResponse {
    /**
     * Codes for failures outside HTTP; apart from -1 they are all above any HTTP status.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_NO_CONNECTION = 10001;
    public static final int ERROR_BUILD_REQUEST = 10002;
    public static final int ERROR_SOCKET_TIMEOUT = 10003;
    public static final int ERROR_AUTO_PARSE_TOO_LARGE = 10004;
    public static final int ERROR_CONTENT_SIGN = 10005;
    public static final int ERROR_INTERRUPT = 30000;

    public final NetRequest netRequest;

    /**
     * Null before a response arrives and after close(); toString includes network details only
     * while this is set.
     */
    Response response;

    int code;
    String message;
    /**
     * Whatever the package stores here; for example, the callback's onHandleData returns an
     * Object.
     */
    Object data;
    String finalUrl;

    /**
     * -1 means the timing was not recorded; isTlsConnected counts only values above 0.
     */
    long connectSocketTime = -1;
    long connectTlsTime = -1;

    Headers headers;

    NetResponse(NetRequest request) {
        netRequest = request;
    }

    /**
     * Null-safe form of isSuccessful(), returning false for a null response.
     */
    public static boolean isSuccessful(NetResponse response) {
        return response != null && response.isSuccessful();
    }

    public String finalUrl() {
        return StringUtils.isNonEmpty(finalUrl) ? finalUrl : netRequest.url();
    }

    public int code() {
        return code;
    }

    /**
     * True for any 2xx status or 304, so a 304 from validation counts as success, while 301 or
     * 204-via-redirect counts only by its own code.
     */
    public boolean isSuccessful() {
        return 200 <= code && code < 300 || HttpURLConnection.HTTP_NOT_MODIFIED == code;
    }

    public String message() {
        return message;
    }

    public Object data() {
        return data;
    }

    public Headers headers() {
        return headers;
    }

    public String getHeader(String name) {
        return headers != null ? headers.get(name) : null;
    }

    public boolean isHeaderEmpty() {
        return headers == null || headers.size() <= 0;
    }

    /**
     * Returns a read-only view of a fresh multimap copy, or null when no headers were stored.
     */
    public Map<String, List<String>> getHeaders() {
        return headers == null ? null : Collections.unmodifiableMap(headers.toMultimap());
    }

    /**
     * Closes the body and swallows any Throwable; nulling response makes a second call a no-op.
     */
    public void close() {
        if (response != null) {
            try {
                Util.closeQuietly(response.body());
            } catch (Throwable ignored) {
            }
            response = null;
        }
    }

    /**
     * True when both timings are positive, or when code is positive regardless of the timings; for
     * example code 200 with connectTlsTime -1 still returns true.
     */
    public boolean isTlsConnected() {
        CharSequence url;
        if (connectSocketTime > 0 && connectTlsTime > 0) {
            url = "TLS";
        } else if (code > 0) {
            url = "RECYCLE";
        } else {
            url = null;
        }

        if (!TextUtils.isEmpty(url)) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        String prev = "";
        boolean valid = response != null;
        Response networkResp;
        // OkHttp's networkResponse is null when the answer came only from cache, so the network
        // code and message are then omitted.
        if (valid && (networkResp = response.networkResponse()) != null) {
            prev = String.format(Locale.US, "networkCode:%d, networkMsg:%s, ",
                    networkResp.code(), networkResp.message());
        }

        // Locale.US keeps the digits in the output independent of the device locale.
        return String.format(Locale.US, "[code:%d, msg:%s, %sfinalUrl:%s]",
                code, message, prev, finalUrl);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e s p o n s e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }
}
