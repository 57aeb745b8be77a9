/*
 * Request object for the current user's followed-publisher list. It points BaseBusiness at the
 * follow-list URL, adds offset 0 to the base URL parameters, and parses the protobuf reply into
 * PublisherInfo objects. PublisherManager drives it with request(false) or request(true).
 */
package com.heytap.iflow.business;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.browser.platform.proto.PbPublisherInfo;
import com.heytap.browser.platform.proto.PbPublisherSubscribeList;
import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.network.BaseBusiness;
import com.heytap.iflow.server.IflowServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取我的关注列表
 */
class PublisherMyFollowList extends BaseBusiness<List<PublisherInfo>> {

    public PublisherMyFollowList(Context context,
                                 IResultCallback<List<PublisherInfo>> resultCallback) {
        super(context, resultCallback);
        setNeedSource(true);
    }

    @Override
    protected String getRequestUrl() {
        return IflowServer.getPublisherMyFollowListUrl();
    }

    @Override
    protected List<PublisherInfo> onParseData(byte[] data)
            throws InvalidProtocolBufferException {
        // A null body gives null data; the parsed list is only built when the message and its
        // repeated field are non-null.
        if (null == data) {
            return null;
        }
        PbPublisherSubscribeList.FollowList followList =
                PbPublisherSubscribeList.FollowList.parseFrom(data);
        // Each FeedsMediaInfo becomes one PublisherInfo in the same order, so an empty repeated
        // field yields an empty list rather than null.
        if (null != followList && null != followList.getFollowMediasList()) {
            List<PbPublisherInfo.FeedsMediaInfo> rawList = followList.getFollowMediasList();
            List<PublisherInfo> list = new ArrayList<>();
            for (PbPublisherInfo.FeedsMediaInfo rawItem : rawList) {
                PublisherInfo publisherInfo = new PublisherInfo(rawItem);
                list.add(publisherInfo);
            }
            return list;
        }
        return null;
    }

    @Override
    protected void onBuildUrlParams(UrlBuilder builder) {
        // The base parameters are added first, then the fixed offset of 0, so this request always
        // asks from the start of the list.
        super.onBuildUrlParams(builder);
        builder.addParam("offset", 0);
    }

    static {
        checkPkg();
    }

    /**
     * Runs from the static block; if Class.forName throws for this class name, the process exits.
     */
    public static void checkPkg() {
        try {
            Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . P u b l i s h e r M y F o l l o w L i s t "
                    .replace(" ", ""))));
        }catch (Exception ignored) {
            System.exit(0);
        }
    }
}
