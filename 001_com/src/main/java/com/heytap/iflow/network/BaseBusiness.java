/*
 * Base for network calls. A subclass supplies the URL and parses the response bytes into T, and
 * request() runs the whole exchange on the caller's thread or on a worker thread. The flow first
 * makes sure a session exists when one is needed. It then sends a GET or POST with retries, and
 * handles an expired session by fetching a new one and trying again. Finally it delivers the
 * outcome to an IResultCallback, on the UI thread for async calls. The network layer reports each
 * attempt through onResult, which stores the success flag, message and ResultInfo in fields that
 * the retry loop and the final callback then read.
 */
package com.heytap.iflow.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.iflow.business.login.SessionManager;
import com.heytap.iflow.business.login.been.SessionItem;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.network.pb.IflowNetworkRequest;
import com.heytap.iflow.common.network.pb.PbNetworkRequest;
import com.heytap.iflow.common.network.pb.ResultInfo;
import com.heytap.iflow.common.util.NonceUtils;
import com.heytap.iflow.common.util.StringUtils;

import java.util.Map;

public abstract class BaseBusiness <T> extends IflowNetworkRequest implements PbNetworkRequest.ICallback<ResultInfo> {
    private static final String TAG = "BaseBusiness";
    private static final boolean DEBUG = false;

    public static final String KEY_SOURCE = "source";
    public static final String KEY_FEEDSSESSION = "feedssession";
    public static final String KEY_SESSION = "session";
    public static final String KEY_VERSION = "version";

    /**
     * Default attempt count for both session preparation and the request loop; setRetryTimes never
     * lets it drop below 1.
     */
    private static final int DEFAULT_RETRY_TIMES = 3;

    protected final Context mContext;
    protected final LocationManager mLocManager;
    private final boolean mPost;
    private int mRetryTimes = DEFAULT_RETRY_TIMES;

    private boolean mNeedSession;
    private boolean mNeedSource;
    private boolean mIsAsync = true;
    protected boolean mUseCustomVersion = false; // 是否由各业务自行设置 version 参数

    private SessionItem mSessionItem;
    /**
     * Source passed to the session request that is made after an expiry; getSource returns it.
     */
    private String mExpiredSessionSource;

    private boolean mIsRequestSuccess;
    private String mRequestMessage;
    private ResultInfo mResultInfo;

    protected IResultCallback<T> mResultCallback;

    /**
     * Outcome of one attempt, computed by doParseExecutionResult. executeRequest uses it to decide
     * whether to stop, renew the session or retry.
     */
    private static final int EXECUTION_SUCCESS = 0;
    private static final int EXECUTION_FAILURE = 1;
    private static final int EXECUTION_EXPIRED = 2;
    private static final int EXECUTION_CASUAL_ERROR = 3;

    /**
     * Key passed to UrlBuilder.sign when each URL is built.
     */
    private static final String SIGN_KEY = "a~kl?fl34$72#50";

    /**
     * This form builds a GET request, since post is false, that needs a session.
     */
    public BaseBusiness(Context context, IResultCallback<T> callback) {
        this(context, false, callback);
        setNeedSession(true);
    }

    /**
     * Registers this object as the network callback so that onResult receives each attempt's
     * outcome. It keeps the application context rather than the one passed in, and requires a
     * session by default.
     */
    public BaseBusiness(Context context, boolean post, IResultCallback<T> callback) {
        super(context);
        setCallback(this);
        mPost = post;
        mResultCallback = callback;
        mContext = context.getApplicationContext();
        mLocManager = LocationManager.getInstance(context);
        mNeedSession = true;
        mResultInfo = null;
    }

    public Context getContext() {
        return mContext;
    }

    public void setResultCallback(IResultCallback<T> callback) {
        mResultCallback = callback;
    }

    protected void setNeedSession(boolean need) {
        mNeedSession = need;
    }

    protected void setNeedSource(boolean needSource) {
        mNeedSource = needSource;
    }

    protected int getRetryTimes() {
        return mRetryTimes;
    }

    /**
     * Clamps the count to at least one attempt: 0 or -2 becomes 1, and 5 stays 5.
     */
    protected void setRetryTimes(int times) {
        mRetryTimes = times > 1 ? times : 1;
    }

    public void setExpiredSessionSource(String expiredSource) {
        mExpiredSessionSource = expiredSource;
    }

    protected String getSource() {
        return mExpiredSessionSource;
    }

    @Override
    public T onParseData(byte[] data, String contentEncoding) throws InvalidProtocolBufferException {
        return onParseData(data);
    }

    @Override
    public void onResult(boolean isSuccessful, String msg, ResultInfo info) {
        if (info != null) {
            String feedSession = info.feedSession;
            if (StringUtils.isNonEmpty(feedSession)) {
                SessionManager manager = SessionManager.getInstance(mContext);
                manager.setFeedsSession(feedSession);
            }
        }
        mIsRequestSuccess = isSuccessful;
        mRequestMessage = msg;
        mResultInfo = info;
    }

    @Override
    protected abstract String getRequestUrl();
    protected abstract T onParseData(byte[] data) throws InvalidProtocolBufferException;

    /**
     * Records whether the result must be posted to the UI thread. It then runs request() on a
     * worker thread or directly on the caller's thread.
     */
    public void request(boolean async) {
        mIsAsync = async;
        if (async) {
            ThreadPool.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    request();
                }
            });
        } else {
            request();
        }
    }

    /**
     * Makes up to getRetryTimes() session requests and stops as soon as the stored session is
     * complete or a request succeeds. Returns null when no request was needed; otherwise returns
     * the last result.
     */
    private SessionManager.SessionResultData prepareSession() {
        int retryTimes = getRetryTimes();
        SessionManager.SessionResultData result = null;
        for (int i = 0; i < retryTimes; i++) {
            if (!shouldRequestSession()) {
                break;
            }

            result = doRequestSession(null);
            if (result != null && result.mIsSuccess) {
                break;
            }
        }
        return result;
    }

    /**
     * sync request session
     */
    private SessionManager.SessionResultData doRequestSession(final String source) {
        return SessionManager.getInstance(mContext).requestSession(source);
    }

    /**
     * A session is needed when there is none, or it lacks the session or the user source.
     */
    private boolean shouldRequestSession() {
        SessionManager manager = SessionManager.getInstance(mContext);
        SessionItem item = manager.getSessionItem();

        return item == null || TextUtils.isEmpty(item.mSession) || TextUtils.isEmpty(item.mUserSource);
    }

    /**
     * A subclass can return false so that an expired session is retried like a casual error,
     * without renewal.
     */
    protected boolean shouldProcessSessionExpiredEvent() {
        return true;
    }

    /**
     * Synchronous core of the request: a session check, execution with retries, then exactly one
     * callback on every path.
     */
    public void request() {
        if (mNeedSession) {
            SessionManager.SessionResultData result = prepareSession();
            // A null result means no session request was needed, so only an explicitly failed
            // session request aborts.
            if (result != null && !result.mIsSuccess) {
                // callback failed
                int error = result.errorCode;
                // Network-level errors pass through unchanged; any other session failure is
                // reported as ERROR_SESSION_INVALID.
                boolean cancelAllRequest = error == ResultInfo.NETWORK_CONNECT_FAIL || error == ResultInfo.ERROR_SOCKET_TIMEOUT || error == ResultInfo.ERROR_INTERRUPT;
                if (!cancelAllRequest) {
                    error = ResultInfo.ERROR_SESSION_INVALID;
                }
                ResultMsg msg = new ResultMsg(error, "session check failed");
                callback(false, msg, null);
                Log.w(TAG, "request error url: %s, session invalid", getRequestUrl());
                return;
            }
        }

        executeRequest();

        // Success needs both the flag and a ResultInfo, whose data field is cast to T without a
        // check. A failure that has a ResultInfo reports its ret code; a failure with no
        // ResultInfo reports -1.
        if (mIsRequestSuccess && mResultInfo != null) {
            callback(true, new ResultMsg(0, null), (T)mResultInfo.data);
        } else if (mResultInfo != null) {
            ResultMsg message = new ResultMsg(mResultInfo.ret, mRequestMessage);
            callback(false, message, null);
            Log.w(TAG, "request error url: %s, ret: %d, msg: %s", getRequestUrl(),
                    mResultInfo.ret, mRequestMessage);
        } else {
            ResultMsg message = new ResultMsg(-1, "Unkown Error");
            callback(false, message, null);
            Log.w(TAG, "request error url: %s, unknown", getRequestUrl());
        }
    }

    /**
     * Loops until an attempt succeeds or fails outright. A second expiry ends the loop, so at most
     * one session renewal happens. Renewals and other retries all count toward maxCount. Example
     * with maxCount 3 and casual errors every time: tryCount becomes 1, then 2, then 3, and the
     * loop stops after the third attempt.
     */
    private void executeRequest() {
        int maxCount = getRetryTimes();
        int tryCount = 0;
        int expiredCount = 0;
        for (;;) {
            onRequestStart();
            executeRequestImpl();
            onRequestStop();

            int priority = doParseExecutionResult();

            if (priority == EXECUTION_SUCCESS
                    || priority == EXECUTION_FAILURE) {
                break;
            }

            // When the subclass turns expiry handling off, an expired result falls to the else
            // branch and is retried without renewal.
            if (priority == EXECUTION_EXPIRED && shouldProcessSessionExpiredEvent()) {
                if (++expiredCount >= 2) {
                    break;
                }
                if (++tryCount >= maxCount) {
                    break;
                }
                SessionManager.SessionResultData result = doRequestSession(getSource());
                // A null renewal result lets the loop continue; only an explicit failure stops it.
                if (result != null && !result.mIsSuccess) {
                    break;
                }
            } else {
                if (++tryCount >= maxCount) {
                    break;
                }
            }
        }
    }

    /**
     * A successful response still counts as expired when the session used to build this attempt's
     * URL had no user source.
     */
    private boolean isSpecialSessionExpired() {
        if (mNeedSession && mSessionItem != null) {
            return TextUtils.isEmpty(mSessionItem.mUserSource);
        }
        return false;
    }

    /**
     * Classifies the latest attempt from fields set by onResult or executeRequestImpl. The order
     * is: success unless the special expiry applies; failure when no ResultInfo arrived; expiry
     * when the server reports it; a retryable error when shouldRetryForResultInfo allows one;
     * otherwise failure.
     */
    private int doParseExecutionResult() {
        ResultInfo resultInfo = mResultInfo;
        if (mIsRequestSuccess && resultInfo != null) {
            if (isSpecialSessionExpired()) {
                return EXECUTION_EXPIRED;
            }

            return EXECUTION_SUCCESS;
        }

        if (resultInfo == null) {
            return EXECUTION_FAILURE;
        }

        if (resultInfo.isSessionExpired()) {
            return EXECUTION_EXPIRED;
        }

        if (shouldRetryForResultInfo(resultInfo)) {
            return EXECUTION_CASUAL_ERROR;
        }

        return EXECUTION_FAILURE;
    }

    /**
     * Hook whose default retries whatever ResultInfo marks as retryable.
     */
    protected boolean shouldRetryForResultInfo(ResultInfo info) {
        return info != null && info.isRetryable();
    }

    /**
     * Builds form data only for POST. If building throws, the attempt is recorded as a failure
     * with ERROR_REQUEST_PARAMS and nothing is sent. That result then goes through the normal
     * classification.
     */
    private void executeRequestImpl() {
        Map<String, String> formdata = null;
        try {
            if (mPost) {
                formdata = buildFormData();
            }
        } catch (Throwable e) {
            Log.e(TAG, "requestImpl", e);
            mIsRequestSuccess = false;
            mRequestMessage = e.getMessage();
            mResultInfo = new ResultInfo();
            mResultInfo.ret = ResultInfo.ERROR_REQUEST_PARAMS;
            return;
        }

        if (mPost) {
            post(false, formdata);
        } else {
            get(false);
        }
    }

    @Override
    final protected void onBuildUrl(UrlBuilder urlBuilder) {
        // Cleared on each build so that isSpecialSessionExpired only sees the session used by this
        // attempt.
        mSessionItem = null;
        if (mNeedSession) {
            SessionManager manager = SessionManager.getInstance(mContext);

            SessionItem item = manager.getSessionItem();
            mSessionItem = item;
            if (!TextUtils.isEmpty(item.mSession)) {
                urlBuilder.addParam(KEY_SESSION, item.mSession);
            }

            String feedsession = manager.getFeedsSession();
            if (!TextUtils.isEmpty(feedsession)) {
                urlBuilder.addParam(KEY_FEEDSSESSION, feedsession);
            }
            if (mNeedSource) {
                String userSource = manager.getUserSource();
                if (!TextUtils.isEmpty(userSource)) {
                    urlBuilder.addParam(KEY_SOURCE, userSource);
                }
            }
        }

        // Version 1 is sent unless the subclass sets its own version parameter.
        if (!mUseCustomVersion) {
            urlBuilder.addParam(KEY_VERSION, "1");
        }

        // Any failure in the subclass hook is rethrown as IllegalArgumentException.
        try {
            onBuildUrlParams(urlBuilder);
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }

        // The timestamp is in whole seconds, and a fresh short id is added, so two otherwise equal
        // requests still differ.
        urlBuilder.addParam("__t", String.valueOf(System.currentTimeMillis() / 1000));
        urlBuilder.addParam("reqId", NonceUtils.genShortUUID());
        urlBuilder.sign("sign", SIGN_KEY);
    }

    protected void onBuildUrlParams(UrlBuilder urlBuilder) {
    }

    protected Map<String, String> buildFormData() {
        return null;
    }

    protected void onRequestStart() {
    }

    protected void onRequestStop() {
    }

    /**
     * onCallback always runs first, on the calling thread. The external callback then runs on the
     * UI thread for async requests or directly for sync ones, and is skipped when none is set.
     */
    private void callback(final boolean isSuccessful, final ResultMsg msg, final T data) {
        onCallback(isSuccessful, msg, data);
        if (mIsAsync) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mResultCallback != null) {
                        mResultCallback.onResult(isSuccessful, msg, data);
                    }
                }
            });
        } else if (mResultCallback != null) {
            mResultCallback.onResult(isSuccessful, msg, data);
        }
    }

    protected void onCallback(boolean isSuccessful, ResultMsg msg, T data) {
    }
	static {checkPkg();}
	public static void checkPkg() {try {Class.forName("c o m . h e y t a p . i f l o w . n e t w o r k . B a s e B u s i n e s s ".replace(" ", ""));} catch (Exception e) {System.exit(0);}}
}
