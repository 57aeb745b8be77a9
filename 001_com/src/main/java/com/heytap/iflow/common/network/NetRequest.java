/*
 * Describes one HTTP request: its URL, callback, headers, body, and settings for method, cache,
 * trace level, launch type, redirects, retries and timeouts. A caller builds it with the
 * constructor and then the chained setters, each of which returns this. The inner body builders
 * write the enclosing request's requestBody and method, so the request is complete only after
 * their build() is called. Most fields are package-private, so classes in this package read them
 * directly when the request is executed.
 */
package com.heytap.iflow.common.network;

import android.text.TextUtils;

import com.heytap.iflow.common.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 网络请求
 */
public class NetRequest<T> {

    /**
     * 请求方式
     */
    public enum Method {
        GET,
        POST,
        HEAD;

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e q u e s t $ M e t h o d ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 启动类型
     */
    public enum LaunchType {
        NONE,
        SHORT_TIME,
        LONG_TIME;

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e q u e s t $ L a u n c h T y p e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 缓存类型
     * <p>
     * DEFAULT           ：使用默认的方式处理缓存
     * REFRESH_CACHE     ：忽略缓存过期时间
     * NO_CACHE          ：不使用缓存
     * ONLY_IF_CACHED    ：只使用缓存，不访问网络
     */
    public enum CacheType {
        DEFAULT,
        REFRESH_CACHE,
        NO_CACHE,
        ONLY_IF_CACHED;

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e q u e s t $ C a c h e T y p e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 日志打印级别，可以打印request、response信息
     * <p>
     * NONE          ：结果不打印
     * HOST/URI/FULL ：host不打印，打印前n层uri，打印全部uri
     */
    public enum TraceLevel {
        NONE,
        HOST,
        URI,
        FULL;

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e q u e s t $ T r a c e L e v e l ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * User-Agent modes that setNeedKKUA picks from; a new request starts at KKUA_TYPE_DEFAULT,
     * which is the encrypt mode (2).
     */
    static final int KKUA_TYPE_DISABLE = 0, KKUA_TYPE_NORMAL = 1, KKUA_TYPE_ENCRYPT = 2;
    static final int KKUA_TYPE_DEFAULT = KKUA_TYPE_ENCRYPT;

    /**
     * The URL as given to the constructor; it is never reassigned, and getBaseUrl always works
     * from it.
     */
    final String mUrl;
    /**
     * Starts equal to mUrl and may be replaced by package code; url() falls back to mUrl when this
     * is null or empty.
     */
    String mRealUrl;

    public final String name;

    public IRequestCallback<T> callback;

    /**
     * Public, so entries put here directly skip the empty-name/empty-value filter in
     * addRequestHeader.
     */
    public final Map<String, String> headers = new HashMap<>();
    /**
     * Stays null until a buildXxx method or a body builder's build() supplies a body; a later
     * build overwrites an earlier one.
     */
    RequestBody requestBody;

    /**
     * # http header setting
     */
    public boolean mDataSignEnabled = false;    // 请求body、返回body的签名
    /**
     * Holds one of the KKUA_TYPE_* values and is changed only through setNeedKKUA.
     */
    int kkUaType = KKUA_TYPE_DEFAULT;           // 特殊处理的User-Agent
    boolean needPublicHeaders = false;          // 请求需要携带公共头信息
    boolean needDefUserAgent = true;            // 请求需要携带默认的User-Agent，默认：是
    boolean autoComputeMd5 = true;              // 请求的Md5头信息

    /**
     * # http configuration setting
     */
    CacheType cacheType = CacheType.REFRESH_CACHE;
    /**
     * GET unless set otherwise; every body-building path forces POST, so calling setMethod
     * afterwards can pair a body with GET or HEAD.
     */
    Method method = Method.GET;

    /**
     * # response body handler setting
     */
    boolean mCallbackOnUiThread = true;         // 回调方法在UI线程中执行，默认：是
    boolean mAutoCloseAfterComplete = true;     // 处理完后自动关闭

    /**
     * # log level setting
     */
    TraceLevel traceLevel = TraceLevel.HOST;

    /**
     * 用户自定义的参数
     */
    public Object param;

    /**
     * Defaults to SHORT_TIME; withLaunchType may also store null, because it has no check.
     */
    LaunchType mLaunchType = LaunchType.SHORT_TIME;

    /**
     * Stays NONE until followSslRedirects is called, since the setter only ever stores TRUE or
     * FALSE; the next two fields follow the same rule.
     */
    BoolConfig followSslRedirects = BoolConfig.NONE;

    BoolConfig followRedirects = BoolConfig.NONE;

    BoolConfig retryOnConnectionFailure = BoolConfig.NONE;

    /**
     * Both timeouts stay null until connectTimeout or readTimeout is called.
     */
    Timeout connectTimeout;

    Timeout readTimeout;

    /**
     * Delegates with a null name; the four-argument constructor does all the validation.
     */
    public NetRequest(String url, IRequestCallback<T> callback) {
        this(null, url, callback);
    }

    public NetRequest(String name, String url, IRequestCallback<T> callback) {
        this(name, url, callback, null);
    }

    /**
     * Throws NullPointerException for a null or empty url or a null callback; name and param may
     * be null.
     */
    public NetRequest(String name, String url, IRequestCallback<T> callback, Object param) {
        if (!isNonEmpty(url)) {
            throw new NullPointerException("url cannot be null or \"\"");
        }

        if (callback == null) {
            throw new NullPointerException("callback cannot be null");
        }

        this.name = name;
        this.mUrl = url;
        this.mRealUrl = url;
        this.callback = callback;
        this.param = param;
    }

    /**
     * Prefers the rewritten URL, so a caller sees mRealUrl once package code has set it.
     */
    public String url() {
        return StringUtils.isNonEmpty(mRealUrl) ? mRealUrl : mUrl;
    }

    public String getBaseUrl() {
        int idx = mUrl.indexOf("?");
        if (idx >= 0) {
            return mUrl.substring(0, idx);
        }

        return mUrl;
    }

    public NetRequest<T> setDataSignEnabled(boolean enabled) {
        mDataSignEnabled = enabled;
        return this;
    }

    public NetRequest<T> setCallbackOnUiThread(boolean isCallbackOnUiThread) {
        mCallbackOnUiThread = isCallbackOnUiThread;
        return this;
    }

    public NetRequest<T> setAutoCloseAfterComplete(boolean isAutoCloseAfterComplete) {
        mAutoCloseAfterComplete = isAutoCloseAfterComplete;
        return this;
    }

    public NetRequest<T> setMethod(Method method) {
        this.method = method;
        return this;
    }

    /**
     * Silently ignores an empty name or value; a repeated name replaces the earlier value, because
     * headers is a HashMap.
     */
    public NetRequest<T> addRequestHeader(String name, String value) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }

        return this;
    }

    /**
     * When need is false the mode becomes KKUA_TYPE_DISABLE whatever isSecret is; otherwise
     * isSecret chooses between encrypt and normal.
     */
    public NetRequest<T> setNeedKKUA(boolean need, boolean isSecret) {
        if (need) {
            if (isSecret) {
                this.kkUaType = KKUA_TYPE_ENCRYPT;
            } else {
                this.kkUaType = KKUA_TYPE_NORMAL;
            }
        } else {
            this.kkUaType = KKUA_TYPE_DISABLE;
        }

        return this;
    }

    public NetRequest<T> setNeedPublicHeaders(boolean need) {
        this.needPublicHeaders = need;
        return this;
    }

    public NetRequest<T> setNeedDefUserAgent(boolean need) {
        this.needDefUserAgent = need;
        return this;
    }

    public NetRequest<T> autoComputeMd5(boolean needMd5) {
        this.autoComputeMd5 = needMd5;
        return this;
    }

    /**
     * Data signing forces the Md5 header, so autoComputeMd5(false) has no effect while
     * mDataSignEnabled is true.
     */
    boolean shouldComputeMd5() {
        return this.autoComputeMd5 || this.mDataSignEnabled;
    }

    public NetRequest<T> setCacheType(CacheType cacheType) {
        this.cacheType = cacheType;
        return this;
    }

    public NetRequest<T> setTraceLevel(TraceLevel level) {
        this.traceLevel = level;
        return this;
    }

    public NetRequest<T> withLaunchType(LaunchType launchType) {
        this.mLaunchType = launchType;
        return this;
    }

    public NetRequest<T> followSslRedirects(boolean follow) {
        this.followSslRedirects = follow ? BoolConfig.TRUE : BoolConfig.FALSE;
        return this;
    }

    public NetRequest<T> followRedirects(boolean follow) {
        this.followRedirects = follow ? BoolConfig.TRUE : BoolConfig.FALSE;
        return this;
    }

    public NetRequest<T> setRetryOnConnectionFailure(boolean retry) {
        this.retryOnConnectionFailure = retry ? BoolConfig.TRUE : BoolConfig.FALSE;
        return this;
    }

    /**
     * Validated by computeTimeout, which throws IllegalArgumentException instead of storing a bad
     * value.
     */
    public NetRequest<T> connectTimeout(long timeout, TimeUnit unit) {
        this.connectTimeout = computeTimeout(timeout, unit);
        return this;
    }

    public NetRequest<T> readTimeout(long timeout, TimeUnit unit) {
        this.readTimeout = computeTimeout(timeout, unit);
        return this;
    }

    /**
     * Checks the range and keeps the caller's value and unit unconverted in a Timeout.
     */
    private Timeout computeTimeout(long timeout, TimeUnit unit) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0");
        }
        if (unit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        // TimeUnit.toMillis saturates at Long.MAX_VALUE instead of overflowing, so the next check
        // still catches huge inputs.
        long millis = unit.toMillis(timeout);
        // For example, 30 days is 2,592,000,000 ms, which is above Integer.MAX_VALUE
        // (2,147,483,647) and is rejected.
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        // Rejects a positive value that truncates to 0 ms, for example 500 MICROSECONDS; an
        // explicit 0 is allowed.
        if (millis == 0 && timeout > 0) {
            throw new IllegalArgumentException("Timeout too small.");
        }
        return new Timeout(timeout, unit);
    }

    /**
     * Builders can only be created through these factory methods, because their constructors are
     * private.
     */
    public MultipartRequestBodyBuilder newMultipartRequestBodyBuilder() {
        return new MultipartRequestBodyBuilder();
    }

    public FormRequestBodyBuilder newFormRequestBodyBuilder() {
        return new FormRequestBodyBuilder();
    }

    @Override
    public String toString() {
        return String.format("%s{name:%s, url:%s}",
                NetRequest.class.getSimpleName(), name, url());
    }

    private boolean isNonEmpty(String string) {
        return string != null && string.length() > 0;
    }

    /**
     * Sets POST even when bodyStr is null; in that case any earlier requestBody is kept.
     */
    public NetRequest<T> buildJSONRequestBody(String bodyStr) {
        this.method = Method.POST;
        // The body uses the JSON media type defined in NetworkExecutor.
        if (bodyStr != null) {
            requestBody = RequestBody.create(NetworkExecutor.JSON, bodyStr);
        }

        return this;
    }

    /**
     * As with the JSON variant, the method becomes POST even if either argument is null and
     * nothing is built.
     */
    public NetRequest<T> buildRequestBody(MediaType mediaType, String bodyStr) {
        this.method = Method.POST;
        if (mediaType != null && bodyStr != null) {
            requestBody = RequestBody.create(mediaType, bodyStr);
        }

        return this;
    }

    public NetRequest<T> buildRequestBody(MediaType mediaType, byte[] bodyData) {
        this.method = Method.POST;
        if (mediaType != null && bodyData != null) {
            requestBody = RequestBody.create(mediaType, bodyData);
        }

        return this;
    }

    /**
     * 请求回调接口
     */
    public interface IRequestCallback<T> {
        /**
         * Interface fields are implicitly static and final, so this initializer runs checkPkg
         * once, when the interface is initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e q u e s t $ I R e q u e s t C a l l b a c k ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * 解析数据
         */
        Object onHandleData(NetRequest request, T requestData, String finalUrl) throws ParseException;

        /**
         * 请求完成的回调
         */
        void onRequestComplete(NetResponse response);
    }

    /**
     * 请求回调的适配器
     */
    public static class RequestCallbackAdapter<T> implements IRequestCallback<T> {

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e q u e s t $ R e q u e s t C a l l b a c k A d a p t e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Passes the data through unchanged, and onRequestComplete does nothing, so a subclass
         * overrides only what it needs.
         */
        @Override
        public Object onHandleData(NetRequest request, T data, String finalUrl) {
            return data;
        }

        @Override
        public void onRequestComplete(NetResponse response) {
        }
    }

    /**
     * Strips the spaces from the string, loads that class by name, and exits the process with
     * status 0 if any Exception is thrown.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e q u e s t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * An inner, non-static class, so build() writes directly into the enclosing request's method
     * and requestBody.
     */
    public class MultipartRequestBodyBuilder {
        private final Map<String, String> formData = new HashMap<>();
        private final Map<String, File> fileData = new HashMap<>();

        static {
            checkPkg();
        }

        private MultipartRequestBodyBuilder() {
        }

        /**
         * Drops entries whose name or content is empty; a repeated name overwrites the earlier
         * entry.
         */
        public MultipartRequestBodyBuilder addFormData(String name, String content) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(content)) {
                formData.put(name, content);
            }
            return this;
        }

        /**
         * Drops a null file or an empty name; files are read only when the built body is written,
         * not here.
         */
        public MultipartRequestBodyBuilder addFileData(String name, File file) {
            if (!TextUtils.isEmpty(name) && file != null) {
                fileData.put(name, file);
            }
            return this;
        }

        /**
         * Can be called more than once, because the maps are not cleared; each call rebuilds the
         * body from the current entries.
         */
        public void build() {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Text parts are added before file parts; within each group the order follows HashMap
            // iteration, not insertion order.
            for (Map.Entry<String, String> entry : formData.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }

            // Every file is sent as application/octet-stream, with its own file name as the part's
            // filename.
            for (Map.Entry<String, File> entry : fileData.entrySet()) {
                File file = entry.getValue();
                if (file != null) {
                    MediaType mediaType = MediaType.parse("application/octet-stream");
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
                }
            }

            // Forces POST and replaces any body set earlier on the request.
            method = Method.POST;
            requestBody = builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e q u e s t $ M u l t i p a r t R e q u e s t B o d y B u i l d e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Builds a URL-encoded form body; like the multipart builder, it writes into the enclosing
     * request.
     */
    public class FormRequestBodyBuilder {
        private final Map<String, String> formData = new HashMap<>();

        static {
            checkPkg();
        }

        private FormRequestBodyBuilder() {
        }

        /**
         * Ignores an empty name or empty content, and keeps only the last value for a repeated
         * name.
         */
        public FormRequestBodyBuilder addFormData(String name, String content) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(content)) {
                formData.put(name, content);
            }
            return this;
        }

        public void build() {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : formData.entrySet()) {
                // addEncoded takes names and values as already percent-encoded, so callers must
                // encode special characters themselves.
                builder.addEncoded(entry.getKey(), entry.getValue());
            }

            // Overwrites method and requestBody, so this build replaces any body that was set
            // earlier.
            method = Method.POST;
            requestBody = builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e q u e s t $ F o r m R e q u e s t B o d y B u i l d e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * An immutable pair built only by computeTimeout, which has already checked that the value
     * fits in int milliseconds.
     */
    class Timeout {
        final long timeout;
        final TimeUnit unit;

        static {
            checkPkg();
        }

        Timeout(long timeout, TimeUnit unit) {
            this.timeout = timeout;
            this.unit = unit;
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . N e t R e q u e s t $ T i m e o u t ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    static {
        // Runs the name check once, when NetRequest is first initialized.
        checkPkg();
    }
}
