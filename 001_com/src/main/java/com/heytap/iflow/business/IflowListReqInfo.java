/*
 * A mutable set of parameters for one feed list request. The static factories fill it from a
 * Channel for load-more or pull-to-refresh. doBuild writes it as URL parameters, and
 * generateCacheKey turns the fields that define a list position into a string key. The mFrom value
 * changes the request itself: FROM_RECOMMEND_CARD forces a count of 4 and a refresh value of 2.
 */
package com.heytap.iflow.business;

import android.text.TextUtils;

import com.heytap.iflow.bean.Channel;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.util.StringUtils;

public class IflowListReqInfo {
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_RECOMMEND_CARD = 1;
    public static final int FROM_SMALL_VIDEO = 2;
    private static final int ENTER_ID_NEWS = 1;
    /**
     * The count sent instead of mCount when the request comes from the recommend card.
     */
    private static final int REC_REFRESH_COUNT = 4;
    public String mSearchJson;
    public String mTransparent;
    public String mMockName;
    public boolean mIsOffline;

    public String mChannel;
    public int mCount;


    public int mPage;
    public long mTimeline;
    public int mOffset;

    public String mFromId;

    public String mParFromId;
    public String mType;
    public long mTopTime;
    public long mBottomTime;
    public int  mEnterId;
    public boolean mAutoRefresh;
    public boolean mIsHomePage;

    public boolean mIsSubChannel;
    //total pull-down-refresh times after entering into app.
    public int mRefreshTimes;
    //total pull-down-refresh times after entering into sub channel.
    public int mSubRefreshTimes;
    /**
     * Sent only when greater than zero.
     */
    public int mPromptRefreshCount;


    private int mFrom;
    public String mSource;
    public boolean mIsMockDataAllowed;

    static {
        checkPkg();
    }

    /**
     * Starts at page 1 with zero timeline, offset and times, enter id ENTER_ID_NEWS, FROM_DEFAULT,
     * and every flag false.
     */
    public IflowListReqInfo(String channel, int count) {
        mPage = 1;
        mTimeline = 0;
        mOffset = 0;
        mFromId = null;
        mAutoRefresh = false;
        mFrom = FROM_DEFAULT;
        mIsHomePage = false;
        mIsSubChannel = false;
        mIsOffline = false;
        mChannel = channel;
        mCount = count;
        mEnterId = ENTER_ID_NEWS;
        mPromptRefreshCount = 0;
        mSubRefreshTimes = 0;
        mIsMockDataAllowed = false;
    }

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public boolean isFromRecommendCard() {
        return mFrom == FROM_RECOMMEND_CARD;
    }

    /**
     * Load-more: the caller's page, offset and bottomTime are used, and mTopTime stays 0.
     */
    public static IflowListReqInfo buildMoreReqInfo(
            Channel channel, int count, int page, int offset,
            long bottomTime, String transparent, long timeline) {
        IflowListReqInfo req = new IflowListReqInfo(channel.channel, count);
        req.mType = channel.type;
        req.mFromId = channel.fromId;

        req.mPage = page;
        req.mTimeline = timeline;
        req.mOffset = offset;

        req.mBottomTime = bottomTime;
        req.mTransparent = transparent;
        req.mSource = channel.source;
        return req;
    }

    /**
     * Pull-to-refresh: always page 1 and offset 0 with the caller's topTime, and mBottomTime stays
     * 0.
     */
    public static IflowListReqInfo buildRefreshReqInfo(
            Channel channel, int count, long topTime, String transparent,
            long timeline) {
        IflowListReqInfo req = new IflowListReqInfo(channel.channel, count);

        req.mType = channel.type;
        req.mFromId = channel.fromId;
        req.mPage = 1;
        req.mTimeline = timeline;
        req.mOffset = 0;

        req.mTopTime = topTime;
        req.mTransparent = transparent;
        req.mSource = channel.source;
        return req;
    }

    public void doBuild(UrlBuilder builder) {
        // A null channel is sent as an empty value instead of being omitted.
        builder.addParam("channel", mChannel == null ? "" : mChannel);
        builder.addParam("count", isFromRecommendCard() ? REC_REFRESH_COUNT : mCount);
        builder.addParam("page", mPage);
        builder.addParam("timeline", mTimeline);
        builder.addParam("offset", mOffset);
        builder.addParam("toptime", mTopTime);
        builder.addParam("bottomtime", mBottomTime);
        // Recommend card gives 2 even when mAutoRefresh is set; otherwise auto refresh gives 0 and
        // a manual refresh gives 1.
        int refresh = 1;
        if (isFromRecommendCard()) {
            refresh = 2;
        } else if (mAutoRefresh) {
            refresh = 0;
        }
        builder.addParam("refresh", refresh);
        builder.addParam("isHomePage", mIsHomePage ? 1 : 0);

        if (StringUtils.isNonEmpty(mFromId)) {
            builder.addParam("fromId", mFromId);
        }

        if(StringUtils.isNonEmpty(mType)){
            builder.addParam("type", mType);
        }

        if(StringUtils.isNonEmpty(mParFromId)){
            builder.addParam("parFromId", mParFromId);
        }

        builder.addParam("enterId", mEnterId);

        builder.addParam("refreshTimes", mRefreshTimes);
        builder.addParam("subRefreshTimes", mSubRefreshTimes);
        if (mPromptRefreshCount > 0) {
            builder.addParam("promptRefreshCount", mPromptRefreshCount);
        }
        builder.addParam("isSubChannel", mIsSubChannel ? 1: 0);
        if (mIsOffline) {
            builder.addParam("offline", 1);
        }
        // Added unconditionally, unlike the other optional strings, so a null mTransparent is
        // passed to addParam as is.
        builder.addParam("transparent", mTransparent);
        if (!TextUtils.isEmpty(mSearchJson)) {
            builder.addParam("searchInfo", mSearchJson);
        }
    }

    /**
     * Only channel, paging, times, fromId, type and source go into the key, so requests that
     * differ only in count, refresh mode or transparent share a key. With channel "a" and
     * constructor defaults the key is
     * "mChannel=a&mPage=1&mTimeline=0&mOffset=0&mFromId=null&mType=null&mTopTime=0&mBottomTime=0&mSource=null".
     */
    public String generateCacheKey() {
        StringBuilder sb = new StringBuilder();
        sb.append("mChannel=").append(mChannel);
        sb.append("&mPage=").append(mPage);
        sb.append("&mTimeline=").append(mTimeline);
        sb.append("&mOffset=").append(mOffset);
        sb.append("&mFromId=").append(mFromId);
        sb.append("&mType=").append(mType);
        sb.append("&mTopTime=").append(mTopTime);
        sb.append("&mBottomTime=").append(mBottomTime);
        sb.append("&mSource=").append(mSource);
        return sb.toString();
    }

    public static void checkPkg() {
        try {
            // Loads this class by its fully qualified name after the spaces are stripped; any
            // exception ends the process with exit status 0.
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . I f l o w L i s t R e q I n f o "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
