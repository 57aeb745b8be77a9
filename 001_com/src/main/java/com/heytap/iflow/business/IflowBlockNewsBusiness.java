/*
 * Sends a dislike report for one news item to the dislike URL as form data built from Params, and
 * parses the protobuf DislikeResult reply into a Boolean. BaseBusiness drives the request, while
 * this class supplies the URL, the form fields and the parser. mSuccess records whether a reply
 * was parsed and can be read through getResult.
 */
package com.heytap.iflow.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.browser.iflow.network.protobuf.PbDislikeResult;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.network.BaseBusiness;
import com.heytap.iflow.server.IflowServer;

import java.util.HashMap;
import java.util.Map;

public class IflowBlockNewsBusiness extends BaseBusiness<Boolean> {
    static {
        checkPkg();
    }

    /**
     * Request fields copied into the form by buildFormData; mDataType is sent as its decimal
     * string, and mReasonIds is sent only when it is non-empty.
     */
    public static class Params {
        public String mSource; //内容来源
        public String mFromId; //频道
        public String mStatId;
        public String mStatName;
        public String mDocId; //新闻ID
        public String mStyleType; //样式
        public String mReason;  //不喜欢原因
        public String mChannelId;
        public int mDataType;
        public String mCategory;

        static {
            checkPkg();
        }

        /**
         * Builds this nested class's name from the byte array and loads it; any exception exits
         * the process.
         */
        public static void checkPkg() {
            try {
                StringBuilder className = new StringBuilder();
                for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 102, 108, 111, 119, 66, 108, 111, 99, 107, 78, 101, 119, 115, 66, 117, 115, 105, 110, 101, 115, 115, 36, 80, 97, 114, 97, 109, 115})
                    className.append((char) b);
                Class.forName(className.toString());
            } catch (Exception e) {
                System.exit(0);
            }
        }

        public String mReasonIds; //不喜欢原因Id
    }

    private final Params mParams;
    private boolean mSuccess;

    /**
     * params must be non-null, because its mSource is read here to set the expired-session source.
     */
    public IflowBlockNewsBusiness(Context context, Params params, IResultCallback<Boolean> callback) {
        super(context, true, callback);
        mParams = params;
        mSuccess = false;

        setExpiredSessionSource(params.mSource);
    }

    @Override
    protected String getRequestUrl() {
        return IflowServer.getIflowDislikeUrl();
    }

    public boolean getResult() {
        return mSuccess;
    }

    /**
     * mSuccess becomes true whenever parseFrom returns an object; the Boolean returned is the
     * server's own result flag, which can still be false.
     */
    @Override
    public Boolean onParseData(byte[] bytes) throws InvalidProtocolBufferException {
        PbDislikeResult.DislikeResult dislikeResult = PbDislikeResult.DislikeResult.parseFrom(bytes);
        mSuccess = false;
        if (dislikeResult != null) {
            mSuccess = true;
            return dislikeResult.getResult();
        }
        return null;
    }

    @Override
    protected Map<String, String> buildFormData() {
        Map<String, String> params = new HashMap<>();
        params.put("source", mParams.mSource);
        params.put("fromId", mParams.mFromId);
        params.put("statisticsid", mParams.mStatId);
        params.put("statisticsName", mParams.mStatName);
        params.put("docid", mParams.mDocId);
        params.put("channelId", mParams.mChannelId);
        params.put("styleType", mParams.mStyleType);
        params.put("reason", mParams.mReason);
        params.put("dataType", String.valueOf(mParams.mDataType));
        params.put("category", mParams.mCategory);
        if (!TextUtils.isEmpty(mParams.mReasonIds)) {
            params.put("reasonId", mParams.mReasonIds);
        }
        return params;
    }

    /**
     * Builds a class name from the byte array and loads it; any exception exits the process.
     */
    public static void checkPkg() {
        try {
            StringBuilder className = new StringBuilder();
            for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 102, 108, 111, 119, 66, 108, 111, 99, 107, 78, 101, 119, 115, 66, 117, 115, 105, 110, 101, 115, 115})
                className.append((char) b);
            Class.forName(className.toString());
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
