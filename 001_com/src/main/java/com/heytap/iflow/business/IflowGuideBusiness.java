/*
 * Requests the guide list from the guide server URL and parses the body as a PbGuideList.GuideList
 * protobuf. The query string is built in three layers: the base parameters, location information
 * from mLocManager, and then the fields of the RequestInfo supplied by the caller. A null body is
 * logged and yields null, and malformed bytes throw InvalidProtocolBufferException out of
 * onParseData.
 */
package com.heytap.iflow.business;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.browser.platform.proto.PbGuideList;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.network.BaseBusiness;
import com.heytap.iflow.server.IflowServer;

public class IflowGuideBusiness extends BaseBusiness<PbGuideList.GuideList> {
    public static final String TAG = "IflowGuideBusiness";
    private RequestInfo requestInfo;

    static {
        checkPkg();
    }

    /**
     * Caller-filled optional query fields; doBuild sends only the non-null ones, so an empty
     * string is still sent while null omits the parameter.
     */
    public static class RequestInfo {
        public String channel;
        public String fromId;
        public String type;
        public String guide_transparent;
        public String feeds_transparent;

        static {
            checkPkg();
        }

        void doBuild(UrlBuilder builder) {
            if (channel != null) {
                builder.addParam("channel", channel);
            }
            if (fromId != null) {
                builder.addParam("fromId", fromId);
            }
            if (type != null) {
                builder.addParam("type", type);
            }
            if (guide_transparent != null) {
                builder.addParam("guide_transparent", guide_transparent);
            }
            if (feeds_transparent != null) {
                builder.addParam("feeds_transparent", feeds_transparent);
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . I f l o w G u i d e B u s i n e s s $ R e q u e s t I n f o "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * requestInfo must not be null, because onBuildUrlParams calls doBuild on it without a check.
     */
    public IflowGuideBusiness(Context context, RequestInfo requestInfo, IResultCallback<PbGuideList.GuideList> callback) {
        super(context, callback);
        this.requestInfo = requestInfo;
    }

    @Override
    protected String getRequestUrl() {
        return IflowServer.getGuideServerUrl();
    }

    @Override
    protected void onBuildUrlParams(UrlBuilder builder) {
        super.onBuildUrlParams(builder);
        // Location parameters are added before the request fields.
        mLocManager.joinLocationInfo(builder);
        requestInfo.doBuild(builder);
    }

    @Override
    protected PbGuideList.GuideList onParseData(byte[] data) throws InvalidProtocolBufferException {
        if (data == null) {
            Log.w(TAG, "onParseData error because of data=null");
            return null;
        }
        // Throws InvalidProtocolBufferException on malformed bytes; an empty array parses to the
        // default message.
        PbGuideList.GuideList result = PbGuideList.GuideList.parseFrom(data);
        if (result == null) {
            Log.w(TAG, "onParseData error ,the result of PbGuideList.GuideList.parseFrom is null");
        }
        return result;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . I f l o w G u i d e B u s i n e s s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
