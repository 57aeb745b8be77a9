/*
 * Sends a protobuf request to a URL given to newRequest, then parses the response bytes into a
 * PubResultInfo. The overridden hooks supply the URL, a fresh PubResultInfo and the parsing step.
 * Parsing copies ret and version, copies each optional field only when the response has it, and
 * clamps the request gap into a fixed range. It returns the embedded result bytes, or null when
 * the response has none.
 */
package com.heytap.iflow.common.network.pb;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.iflow.common.HttpUtil;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.network.pb.proto.PbPubResponse;

public final class PubNetworkRequest extends PbNetworkRequest<PubResultInfo> {

    /**
     * The bounds start as 2 hours, 5 minutes and 24 hours in milliseconds, and each passes through
     * HttpUtil.qDelta with the flag shown.
     */
    private static final long REQ_GAP_DEFAULT = HttpUtil.qDelta(2 * 60 * 60 * 1000, false);
    private static final long REQ_GAP_MIN = HttpUtil.qDelta(5 * 60 * 1000, false);
    private static final long REQ_GAP_MAX = HttpUtil.qDelta(24 * 60 * 60 * 1000, true);

    private String mUrl;

    /**
     * The constructor is private, so newRequest is the only way to get an instance, and every
     * instance has MD5 auto-compute switched on.
     */
    private PubNetworkRequest(Context context) {
        super(context);
        setAutoComputeMd5(true);
    }

    public static PubNetworkRequest newRequest(Context context, String url) {
        PubNetworkRequest request = new PubNetworkRequest(context);
        // The URL is stored without a null check, and getRequestUrl returns it unchanged.
        request.mUrl = url;
        return request;
    }

    /**
     * Returns the URL with a parameter f set to pb added by UrlBuilder.
     */
    public static String tailWithPb(String url) {
        return UrlBuilder.newBuilder(url).addParam("f", "pb").build();
    }

    /**
     * Zero is tested first, so a zero gap gets the default rather than the minimum, and negative
     * values fall to the minimum. For example, 60 seconds is 60000 ms, which is below REQ_GAP_MIN,
     * so it returns REQ_GAP_MIN.
     */
    private static long checkReqGapValid(long reqGap) {
        if (reqGap == 0) {
            return REQ_GAP_DEFAULT;
        } else if (reqGap < REQ_GAP_MIN) {
            return REQ_GAP_MIN;
        } else if (reqGap > REQ_GAP_MAX) {
            return REQ_GAP_MAX;
        }
        return reqGap;
    }

    @Override
    protected String getRequestUrl() {
        return mUrl;
    }

    @Override
    protected ByteString onParseResultInfo(byte[] responseData, PubResultInfo resultInfo)
            throws InvalidProtocolBufferException {
        // Malformed bytes make parseFrom throw InvalidProtocolBufferException, which propagates to
        // the caller and leaves resultInfo unchanged.
        PbPubResponse.Response response = PbPubResponse.Response.parseFrom(responseData);
        resultInfo.ret = response.getRet();
        resultInfo.version = response.getVersion();
        if (response.hasErrmsg()) {
            resultInfo.msg = response.getErrmsg();
        }
        if (response.hasFeedssession()) {
            resultInfo.feedSession = response.getFeedssession();
        }
        // When the response has no gap, reqGapMillis keeps its field default of 0.
        if (response.hasReqGap()) {
            // server sends the gap in seconds
            resultInfo.reqGapMillis = checkReqGapValid(response.getReqGap() * 1000);
        }
        if (response.hasTerminatedReason()) {
            resultInfo.terminatedReason = response.getTerminatedReason();
        }
        if (response.hasResult()) {
            return response.getResult();
        }
        return null;
    }

    @Override
    protected PubResultInfo newResultInfo() {
        return new PubResultInfo();
    }

    static {
        // Running checkPkg during class initialisation loads the class named by the string with
        // its spaces removed, and the process exits if loading throws.
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . p b . P u b N e t w o r k R e q u e s t ".replace(" ", ""));
        } catch (Exception e){
            System.exit(0);
        }
    }

}
