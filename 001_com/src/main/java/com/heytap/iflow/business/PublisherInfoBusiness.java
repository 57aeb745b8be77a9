/*
 * Fetches one publisher's profile by mediaNo and wraps the protobuf reply in a PublisherInfo. The
 * URL comes from IflowServer, the base parameters are extended with the publisher id, and parse
 * failures surface as InvalidProtocolBufferException.
 */
package com.heytap.iflow.business;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.browser.platform.proto.PbPublisherInfo;
import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.network.BaseBusiness;
import com.heytap.iflow.server.IflowServer;

/**
 * 作者信息
 */
public class PublisherInfoBusiness extends BaseBusiness<PublisherInfo> {
    private static final String TAG="IflowPublisherInfoBusiness";

    private final String publisherId;

    static {
        // Runs the class lookup check at class initialization; a failure ends the process.
        checkPkg();
    }

    public PublisherInfoBusiness(Context context,String publisherId, IResultCallback<PublisherInfo> callback) {
        super(context, callback);
        this.publisherId = publisherId;
        setNeedSource(true);
    }

    @Override
    protected String getRequestUrl() {
        return IflowServer.getPublisherInfoUrl();
    }

    @Override
    public PublisherInfo onParseData(byte[] data) throws InvalidProtocolBufferException {
        // Bytes that are not a valid message throw InvalidProtocolBufferException to the caller
        // instead of returning null.
        PbPublisherInfo.FeedsMediaInfo info = PbPublisherInfo.FeedsMediaInfo.parseFrom(data);
        PublisherInfo publisherInfo=null;
        // The result stays null only when parsing produced no message object.
        if(null!=info){
            publisherInfo=new PublisherInfo(info);
        }
        return publisherInfo;
    }

    @Override
    protected void onBuildUrlParams(UrlBuilder builder) {
        super.onBuildUrlParams(builder);
        // The publisher id is the only parameter added to the base set.
        builder.addParam("mediaNo", publisherId);
    }

    /**
     * Exits the process with status 0 if loading the class named by the space-stripped literal
     * throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . P u b l i s h e r I n f o B u s i n e s s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
