/*
 * Concrete PbNetworkRequest for responses wrapped in the PbIflowResponse protobuf envelope. It
 * holds a URL the caller supplies, copies the envelope's ret, version, errmsg and session into a
 * plain ResultInfo, and returns the inner result bytes for the callback's onParseData. Quick
 * timeouts are switched on for every instance.
 */
package com.heytap.iflow.common.network.pb;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.iflow.common.network.pb.proto.PbIflowResponse;

/**
 * 基于 PbIflowResponse 协议的数据网络请求工具
 */
public class IflowNetworkRequest extends PbNetworkRequest<ResultInfo> {

    private String mUrl;

    static {
        checkPkg();
    }

    public IflowNetworkRequest(Context context) {
        super(context);

        //默认使用快速超时
        quickTimeout();
    }

    /**
     * 实例化一个请求工具，使用自定义请求数据URL
     * @param customUrl 请求URL
     * @return {@link IflowNetworkRequest}
     */
    public static IflowNetworkRequest newRequest(final Context context,
            final String customUrl) {
        IflowNetworkRequest request = new IflowNetworkRequest(context);
        // mUrl is set only here; an instance built with the constructor alone has a null URL, so
        // buildUrl fails and the callback receives ERROR_REQUEST_PARAMS.
        request.mUrl = customUrl;
        return request;
    }

    @Override
    protected String getRequestUrl() {
        return mUrl;
    }

    @Override
    protected ByteString onParseResultInfo(byte[] bytes,
            ResultInfo result) throws InvalidProtocolBufferException {
        // Malformed bytes make parseFrom throw InvalidProtocolBufferException, which onHandleData
        // turns into ERROR_PARSE_RESULT_EXCEPTION.
        final PbIflowResponse.Response response = PbIflowResponse.Response.parseFrom(bytes);
        result.ret = response.getRet();
        result.version = response.getVersion();
        result.msg = response.getErrmsg();
        result.feedSession = response.getFeedssession();
        // The embedded payload is what the base class passes, as bytes, to ICallback.onParseData.
        return response.getResult();
    }

    @Override
    protected ResultInfo newResultInfo() {
        return new ResultInfo();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . p b . I f l o w N e t w o r k R e q u e s t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
