/*
 * Requests a slice of one publisher's articles, bounded by start and end and limited to a type,
 * and turns each returned article into a Feed. The overrides supply the URL, add the publisher,
 * range and type parameters on top of the base ones, and parse the protobuf list into a List<Feed>
 * result. interestId is sent only for the video type, and null data yields a null list.
 */
package com.heytap.iflow.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.network.BaseBusiness;
import com.heytap.iflow.server.IflowServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 发文列表
 */
public class PublisherListBusiness extends BaseBusiness<List<Feed>> {
    /**
     * Sent only when type equals video.
     */
    private final String interestId;
    private final String publisherId;
    private final int start;
    private final int end;
    private final String type;

    /**
     * Values for type; only video also sends interestId.
     */
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_NEWS = "news";

    static {
        // Runs the class lookup check at class initialization; a failure ends the process.
        checkPkg();
    }

    public PublisherListBusiness(Context context,String interestId, String publisherId,int start,int end,String type, IResultCallback<List<Feed>> callback) {
        super(context, callback);
        this.interestId=interestId;
        this.publisherId = publisherId;
        this.start=start;
        this.end=end;
        this.type=type;
        setNeedSource(true);
    }

    @Override
    protected String getRequestUrl() {
        return IflowServer.getPublisherMediaListUrl();
    }

    @Override
    protected void onBuildUrlParams(UrlBuilder builder) {
        super.onBuildUrlParams(builder);
        // The same publisher id is sent under both mediaNo and fromId.
        builder.addParam("mediaNo", publisherId);
        builder.addParam("fromId", publisherId);
        // start and end pass through unchanged as the slice bounds.
        builder.addParam("start",start);
        builder.addParam("end",end);
        builder.addParam("type", type);
        // Compares with the literal, which has the same value as TYPE_VIDEO.
        if(TextUtils.equals("video",type)){
            builder.addParam("interestId",interestId);
        }
    }

    @Override
    protected List<Feed> onParseData(byte[] data) throws InvalidProtocolBufferException {
        // Null data gives a null list, while a reply with no articles gives an empty list.
        if(data==null){
            return null;
        }
        PbFeedList.FeedsList sourceFeedList=PbFeedList.FeedsList.parseFrom(data);
        if(sourceFeedList!=null){
            List<PbFeedList.Article> sourceArticleList=sourceFeedList.getArticlesList();
            List<Feed> dataList=new ArrayList<Feed>();
            // One Feed per article in the server's order, with no style or duplicate filtering.
            for(PbFeedList.Article article: sourceArticleList){
                Feed iFlowFeedData=new Feed(article);
                dataList.add(iFlowFeedData);
            }
            return dataList;
        }else{
            return null;
        }
    }

    /**
     * Exits the process with status 0 if loading the class named by the space-stripped literal
     * throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . P u b l i s h e r L i s t B u s i n e s s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
