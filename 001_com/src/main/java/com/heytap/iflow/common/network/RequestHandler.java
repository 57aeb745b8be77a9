/*
 * Carries one NetRequest through its network round trip and fills a shared NetResponse, leaving
 * the parsing of the body to subclasses through parseNetworkResponse. enqueue records the calling
 * stack and schedules run on a worker thread, and run hands the handler to
 * NetworkExecutor.execute; as the OkHttp Callback, the handler then receives onResponse or
 * onFailure. buildRequest turns the NetRequest into an OkHttp Request, and writes back into the
 * request a launch-type URL, an identity header and a default POST body. handleResponse copies
 * status, headers and parsed data into netResponse, and callComplete delivers that same object to
 * the request's callback on the UI thread or a worker thread, as the request asks.
 */
package com.heytap.iflow.common.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.browser.tools.util.AppUtils;
import com.heytap.iflow.business.R;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.business.stat.StatProxy;
import com.heytap.iflow.common.DebugConfig;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Utils;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class RequestHandler<T> implements Runnable, Callback {
    protected static final String TAG = "NetworkExecutor";

    private static final String APP_TRACE_SIMPLE = "AppTraceSimple";
    /**
     * 20 << 20 is 20,971,520 bytes, that is 20 MiB, the limit used by checkCouldAutoParse.
     */
    private static final long AUTO_PARSE_MAX_LENGTH = 20 << 20;
    /**
     * 60,000 ms for short launch types and 3,600,000 ms (one hour) for long ones, passed to
     * appendLaunchType.
     */
    private static final long LAUNCH_TYPE_SHORT_VALID_TIME = 1000 * 60;
    private static final long LAUNCH_TYPE_LONG_VALID_TIME = 1000 * 60 * 60;

    private static final String HEADER_CONTENT_SIGN = "Content-Sign";
    /**
     * A max-age of 0 makes any cached copy count as stale, so OkHttp must revalidate it with the
     * server.
     */
    private static final CacheControl REFRESH_CACHE =
            new CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build();

    private final NetworkExecutor mExecutor;

    protected final NetRequest<T> netRequest;

    final NetResponse netResponse;

    /**
     * Holds the stack of the enqueue call, so that a failure in buildRequest is logged with the
     * caller that queued the request.
     */
    private Exception mTrace;

    /**
     * Posted by callComplete, so the callback always receives netResponse after handleResponse or
     * onFailure has filled it in.
     */
    private final Runnable mCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (netRequest != null && netRequest.callback != null) {
                netRequest.callback.onRequestComplete(netResponse);
            }
        }
    };

    protected String md5;

    static {
        checkPkg();
    }

    public RequestHandler(NetworkExecutor executor, NetRequest<T> request) {
        mExecutor = executor;
        netRequest = request;

        netResponse = new NetResponse(netRequest);
    }

    /**
     * Errors thrown while closing are logged and never propagated, so callers can use this in
     * finally blocks.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable th) {
                Log.w(TAG, "close", th);
            }
        }
    }

    final void enqueue() {
        mTrace = new Exception("enqueue");

        ThreadPool.runOnWorkThread(this);
    }

    final Request buildRequest(NetworkExecutor networkExecutor) throws IllegalArgumentException {
        Request.Builder builder = new Request.Builder();
        if (StringUtils.isNonEmpty(netRequest.name)) {
            builder.tag(netRequest.name);
        }
        // add lanchType params
        if (netRequest.mLaunchType != NetRequest.LaunchType.NONE) {
            // mRealUrl is assigned before netRequest.url() is read below, and the validity window
            // is one hour for LONG_TIME and one minute for any other launch type.
            netRequest.mRealUrl =
                    networkExecutor.appendLaunchType(
                            netRequest.mUrl,
                            netRequest.mLaunchType == NetRequest.LaunchType.LONG_TIME
                                    ? LAUNCH_TYPE_LONG_VALID_TIME : LAUNCH_TYPE_SHORT_VALID_TIME);
        }
        try {
            builder.url(netRequest.url());
        } catch (Exception e) {
            // When the request came through enqueue, the logged stack is the enqueue site rather
            // than the URL parser.
            if (mTrace != null) {
                Log.w(TAG, "buildRequest Exception: " + e.getMessage(), mTrace);
            } else {
                Log.w(TAG, "buildRequest Exception: ", e);
            }

            // The error is recorded on netResponse before the rethrow, so whoever catches the
            // exception can still report ERROR_BUILD_REQUEST.
            netResponse.code = NetResponse.ERROR_BUILD_REQUEST;
            netResponse.message = e.getMessage();

            throw new IllegalArgumentException(e);
        }

        // If both conditions hold, the flag value is "NeedUA;NeedKKUA;"; the header is added to
        // netRequest.headers itself, so it stays on the request after this call.
        String headerInfo = null;
        if (netRequest.needDefUserAgent && !netRequest.headers.containsKey("User-Agent")) {
            headerInfo = "NeedUA;";
        }
        if (netRequest.kkUaType != 0) {
            headerInfo = (headerInfo == null ? "" : headerInfo) + "NeedKKUA;";
        }
        if (headerInfo != null) {
            netRequest.headers.put("OP-IDENTITY-FLAG", headerInfo);
        }
        if (!netRequest.headers.isEmpty()) {
            for (Map.Entry<String, String> it : netRequest.headers.entrySet()) {
                builder.addHeader(it.getKey(), it.getValue());
            }
        }

        // A POST without a body gets an empty JSON-typed body, and that body is also stored back
        // on the request.
        if (NetRequest.Method.POST == netRequest.method) {
            if (netRequest.requestBody == null) {
                netRequest.requestBody = RequestBody.create(NetworkExecutor.JSON, "");
            }
            builder.post(netRequest.requestBody);
        }

        // Cache types not listed here add no cache directive, so OkHttp's normal cache rules
        // apply.
        switch (netRequest.cacheType) {
            case REFRESH_CACHE:
                builder.cacheControl(REFRESH_CACHE);
                break;

            case ONLY_IF_CACHED:
                builder.cacheControl(CacheControl.FORCE_CACHE);
                break;
            case NO_CACHE:
                builder.cacheControl(CacheControl.FORCE_NETWORK);
                break;
            default:
                //do nothing
        }

        return builder.build();
    }

    private void statNetConnectInfo(int type, String host, String connectIp, long connectSocketTime, long connectTlsTime) {
        // The event is only sent when the socket or TLS connect time was actually measured as
        // positive.
        if (connectSocketTime <= 0 && connectTlsTime <= 0) {
            return;
        }

        ModelStat.newStat(mExecutor.mAppContext)
                .category("10001")
                .statId(R.string.stat_net_connect_info)
                .with("host", WebAddress.parseHostWithScheme(netRequest.mUrl))
                .with("connectIp", connectIp)
                .with("socketTime", connectSocketTime)
                .with("tlsTime", connectTlsTime)
                .fire();
    }

    /**
     * The do/while(false) lets the null-response branch break straight to the shared return; the
     * local netResponse below shadows the field, which is why the field is written through this.
     */
    final NetResponse handleResponse(Response response, Throwable th) {
        do {
            if (response == null) {
                // With no response, current connectivity decides the code: ERROR_NO_CONNECTION
                // when the device is offline, otherwise ERROR_UNKNOWN with the throwable's
                // message.
                if (NetworkUtils.isNetworkAvailable(mExecutor.mAppContext)) {
                    String message = (th == null ? "unknown" : th.getMessage());
                    netResponse.code = NetResponse.ERROR_UNKNOWN;
                    netResponse.message = message;
                } else {
                    netResponse.code = NetResponse.ERROR_NO_CONNECTION;
                    netResponse.message = "network is disconnect";
                }
                break;
            }
            Response netResponse = response.networkResponse();
            if (null != netResponse && null != netResponse.request() && null != netResponse.request().url()) {
                // Taken from the network-level response, so it is the URL actually requested,
                // which can differ from the original after redirects.
                this.netResponse.finalUrl = netResponse.request().url().toString();
            }

            this.netResponse.code = response.code();
            this.netResponse.message = response.message();
            this.netResponse.headers = response.headers();
            this.netResponse.response = response;

            Log.i(TAG,
                    "handleResponse connectTime[socket:%d, tls:%d], response:%s, url: %s",
                    this.netResponse.connectSocketTime,
                    this.netResponse.connectTlsTime,
                    this.netResponse,
                    netRequest.url());

            // The base forceCloseAfterComplete returns true, so unless a subclass overrides it,
            // every response is closed, and HEAD responses are always closed.
            boolean shouldClose = forceCloseAfterComplete() || netRequest.mAutoCloseAfterComplete
                    || netRequest.method == NetRequest.Method.HEAD;
            if (shouldClose) {
                // In case you don't need the response body even when there is no
                // application error: if you need to use the body after checking the
                // response code, you don't need this.
                this.netResponse.response = null;
            }
            // Only the reference on netResponse has been cleared; the body stays open until the
            // finally block, so parseNetworkResponse and onHandleData can still read it.
            try {
                if (null != this.netRequest.callback && netRequest.method != NetRequest.Method.HEAD) {
                    T handle = parseNetworkResponse(response);
                    String actualMd5 = null;
                    // md5 is passed as it stands after parsing, and only when the request asked
                    // for it to be computed.
                    if (netRequest.autoComputeMd5) {
                        actualMd5 = this.md5;
                    }
                    this.netResponse.data = this.netRequest.callback.onHandleData(netRequest, handle, actualMd5);
                }
            } catch (ParseException e) {
                // A ParseException replaces the HTTP status code and message with its own, so the
                // callback sees a parse failure even after a 200.
                this.netResponse.code = e.code;
                this.netResponse.message = e.getMessage();

                Log.w(TAG, String.format("handleResponse ParseException url: %s", netRequest.url()), e);
            } catch (Throwable thr) {
                // encounter code exception, it must be fix code not trust data
                if (DebugConfig.DEBUG) {
                    throw thr;
                }

                // Outside debug builds the exception is only reported; netResponse keeps the HTTP
                // code and has no data.
                StatProxy.reportCatchedException(mExecutor.mAppContext,
                        String.format("handleResponse url(%s)", netRequest.url()), thr);
            } finally {
                // Closing happens whether or not parsing threw.
                if (shouldClose) {
                    close(response.body());
                }
            }
        } while (false);
        return this.netResponse;
    }

    final void callComplete() {
        // Runs on the thread that finished the call, before delivery to the callback is scheduled.
        HttpsAliveChecker.getInstance(mExecutor.mAppContext).analysisNetResponse(netResponse);
        if (netRequest.mCallbackOnUiThread) {
            ThreadPool.runOnUiThread(mCompleteRunnable);
        } else {
            ThreadPool.runOnWorkThread(mCompleteRunnable);
        }
    }

    @Override
    final public void run() {
        if (mExecutor != null) {
            // The true flag is passed to the executor as is; what the executor does with it is up
            // to NetworkExecutor.
            mExecutor.execute(this, true);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // As in handleResponse, connectivity at this moment decides between ERROR_UNKNOWN and
        // ERROR_NO_CONNECTION; both keep the exception text.
        if (NetworkUtils.isNetworkAvailable(mExecutor.mAppContext)) {
            netResponse.code = NetResponse.ERROR_UNKNOWN;
            netResponse.message = e.toString();
        } else {
            netResponse.code = NetResponse.ERROR_NO_CONNECTION;
            netResponse.message = e.toString();
        }

        // No connect address is available on this path, so the log shows this fixed placeholder in
        // the connectIp position.
        String host = "unknown";
        Log.w(TAG,
                "onFailure connectTime[socket:%d, tls:%d], connectIp:%s, response:%s, url: %s",
                netResponse.connectSocketTime,
                netResponse.connectTlsTime,
                host,
                netResponse,
                netRequest.url());

        callComplete();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // handleResponse fills netResponse synchronously, so callComplete delivers a completed
        // result.
        handleResponse(response, null);
        callComplete();
    }

    /**
     * Subclasses return false to keep the body open after the callback; mAutoCloseAfterComplete
     * and HEAD still force closing.
     */
    protected boolean forceCloseAfterComplete() {
        return true;
    }

    protected abstract T parseNetworkResponse(Response response) throws ParseException;

    protected void checkCouldAutoParse(Response response) throws ParseException {
        if (response.body() == null) {
            return;
        }

        // A body of unknown length reports -1 and passes this check; only a declared length above
        // 20 MiB raises ParseException 10004.
        if (response.body().contentLength() > AUTO_PARSE_MAX_LENGTH) {
            throw new ParseException(10004, "body length is large than 20M, are you sure it's right ?");
        }
    }

    /**
     * The media type before the first ';' is skipped; for example "text/html; charset=utf-8"
     * yields "utf-8", while "charset = utf-8" or "Charset=utf-8" falls back to the default.
     */
    protected final String parseCharset(Headers headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String pair[] = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return defaultCharset;
    }

    /**
     * Sampling defaults to 1000 for beta or alpha builds and 100 otherwise; a server-config string
     * such as "20000" is clamped to 10000, and a value that cannot be parsed falls back to the
     * default.
     */
    private int getAppTraceSimple(Context context) {
        int defSampling;
        if (AppUtils.isBetaOrAlphaVersion(context)) {
            defSampling = 1000;
        } else {
            defSampling = 100;
        }

        String sampling = String.valueOf(defSampling);
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref_server_config", Context.MODE_PRIVATE);
        try {
            // A value stored under this key with a non-string type throws ClassCastException,
            // which leaves the default in place.
            sampling = sharedPreferences.getString("config.AppTraceSimple", sampling);
        } catch (ClassCastException e) {
            //do nothing
        }
        int result = StringUtils.parseInt(sampling, defSampling);
        // keep the sampling rate within [0, 10000]
        return Utils.clamp(result, 0, 10000);
    }

    /**
     * Exits the process if this class cannot be found under its original name.
     */
    @SuppressWarnings("all")
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . R e q u e s t H a n d l e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
