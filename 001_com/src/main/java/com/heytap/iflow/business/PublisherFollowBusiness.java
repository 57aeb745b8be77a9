/*
 * Sends a follow or unfollow request for one publisher and turns the reply into a Boolean status.
 * The overrides supply the request URL, add the operation and mediaNo parameters on top of the
 * base ones, and parse the response bytes into the server's status flag, which is this business's
 * result type.
 */
package com.heytap.iflow.business;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.browser.platform.proto.PbPublisherSubscribe;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.network.BaseBusiness;
import com.heytap.iflow.server.IflowServer;

/**
 * 关注/取消关注作者
 */
public class PublisherFollowBusiness extends BaseBusiness<Boolean> {

    /**
     * Boxed from the constructor's primitive boolean, so it is never null.
     */
    private final Boolean subscribe;
    private final String publisherId;

    static {
        // Runs the class lookup check when the class is initialized; a failure ends the process.
        checkPkg();
    }

    public PublisherFollowBusiness(Context context,boolean subscribe, String publisherId, IResultCallback<Boolean> callback) {
        super(context, callback);
        this.subscribe = subscribe;
        this.publisherId = publisherId;
        // Marks the request as needing source information, like the other publisher requests here.
        setNeedSource(true);
    }

    @Override
    protected String getRequestUrl() {
        return IflowServer.getPublisherFollowUrl();
    }

    @Override
    protected void onBuildUrlParams(UrlBuilder builder) {
        super.onBuildUrlParams(builder);
        // The flag selects the operation value: follow when true, unfollow when false.
        builder.addParam("operation", subscribe ? "follow" : "unfollow");
        builder.addParam("mediaNo", publisherId);
    }

    @Override
    protected Boolean onParseData(byte[] data) throws InvalidProtocolBufferException {
        // Null data yields false, not an error; bytes that fail to parse throw
        // InvalidProtocolBufferException.
        if (data == null) {
            return false;
        }
        PbPublisherSubscribe.FeedsMediaFollow info = PbPublisherSubscribe.FeedsMediaFollow.parseFrom(data);
        return info.getStatus();
    }

    /**
     * Exits the process with status 0 if loading the class named by the space-stripped literal
     * throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . P u b l i s h e r F o l l o w B u s i n e s s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
