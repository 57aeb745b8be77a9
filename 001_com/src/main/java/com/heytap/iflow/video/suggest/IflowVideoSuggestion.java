/*
 * Requests related-video recommendations from the server and parses the protobuf reply into a
 * FeedsList. The base business class drives the request: it calls getRequestUrl and
 * onBuildUrlParams to form the URL, calls onParseData on the response body, and delivers results
 * through the callback given at construction. Params carries the query values, while the entry id
 * sent is always the related-video constant.
 */
package com.heytap.iflow.video.suggest;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.FeedsList;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.network.BaseBusiness;
import com.heytap.iflow.server.IflowServer;

public class IflowVideoSuggestion extends BaseBusiness<FeedsList> {

    static {
        checkPkg();
    }

    /**
     * Plain holder of the query values read in onBuildUrlParams; a history flag of 0 leaves that
     * parameter out.
     */
    public static final class Params {
        public String mSource;
        public String mFromId;
        public String mUniqueId;
        public String mStatId;
        public String mVideoName;
        public int mHistoryFlag = 0;

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s u g g e s t . I f l o w V i d e o S u g g e s t i o n $ P a r a m s ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    private static final String ENTER_ID_RELATED_VIDEO = "3";
    private static final String KEY_FROM_ID = "fromId";
    private static final String KEY_STAT_ID = "statisticsid";
    private static final String KEY_UNIQUE_ID = "docid";
    private static final String KEY_VIDEO_NAME = "videoName";
    private static final String KEY_ENTER_ID = "enterId";
    private static final String KEY_HISTORY_FLAG = "historyFlag";

    private final Params mParams;

    public IflowVideoSuggestion(Context context, Params params, IResultCallback<FeedsList> callback) {
        super(context, callback);
        mParams = params;
        // Passes the source on to the base class as soon as the request object is built.
        setExpiredSessionSource(params.mSource);
    }

    @Override
    protected String getRequestUrl() {
        return IflowServer.getRecVideoUrl();
    }

    @Override
    protected void onBuildUrlParams(UrlBuilder builder) {
        // Base parameters and location info go in first, then this request's own values.
        super.onBuildUrlParams(builder);
        mLocManager.joinLocationInfo(builder);
        final Params params = mParams;
        builder.addParam("source", params.mSource);

        // fromId is sent only when non-empty; docid, statisticsid and videoName are added as
        // given, whatever their values.
        if (!TextUtils.isEmpty(params.mFromId)) {
            builder.addParam(KEY_FROM_ID, params.mFromId);
        }

        builder.addParam(KEY_UNIQUE_ID, params.mUniqueId);
        builder.addParam(KEY_STAT_ID, params.mStatId);
        builder.addParam(KEY_VIDEO_NAME, params.mVideoName);
        // enterId is always "3" for this request.
        builder.addParam(KEY_ENTER_ID, ENTER_ID_RELATED_VIDEO);
        // Example: the default 0 leaves historyFlag off the URL, while 1 sends it with the value
        // 1.
        if (params.mHistoryFlag != 0) {
            builder.addParam(KEY_HISTORY_FLAG, params.mHistoryFlag);
        }
    }

    @Override
    public FeedsList onParseData(byte[] response) throws InvalidProtocolBufferException {
        // parseFrom throws InvalidProtocolBufferException on a malformed body, and this method
        // passes it on; the null check below guards only the merge.
        PbFeedList.FeedsList corePackage = PbFeedList.FeedsList.parseFrom(response);
        FeedsList feedsList = null;
        if (corePackage != null) {
            feedsList = FeedsList.mergeFrom(corePackage);
        }
        return feedsList;
    }

    /**
     * Exits the process with status 0 if the class named by the string, spaces removed, cannot be
     * loaded.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s u g g e s t . I f l o w V i d e o S u g g e s t i o n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
