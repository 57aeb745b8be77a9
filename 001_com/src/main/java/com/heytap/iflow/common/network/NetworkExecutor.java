/*
 * Builds OkHttp clients with optional HTTP DNS, a cookie jar, relaxed HTTPS checking and a disk
 * cache, and routes typed requests through them. Two lazily created shared instances exist: a
 * general one with cookies and a cache, and a download one with neither. Each executeFor method
 * wraps a NetRequest in the RequestHandler subclass for its result type, then either enqueues it
 * or runs it through execute. execute checks a global interrupt switch, has the handler build the
 * Request, and passes the response or error back to the handler. markLaunchType records a mark
 * that appendLaunchType later reads to tag URLs.
 */
package com.heytap.iflow.common.network;

import android.content.Context;
import android.os.Build;

import com.heytap.iflow.common.BrowserIdentity;
import com.heytap.iflow.common.DebugConfig;
import com.heytap.iflow.common.GlobalConstants;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.NetworkInterruptController;
import com.heytap.iflow.common.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class NetworkExecutor {
    private static final String KEY_LAUNCH_TYPE = "_xm_";
    protected static final String PROTOCOL_CHARSET = "utf-8";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    static final String TAG = "NetworkExecutor";

    /**
     * Static, so it is shared by every executor; setIdentityCallback replaces it for all of them
     * at once.
     */
    static BrowserIdentity.IIdentityCallback sIdentityCallback;

    private static NetworkExecutor sExecutor;
    private static NetworkExecutor sDownloadExecutor;

    public static final String CONFIG_HTTP_DNS = "okhttp/httpdns";

    private final OkHttpClient mClient;
    private final IdentifyInterceptor mInterceptor;
    Context mAppContext;

    private long mLaunchTime = 0L;
    private String mLaunchType = null;

    public NetworkExecutor(Context context, boolean dns, boolean cookie, boolean httpsCer, String path, long size) {
        // The application context is stored because the shared instances outlive whatever context
        // the caller passes in.
        mAppContext = context.getApplicationContext();
        mInterceptor = new IdentifyInterceptor(context);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followRedirects(true);
        builder.retryOnConnectionFailure(true);
        // As a network interceptor it runs once per network hop, so it also sees each redirect
        // that followRedirects produces.
        builder.addNetworkInterceptor(mInterceptor);
        if (cookie) {
            builder.cookieJar(PrivateCookiesHandler.getInstance(context));
        }
        if (dns) {
            OkHttpFactory.buildHttpDns(context, builder, true, true, true);
        }
        // Both shared instances pass false for httpsCer, so for them only the "IgnoreHttpsCer"
        // debug flag turns on the relaxed HTTPS config.
        if (httpsCer || DebugConfig.getInstance().getBooleanConfig("IgnoreHttpsCer", false)) {
            HttpsCer.buildEmptyHttpsConfig(builder);
        }
        // A cache needs all three conditions; the download executor passes cookie false, a null
        // path and size 0, so its client has no cache.
        if (cookie && (StringUtils.isNonEmpty(path) && size > 0)) {
            File cacheRootDir;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cacheRootDir = GlobalConstants.getInnerCacheDir(context);
            } else {
                cacheRootDir = GlobalConstants.getCacheDir();
            }
            File cacheDir = new File(cacheRootDir, path);
            // The result of mkdirs is not checked, and a directory that already exists is fine.
            cacheDir.mkdirs();
            builder.cache(new Cache(cacheDir.getAbsoluteFile(), size));
        }
        mClient = builder.build();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass. The size is 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    public static NetworkExecutor getInstance(Context context) {
        if (sExecutor == null) {
            synchronized (NetworkExecutor.class) {
                if (sExecutor == null) {
                    sExecutor = new NetworkExecutor(context, true,
                            true, false, "network", 50 * 1024 * 1024);
                }
            }
        }
        return sExecutor;
    }

    public static NetworkExecutor getDownloadExecutor(Context context) {
        if (sDownloadExecutor == null) {
            synchronized (NetworkExecutor.class) {
                if (sDownloadExecutor == null) {
                    sDownloadExecutor = new NetworkExecutor(context,
                            true, false, false,  null , 0);
                }
            }
        }
        return sDownloadExecutor;
    }

    public static void setIdentityCallback(BrowserIdentity.IIdentityCallback callback) {
        NetworkExecutor.sIdentityCallback = callback;
    }

    public void cancel(String tag) {
    }

    public void clearCache(String tag) {

    }

    /**
     * Stores wall-clock time so that appendLaunchType can measure how long ago the launch
     * happened.
     */
    public void markLaunchType(String launchType) {
        mLaunchTime = System.currentTimeMillis();
        mLaunchType = launchType;
    }

    // Appends "launchType|secondsSinceLaunch" while still within validTime of the launch mark.
    String appendLaunchType(String url, long validTime) {
        // URLs are left unchanged if markLaunchType was never called or if the URL already carries
        // the key, so the tag is never added twice.
        if (!StringUtils.isNonEmpty(mLaunchType) || url.contains(KEY_LAUNCH_TYPE)) {
            return url;
        }
        // Example: for type "push" marked 12,500 ms ago with validTime 30,000, the URL gains
        // _xm_=push|12, because the integer division drops the fraction.
        long time = System.currentTimeMillis() - mLaunchTime;
        if (time >= validTime) {
            return url;
        }
        UrlBuilder builder = UrlBuilder.newBuilder(url);
        builder.addParam(KEY_LAUNCH_TYPE,
                String.format(Locale.US, "%s|%d", mLaunchType, time / 1000));
        url = builder.build();
        return url;
    }

    public OkHttpClient getHttpClient() {
        return mClient;
    }

    public void clearAllCache() {
        // The cache is deleted on a worker thread because it is disk work, and any exception is
        // swallowed, so callers get no failure signal.
        ThreadPool.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mClient.cache().delete();
                } catch (Exception e) {
                }
            }
        });
    }

    public void executeForByte(final NetRequest<byte[]> request) {
        new ByteRequestHandler(this, request).enqueue();
    }

    /**
     * With isAsync true the result arrives through the handler and null is returned; otherwise the
     * call blocks, and it throws if made on the main thread.
     */
    public NetResponse executeForByte(final NetRequest<byte[]> request, final boolean isAsync) {
        RequestHandler requestHandler = new ByteRequestHandler(this, request);
        if (isAsync) {
            requestHandler.enqueue();
            return null;
        } else {
            return execute(requestHandler, false);
        }
    }

    public void executeForByteStream(final NetRequest<InputStream> request) {
        new ByteStreamRequestHandler(this, request).enqueue();
    }

    public NetResponse executeForByteStream(final NetRequest<InputStream> request, final boolean isAsync) {
        RequestHandler requestHandler = new ByteStreamRequestHandler(this, request);
        if (isAsync) {
            requestHandler.enqueue();
            return null;
        } else {
            return execute(requestHandler, false);
        }
    }

    public void executeForString(final NetRequest<String> request) {
        new StringRequestHandler(this, request).enqueue();
    }

    public NetResponse executeForString(final NetRequest<String> request, final boolean isAsync) {
        RequestHandler requestHandler = new StringRequestHandler(this, request);
        if (isAsync) {
            requestHandler.enqueue();
            return null;
        } else {
            return execute(requestHandler, false);
        }
    }

    public void executeForJSON(final NetRequest<JSONObject> request) {
        new JSONRequestHandler(this, request).enqueue();
    }

    public NetResponse executeForJSON(final NetRequest<JSONObject> request, final boolean isAsync) {
        RequestHandler requestHandler = new JSONRequestHandler(this, request);
        if (isAsync) {
            requestHandler.enqueue();
            return null;
        } else {
            return execute(requestHandler, false);
        }
    }

    /**
     * Response bodies have only an asynchronous entry point.
     */
    public void executeForResponseBody(final NetRequest<Response> request) {
        new ResponseRequestHandler(this, request).enqueue();
    }

    public void cancelAll() {
        // This cancels every queued and running call on this executor's client, not only the
        // caller's own requests.
        mClient.dispatcher().cancelAll();
    }

    public NetResponse execute(RequestHandler handler, boolean isAsync) {
        // The interrupt check comes before the request is built. The handler makes a failure
        // response, and its code and message are then overwritten with ERROR_INTERRUPT.
        boolean isInterrupted = NetworkInterruptController.getsInstatnce().isInterrupt();

        if (isInterrupted) {
            NetResponse netResponse = handler.handleResponse(null, new Throwable());
            netResponse.code = NetResponse.ERROR_INTERRUPT;
            netResponse.message = "ERROR_INTERRUPT";
            if (!isAsync) {
                return handler.netResponse;
            } else {
                handler.callComplete();
                return null;
            }
        }
        Request request;
        // Request building can throw IllegalArgumentException, for example from a malformed URL.
        // handleResponse is skipped in that case, so sync callers get whatever the handler's
        // netResponse already holds.
        try {
            request = handler.buildRequest(this);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "execute IllegalArgumentException", e);
            if (!isAsync) {
                return handler.netResponse;
            } else {
                handler.callComplete();
                return null;
            }
        }
        Log.i(TAG, "execute start. async(%b) url(%s)", isAsync, request.url());
        if (!isAsync) {
            // The main-thread check runs after the interrupt and build exits, so those paths
            // return without throwing even on the UI thread.
            if (ThreadPool.isMainThread()) {
                throw new IllegalStateException("Can not call sync request on ui thread!!!");
            }
            Response res;
            Throwable tx;
            try {
                res = mClient.newCall(request).execute();
                tx = null;
            } catch (Throwable t) {
                res = null;
                tx = t;
            }
            NetResponse netResponse = handler.handleResponse(res, tx);
            // Only the synchronous path passes its result to HttpsAliveChecker here.
            HttpsAliveChecker.getInstance(mAppContext).analysisNetResponse(netResponse);
            return netResponse;
        } else {
            // The handler itself is the OkHttp callback, so completion and failure are reported on
            // the dispatcher's threads.
            mClient.newCall(request).enqueue(handler);
            return null;
        }
    }
}
