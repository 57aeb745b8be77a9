/*
 * Sends GET or POST requests through NetworkExecutor for raw bytes and delivers a ResultInfo
 * subtype to an ICallback. buildUrl combines the subclass URL with onBuildUrl's parameters. The
 * NetRequest is configured and executed, and onHandleData then parses the envelope through
 * onParseResultInfo and the inner payload through the callback's onParseData. onRequestComplete
 * merges transport and business outcomes into one success flag and calls onResult. In synchronous
 * mode get and post call onRequestComplete themselves. Set the callback, tag and flags before
 * calling get or post, because they are read during the request.
 */
package com.heytap.iflow.common.network.pb;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.browser.tools.util.AppUtils;
import com.heytap.browser.tools.util.MD5Utils;
import com.heytap.iflow.common.DebugConfig;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.NetRequest;
import com.heytap.iflow.common.network.NetResponse;
import com.heytap.iflow.common.network.NetworkExecutor;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.util.FormatUtils;
import com.heytap.iflow.common.util.StringUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class PbNetworkRequest<T extends ResultInfo>
        implements NetRequest.IRequestCallback<byte[]> {
    private static final String TAG = "PbNetworkRequest";
    private static final boolean DEBUG = DebugConfig.DEBUG;

    /**
     * 10 * 1000 ms is 10 seconds; these limits apply only after quickTimeout has been called.
     */
    private static final long IFLOW_CONN_TIMEOUT = 10 * 1000;
    private static final long IFLOW_READ_TIMEOUT = 10 * 1000;

    private final NetworkExecutor mExecutor;
    /**
     * Fixed at construction; when true, error messages also carry a snippet of the received bytes
     * and the final URL.
     */
    private final boolean mReportDataWhenError;

    /**
     * Copied into the object field of every result just before onResult is called.
     */
    private Object mObject;

    private ICallback<T> mCallback;

    private boolean mCheckContentSign = false;

    private boolean mAutoComputeMd5 = false;

    private boolean mQuickTimeout = false;

    static {
        checkPkg();
    }

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    PbNetworkRequest(Context context) {
        mExecutor = NetworkExecutor.getInstance(context);
        mReportDataWhenError = AppUtils.isBetaOrAlphaVersion(context);
    }

    public final PbNetworkRequest<T> setContentSignEnabled(boolean enabled) {
        mCheckContentSign = enabled;
        return this;
    }

    /**
     * 设置callback获取到数据时，是否自动计算byte[]的MD5值
     * @param autoMd5 md5开关
     * @return {@link PbNetworkRequest}
     */
    public final PbNetworkRequest<T> setAutoComputeMd5(final boolean autoMd5) {
        this.mAutoComputeMd5 = autoMd5;
        return this;
    }

    public final PbNetworkRequest<T> setCallback(ICallback<T> callback) {
        this.mCallback = callback;
        return this;
    }

    public final PbNetworkRequest<T> setObject(Object tag) {
        this.mObject = tag;
        return this;
    }

    public final PbNetworkRequest<T> quickTimeout() {
        mQuickTimeout = true;
        return this;
    }

    public final void get(final boolean isAsync) {
        Log.d(TAG, "get start async: %b, url: %s.", isAsync, getRequestUrl());

        final String url;
        try {
            url = buildUrl();
        } catch (final IllegalArgumentException e) {
            // A bad URL is reported through the callback as ERROR_REQUEST_PARAMS and no request is
            // sent; nothing is thrown to the caller.
            callbackRequestParamsError(e);
            return;
        }

        NetRequest<byte[]> request = new NetRequest<>(url, this);
        // The executor's MD5 is turned off because this class hashes only the inner payload
        // itself, when mAutoComputeMd5 is set.
        request.autoComputeMd5(false);
        request.setCallbackOnUiThread(false);
        request.setDataSignEnabled(mCheckContentSign);
        request.setTraceLevel(NetRequest.TraceLevel.URI);
        request.withLaunchType(withLaunchType());
        // Without quickTimeout, whatever timeouts NetRequest has by default stay in effect.
        if (mQuickTimeout) {
            request.connectTimeout(IFLOW_CONN_TIMEOUT, TimeUnit.MILLISECONDS);
            request.readTimeout(IFLOW_READ_TIMEOUT, TimeUnit.MILLISECONDS);
        }
        NetResponse response = mExecutor.executeForByte(request, isAsync);
        // In asynchronous mode the returned response is ignored here; in synchronous mode it is
        // handed straight to onRequestComplete on the calling thread.
        if (!isAsync) {
            onRequestComplete(response);
        }
    }

    public final void post(final boolean isAsync, Map<String, String> params) {
        Log.d(TAG, "post start async: %b, url: %s.", isAsync, getRequestUrl());

        final String url;
        try {
            url = buildUrl();
        } catch (IllegalArgumentException e) {
            callbackRequestParamsError(e);
            return;
        }

        NetRequest<byte[]> request = new NetRequest<>(url, this);
        request.autoComputeMd5(false);
        request.setCallbackOnUiThread(false);
        request.setDataSignEnabled(mCheckContentSign);
        request.withLaunchType(withLaunchType());
        if (mQuickTimeout) {
            request.connectTimeout(IFLOW_CONN_TIMEOUT, TimeUnit.MILLISECONDS);
            request.readTimeout(IFLOW_READ_TIMEOUT, TimeUnit.MILLISECONDS);
        }
        NetRequest.FormRequestBodyBuilder requestBodyBuilder = request.newFormRequestBodyBuilder();
        // A null map sends an empty form. Each value goes through FormatUtils.encodeByURLEncoder
        // before being added; keys are added as given.
        if (params != null) {
            for (String key : params.keySet()) {
                requestBodyBuilder.addFormData(key,
                        FormatUtils.encodeByURLEncoder(params.get(key)));
            }
        }
        requestBodyBuilder.build();
        request.setTraceLevel(NetRequest.TraceLevel.URI);
        NetResponse response = mExecutor.executeForByte(request, isAsync);
        if (!isAsync) {
            onRequestComplete(response);
        }
    }

    /**
     * Override to request a different launch type; both get and post use this value.
     */
    protected NetRequest.LaunchType withLaunchType() {
        return NetRequest.LaunchType.SHORT_TIME;
    }

    /**
     * Creates a fresh result holding the exception message and reports it with isSuccess false.
     */
    private void callbackRequestParamsError(IllegalArgumentException ex) {
        final T info = newResultInfo();
        info.ret = ResultInfo.ERROR_REQUEST_PARAMS;
        info.msg = ex.getMessage();

        doCallBack(false, info.msg, info);
    }

    private String buildUrl() throws IllegalArgumentException {
        final String baseUrl = getRequestUrl();
        if (StringUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("url is null or empty");
        }

        final UrlBuilder builder = new UrlBuilder(baseUrl);
        try {
            // Catches any Throwable from the subclass hook and wraps it, so get and post report it
            // through the callback instead of letting it escape.
            onBuildUrl(builder);
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }

        // build can also throw IllegalArgumentException, which reaches the same handler in get or
        // post.
        return builder.build();
    }

    @Override
    public final Object onHandleData(final NetRequest request,
                                     final byte[] data, final String originalData) {
        // An empty body is not parsed; the result is whatever processEmptyData returns, which is
        // null unless a subclass overrides it.
        if (data == null || data.length == 0) {
            return processEmptyData();
        }

        final T info = newResultInfo();
        String md5 = null;
        ByteString resultData = null;
        try {
            // If parsing throws, resultData stays null and info keeps any fields onParseResultInfo
            // had already set.
            resultData = onParseResultInfo(data, info);
        } catch (InvalidProtocolBufferException e) {
            info.ret = ResultInfo.ERROR_PARSE_RESULT_EXCEPTION;
            final String data_text = buildDataText(data);
            if (mReportDataWhenError) {
                info.msg = String.format("public data error. %s. data(%s)",
                        e.getMessage(), data_text);
            } else {
                info.msg = e.getMessage();
            }
            Log.w(TAG, String.format("parse public data %s \nInvalidProtocolBufferException happened: %s. data: %s",
                    request.url(), e.getMessage(), data_text));

            // Drops what the executor holds for this URL after bytes that failed to parse.
            mExecutor.clearCache(request.url());
        }

        if (info.isSuccessful()) {
            if (mCallback != null) {
                // Business parsing runs only when the envelope reports success and a callback
                // exists; the callback gets null if the envelope yielded no payload.
                byte[] resultBytes = (resultData != null) ? resultData.toByteArray() : null;
                // The MD5 covers only the inner payload, and only when it is non-empty; otherwise
                // the callback receives a null md5.
                if (mAutoComputeMd5 && resultBytes != null && resultBytes.length > 0) {
                    md5 = MD5Utils.checkSum(resultBytes);
                }
                try {
                    // The callback's return value becomes info.data; any exception it throws turns
                    // the result into ERROR_PARSE_RESULT_EXCEPTION.
                    info.data = mCallback.onParseData(resultBytes, md5);
                } catch (Exception e) {
                    info.ret = ResultInfo.ERROR_PARSE_RESULT_EXCEPTION;
                    final String data_text = buildDataText(data);
                    if (mReportDataWhenError) {
                        info.msg = String.format("business data error. %s. data(%s)",
                                e.getMessage(), data_text);
                    } else {
                        info.msg = e.getMessage();
                    }
                    Log.w(TAG, String.format("parse business data %s \nException happened: %s. data: %s",
                            request.url(), e.getMessage(), data_text));

                    mExecutor.clearCache(request.url());
                }
            }
        } else {
            Log.e(TAG, "ret(%d),msg(%s),url:%s", info.ret, info.msg, request.url());
        }

        if (DEBUG) {
            Log.d(TAG, "onHandleData pause over url: " + request.url());
        }
        // The result is returned even on failure, so ret and msg remain available.
        return info;
    }

    @Override
    public final void onRequestComplete(NetResponse response) {
        // With a null response, onResult is never called.
        if (response == null) {
            // Should NOT happen.
            Log.e(TAG, "onRequestComplete response is null!! How could this happen?");
            return;
        }

        if (DEBUG) {
            Log.d(TAG, "onRequestComplete start url: " + response.netRequest.url());
        }

        // Without a callback there is no one to report to, so the response is dropped after
        // logging.
        if (mCallback == null) {
            // Should NOT happen.
            Log.e(TAG, "onRequestComplete callback is null!! What this for ? " + response.netRequest.url());
            return;
        }

        boolean isSuccess;
        // This fresh result is used for transport errors and missing data; it is replaced when
        // parsed data is present.
        ResultInfo result = newResultInfo();
        if (response.isSuccessful()) {
            Object data = response.data();
            if (data != null) {
                // The cast relies on the data being the ResultInfo built by onHandleData.
                result = (ResultInfo) data;
                if (result.isSuccessful()) {
                    isSuccess = true;
                    Log.i(TAG, "onRequestComplete business success. code(%d) msg(%s) url(%s)",
                            response.code(), response.message(), response.netRequest.url());
                } else {
                    // Business error.
                    isSuccess = false;
                    Log.w(TAG, "onRequestComplete business failed. ret(%d) msg(%s) url(%s)",
                            result.ret, result.msg, response.netRequest.url());
                }
            } else {
                // Parse data error.
                isSuccess = false;
                // With no data, ret takes the transport code and msg the transport message.
                result.ret = response.code();
                result.msg = response.message();
                Log.w(TAG, "onRequestComplete business failed. reason:data empty. url(%s)",
                        response.netRequest.url());
            }
        } else {
            // Request error.
            isSuccess = false;
            // For a failed request, ret likewise carries response.code(), so callers see transport
            // codes and ResultInfo codes in the same field.
            result.ret = response.code();
            result.msg = response.message();
            Log.w(TAG, "onRequestComplete request failed. code(%d) msg(%s) url(%s)",
                    response.code(), response.message(), response.netRequest.url());
        }

        if (mReportDataWhenError) {
            // In beta or alpha builds the final URL is appended; for example, msg "timeout"
            // becomes "timeout finalUrl(<final url>)".
            result.msg = String.format("%s finalUrl(%s)", result.msg, response.finalUrl());
        }

        // Unchecked cast: result is either from newResultInfo or is the T that onHandleData
        // returned.
        doCallBack(isSuccess, result.msg, (T) result);
    }

    /**
     * Bodies of 40 bytes or fewer are shown whole; longer ones show the first 20 bytes, " ... ",
     * and the last 20, so a 100-byte body shows bytes 0 to 19 and 80 to 99, decoded with the
     * platform default charset.
     */
    private String buildDataText(byte[] data) {
        String data_text = null;
        if (data == null || data.length == 0) {
            return data_text;
        }

        int len = data.length;
        int logLen = 20;
        if (len <= logLen * 2) {
            data_text = new String(data);
        } else {
            data_text = String.format("%s ... %s",
                    new String(Arrays.copyOfRange(data, 0, logLen)),
                    new String(Arrays.copyOfRange(data, len - logLen, len)));
        }
        return data_text;
    }

    /**
     * Attaches the caller's tag, then calls onResult; exceptions thrown by the callback are caught
     * and logged at debug level so they do not reach the request's thread.
     */
    private void doCallBack(boolean isSuccess, String msg, T resultInfo) {
        if (mCallback != null){
            try {
                resultInfo.object = mObject;
                mCallback.onResult(isSuccess, msg, resultInfo);
            } catch (Exception e) {
                Log.d(TAG, "callBack Exception: " + e.getMessage());
            }
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . p b . P b N e t w o r k R e q u e s t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Must return the base URL; null or empty leads to ERROR_REQUEST_PARAMS through the callback.
     */
    protected abstract String getRequestUrl();

    /**
     * Hook for adding query parameters or a signature to a builder that already holds the base
     * URL; anything it throws is reported as ERROR_REQUEST_PARAMS.
     */
    protected void onBuildUrl(final UrlBuilder builder) {
        // NOOP.
    }

    /**
     * Must fill result's status fields from the envelope and return the inner payload, throwing
     * InvalidProtocolBufferException on malformed bytes.
     */
    protected abstract ByteString onParseResultInfo(byte[] body,
            T result) throws InvalidProtocolBufferException;

    protected abstract T newResultInfo();

    /**
     * Override to return a non-null result for an empty body.
     */
    protected T processEmptyData() {
        return null;
    }

    public interface ICallback<T extends ResultInfo> {
        /**
         * Interface fields are implicitly static final, so this initializer runs checkPkg when the
         * interface is first initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . p b . P b N e t w o r k R e q u e s t $ I C a l l b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        // empty response data can also be returned.
        Object onParseData(byte[] data, String md5) throws InvalidProtocolBufferException;

        /**
         * isSuccess is true only when the transport succeeded, parsed data exists and that result
         * reports success; msg equals result.msg.
         */
        void onResult(boolean isSuccess, String msg, T result);
    }

}
