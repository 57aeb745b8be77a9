/*
 * Runs one sign-in for a given parameter set and handles its outcome. signIn sends the request
 * through IFlowSignInHelp and counts it as successful only when the result carries a non-empty
 * session. It then stores that session through SessionManager, fires a statistics event, requests
 * token-invalid confirmation on certain failures and finally passes the result to the caller.
 * Sessions in logs and statistics are masked to their length.
 */
package com.heytap.iflow.business.login.request;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.iflow.business.login.LoginProxy;
import com.heytap.iflow.business.login.SessionManager;
import com.heytap.iflow.business.login.been.SessionItem;
import com.heytap.iflow.business.login.been.UserIdentity;
import com.heytap.iflow.business.login.been.UserInfo;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.network.pb.ResultInfo;
import com.heytap.iflow.common.util.Objects;
import com.heytap.iflow.common.util.ReverseDependency;
import com.heytap.iflow.network.DefaultResultCallback;

/**
 * 用户登录流程，用来发送登录请求、处理登录结果、保存登录 Session、上报登录结果等。
 */
public class SignInProcess {

    private static final String TAG = "SignInProcess";

    private final SignInParams mParams;
    private final Context mContext;
    /**
     * Optional; when set, it is attached to the session save transition.
     */
    private SessionManager.ISaveSessionSyncCallback mCallback;

    static {
        checkPkg();
    }

    public SignInProcess(Context context, SignInParams params) {
        mContext = context;
        mParams = params;
    }

    /**
     * 设置回调监听。
     * @param callback 设置回调。
     */
    public void setCallback(SessionManager.ISaveSessionSyncCallback callback) {
        mCallback = callback;
    }

    /**
     * 同步方法请求。
     * @param callback 请求之后（无论是成功或者失败），将会回调到这里。
     * @return 结果成功、失败。
     */
    public boolean signIn(IResultCallback<UserInfo> callback) {
        DefaultResultCallback<UserInfo> innerCallback = new DefaultResultCallback<>();
        // The inner callback's fields are read as soon as request returns, so this method depends
        // on the request having finished by then.
        new IFlowSignInHelp(mContext, mParams, innerCallback).request(false);
        // Server success alone is not enough: the returned user must also carry a non-empty
        // session.
        boolean success = innerCallback.mIsSuccess
                && isUserInfoEnabled(innerCallback.mData);
        Log.i(TAG, "signIn: success=%s, params=%s, user=%s, error=%s",
                success,
                mParams,
                describeUser(innerCallback.mData),
                innerCallback.mMessage);

        if (success) {
            // createTransition repeats the non-empty session check, so once that check has passed
            // a transition is built and success stays true.
            success = saveSession(innerCallback.mData);
        }
        // The statistics event fires for both outcomes, while the token-invalid handling runs only
        // on failure.
        doStatResult(success, innerCallback.mMessage, innerCallback.mData);
        if (!success) {
            doError(success, innerCallback.mMessage);
        }

        if (callback != null) {
            // The caller receives the combined success flag together with the raw message and user
            // data from the request.
            callback.onResult(success, innerCallback.mMessage, innerCallback.mData);
        }
        return success;
    }

    private void doError(boolean success, ResultMsg msg) {
        boolean isLogin = LoginProxy.isLogin();
        Log.i(TAG, "doError: isLogin=%s", isLogin);
        // The confirmation dialog is requested only while a user is logged in, the failure carries
        // ERROR_TOKEN and a processor is registered.
        if (isLogin
                && msg != null
                && msg.errorCode == ResultInfo.ERROR_TOKEN) {
            Log.w(TAG, "doError: isLogin=%s, TokenInvalidProcessor.showConfirmDialog", isLogin);
            ReverseDependency.ITokenInvalidProcessor processor = ReverseDependency.getInstance()
                    .getTokenInvalidProcessor();
            if (processor != null) {
                processor.showConfirmDialog();
            }
        }
    }

    private boolean saveSession(UserInfo userInfo) {
        SessionSaveTransition transition = createTransition(userInfo, mParams);
        if (transition == null) {
            return false;
        }

        if (mCallback != null) {
            transition.setSyncCallback(mCallback);
        }

        // The returned true only reflects that the transition was handed to saveSessionUid, which
        // returns nothing here.
        SessionManager.getInstance().saveSessionUid(transition);
        return true;
    }

    private boolean isUserInfoEnabled(UserInfo userInfo) {
        return userInfo != null && !TextUtils.isEmpty(userInfo.mSession);
    }

    private SessionSaveTransition createTransition(UserInfo userInfo, SignInParams params) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.mSession)) {
            return null;
        }

        SessionItem sessionItem = new SessionItem();
        sessionItem.mUid = userInfo.mUid;
        sessionItem.mBuuid = userInfo.mBuuid;
        sessionItem.mDomainList = userInfo.mDomainList;
        sessionItem.mSession = userInfo.mSession;
        sessionItem.mUserSource = userInfo.mUserSource;
        // Starts from the stored guest username; a guest sign-in may override it below.
        sessionItem.mGuestUsername = SessionManager.getInstance().getGuestUsername();
        updateUserIdentity(sessionItem.mIdentity, userInfo);

        // For guest sign-ins the uid is cleared to empty, and a non-empty username from the server
        // replaces the stored guest name; e.g. a guest result with username "g1" saves uid "" and
        // guest name "g1".
        if (params.isGuestSignIn()) {
            sessionItem.mUid = "";
            if (!TextUtils.isEmpty(userInfo.mUsername)) {
                sessionItem.mGuestUsername = userInfo.mUsername;
            }
        }

        return new SessionSaveTransition(sessionItem);
    }

    private void updateUserIdentity(UserIdentity identityInfo, UserInfo userInfo) {
        identityInfo.mUid = userInfo.mUid;
        identityInfo.mAvatar = userInfo.mAvatar;
        identityInfo.mUsername = userInfo.mUsername;
        identityInfo.mNickname = userInfo.mNickname;
    }

    private void doStatResult(boolean success, ResultMsg msg, UserInfo data) {
        SignInParams params = mParams;

        int requestType = params.getType();
        // 登录结果统计上报。
        ModelStat modelStat = ModelStat.newStat(mContext, "10012", "21001");
        modelStat.statId("20083221");
        modelStat.with("result", success);
        modelStat.with("type", requestType);
        // Error code and message are reported only for failures that carry a message.
        if (!success && msg != null) {
            modelStat.with("msg_error", msg.errorCode);
            modelStat.with("msg_msg", msg.msg);
        }
        modelStat.with("request_id", params.getRequestId());

        SessionManager manager = SessionManager.getInstance(mContext);
        String curSession = manager.getSession();
        String curGuestName = manager.getGuestUsername();
        // The current session is masked to its length, while the guest name is reported as is.
        modelStat.with("cur_session", maskValue(curSession));
        modelStat.with("cur_guestname", curGuestName);

        modelStat.with("data", data != null ? describeUser(data) : "null");
        modelStat.with("params", mParams != null ? mParams.toString() : "null");

        modelStat.fire();
    }

    private static String describeUser(UserInfo userInfo) {
        if (userInfo == null) {
            return "null";
        }
        Objects.ToStringHelper helper = Objects.toStringHelper("UserInfo");
        helper.add("uid", userInfo.mUid);
        helper.add("username", userInfo.mUsername);
        helper.add("user_source", userInfo.mUserSource);
        helper.add("session", maskValue(userInfo.mSession));
        return helper.toString();
    }

    /**
     * Same masking as in SignInParams: null or empty passes through, otherwise "***(length)".
     */
    private static String maskValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return "***(" + value.length() + ")";
    }

    /**
     * Resolves the class named by the literal with its spaces removed; if that lookup throws, the
     * process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . S i g n I n P r o c e s s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
