/*
 * Runs one sign-in request through BaseBusiness and turns the protobuf reply into a UserInfo for
 * the callback. The URL parameters are built in order: location info, then the feed session from
 * SessionManager when the params lack one, then whatever the SignInParams add. The request does
 * not require a session, sets its retry count to 1 and sets mUseCustomVersion. It also opts out of
 * session-expired handling.
 */
package com.heytap.iflow.business.login.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.iflow.business.login.SessionManager;
import com.heytap.iflow.business.login.been.UserInfo;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.network.pb.ResultInfo;
import com.heytap.iflow.network.BaseBusiness;
import com.heytap.iflow.network.serverconfig.PlatformServer;
import com.heytap.iflow.platform.proto.PbUserinfo;

public class IFlowSignInHelp extends BaseBusiness<UserInfo> {
    public static final String TAG = "IFlowSignInHelp";

    private static final String VERSION = "version";

    private final SignInParams mParams;

    static {
        checkPkg();
    }

    public IFlowSignInHelp(Context context, SignInParams params, IResultCallback<UserInfo> callback) {
        super(context, callback);
        setNeedSession(false);
        setRetryTimes(1);

        mParams = params;
        mUseCustomVersion = true;
    }

    @Override
    protected String getRequestUrl() {
        return PlatformServer.getIflowUserAvatarHost();
    }

    @Override
    protected void onBuildUrlParams(UrlBuilder builder) {
        mLocManager.joinLocationInfo(builder);

        // Update feed session before request
        String feedSession = SessionManager.getInstance(mContext).getFeedsSession();

        // Takes the feed session from SessionManager only when the manager has one and the params
        // do not. A value the caller set is therefore never overwritten. Because this changes
        // mParams, the value stays in place for later builds of the same params.
        if (!TextUtils.isEmpty(feedSession) && TextUtils.isEmpty(mParams.getFeedSession())) {
            mParams.setFeedSession(feedSession);
        }

        // Runs last, so the params add their keys after the location info and the feed session.
        mParams.onBuildParams(builder);
    }

    @Override
    protected boolean shouldProcessSessionExpiredEvent() {
        return false;
    }

    @Override
    public UserInfo onParseData(byte[] data) throws InvalidProtocolBufferException {
        PbUserinfo.UserInfo object = PbUserinfo.UserInfo.parseFrom(data);
        // Malformed bytes throw InvalidProtocolBufferException to the caller instead of returning
        // null.
        return object != null ? UserInfo.parse(object) : null;
    }

    @Override
    protected ResultInfo processEmptyData() {
        // Supplies a ResultInfo with code ERROR_SOCKET_TIMEOUT and message SOCKET_TIMEOUT. Callers
        // therefore see this case the same way as a socket timeout.
        ResultInfo info = new ResultInfo();
        info.ret = ResultInfo.ERROR_SOCKET_TIMEOUT;
        info.msg = "SOCKET_TIMEOUT";
        return info;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . I F l o w S i g n I n H e l p "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
