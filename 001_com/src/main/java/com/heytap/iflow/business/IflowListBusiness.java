/*
 * Requests one page of feed items from the iflow list URL and parses the body as a
 * PbFeedList.FeedsList protobuf. The IflowListReqInfo supplies every query parameter through
 * doBuild, after the base and location parameters. It also supplies the source that the
 * constructor registers for expired sessions. An empty body is reported as ERROR_SOCKET_TIMEOUT,
 * and shouldRetryForResultInfo answers false for that code.
 */
package com.heytap.iflow.business;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.NetRequest;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.network.pb.ResultInfo;
import com.heytap.iflow.network.BaseBusiness;
import com.heytap.iflow.server.IflowServer;

public class IflowListBusiness extends BaseBusiness<PbFeedList.FeedsList> {
    private static final String TAG = "IflowListBusiness";
    private final IflowListReqInfo mRequestInfo;

    static {
        checkPkg();
    }

    public IflowListBusiness(Context context, IflowListReqInfo requestInfo,
                             IResultCallback<PbFeedList.FeedsList> callback) {
        super(context, callback);
        mRequestInfo = requestInfo;
        // Turns on source handling and registers the request's mSource as the expired-session
        // source, so requestInfo must not be null.
        setNeedSource(true);
        setExpiredSessionSource(requestInfo.mSource);
    }

    @Override
    protected String getRequestUrl() {
        return IflowServer.getIflowListUrl();
    }

    @Override
    public PbFeedList.FeedsList onParseData(byte[] data) throws InvalidProtocolBufferException {
        return PbFeedList.FeedsList.parseFrom(data);
    }


    @Override
    protected void onRequestStart() {
        super.onRequestStart();
    }


    @Override
    protected void onRequestStop() {
        super.onRequestStop();
    }

    @Override
    protected void onBuildUrlParams(UrlBuilder builder) {
        super.onBuildUrlParams(builder);
        mLocManager.joinLocationInfo(builder);
        mRequestInfo.doBuild(builder);
    }

    @Override
    protected boolean shouldRetryForResultInfo(ResultInfo errorMsg) {
        if (errorMsg != null) {
            // Socket timeouts are never retried; every other result falls back to the base policy.
            if (errorMsg.ret == ResultInfo.ERROR_SOCKET_TIMEOUT) {
                return false;
            }
        }
        return super.shouldRetryForResultInfo(errorMsg);
    }

    @Override
    protected ResultInfo processEmptyData() {
        ResultInfo info = new ResultInfo();
        // The same timeout code that shouldRetryForResultInfo excludes from retries.
        info.ret = ResultInfo.ERROR_SOCKET_TIMEOUT;
        info.msg = "SOCKET_TIMEOUT";
        return info;
    }

    @Override
    protected NetRequest.LaunchType withLaunchType() {
        return NetRequest.LaunchType.NONE;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . I f l o w L i s t B u s i n e s s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
