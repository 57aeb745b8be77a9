/*
 * Reports a user's dislike of a feed item or guide card to the server through
 * IflowBlockNewsBusiness, and deletes the feed from the local database when the server answers
 * true. A lazily created singleton holds resources and DAOs taken from the global context. The
 * docId overload looks up the item and calls the Feed overload, which builds Params, sends the
 * request and turns the callback's contents into a FeedsResponse.
 */
package com.heytap.iflow.business;

import android.content.res.Resources;

import com.heytap.iflow.FeedsResponse;
import com.heytap.iflow.bean.Article;
import com.heytap.iflow.bean.Channel;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.GuideCard;
import com.heytap.iflow.bean.ReasonObj;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.dao.FeedDao;
import com.heytap.iflow.dao.GuideCardDao;
import com.heytap.iflow.database.IflowDataBase;
import com.heytap.iflow.network.DefaultResultCallback;

public class IflowBlockNewsManager {
    private static final String TAG = "IflowBlockNewsManager";
    private static IflowBlockNewsManager instance;

    static {
        checkPkg();
    }

    /**
     * Params of the most recent request, overwritten by each call on the shared instance.
     */
    private IflowBlockNewsBusiness.Params mParams;
    /**
     * Initialised when the instance is created, so GlobalContext must hold a context before
     * getInstance is first called.
     */
    private Resources mRes = GlobalContext.getContext().getResources();
    private FeedDao mFeedDao = IflowDataBase.getInstance(GlobalContext.getContext()).feedDao();
    private GuideCardDao mGuideCardDao = IflowDataBase.getInstance(GlobalContext.getContext()).guideCardDao();

    private IflowBlockNewsManager() {
    }

    /**
     * Creates the manager on the first call; the second null check inside the lock stops two
     * threads that race here from both creating one.
     */
    public static IflowBlockNewsManager getInstance() {
        if (instance == null) {
            synchronized (IflowBlockNewsManager.class) {
                if (instance == null) {
                    instance = new IflowBlockNewsManager();
                }
            }
        }
        return instance;
    }


    /**
     * With guide true it looks the card up by channel.fromId and docId and throws
     * IllegalArgumentException if none is stored; otherwise it looks up a Feed. Both branches pass
     * a null reason, so the Feed overload returns its code-10002 no-reason response, and a missing
     * Feed does not throw.
     */
    public FeedsResponse<Boolean> disLike(String docId, Channel channel, boolean guide) {
        FeedsResponse<Boolean> response;
        if (guide) {
            GuideCard guideCard = mGuideCardDao.getGuideCard(channel.fromId, docId);
            if (guideCard == null) {
                throw new IllegalArgumentException("guideCard cannot not found");
            }
            response = disLike(guideCard.getFeed(), null);
        } else {
            Feed feed = mFeedDao.getFeed(channel.fromId, docId);
            response = disLike(feed, null);
        }
        return response;
    }

    /**
     * The checks run in order: a null reason returns code 10002 with data false and sends nothing,
     * then a null feed or a null article throws. Only after these does it build params and send
     * the request.
     */
    public FeedsResponse<Boolean> disLike(Feed feed, ReasonObj reasonObj) {
        FeedsResponse<Boolean> response = new FeedsResponse<>();
        if (reasonObj == null) {
            Log.w(TAG, "disLike for no reason..");
            response.setCode(10002);
            response.setMsg("dislike for no reason..");
            response.setData(false);
            return response;
        }
        if (feed == null) {
            throw new IllegalArgumentException("feed cannot be  null");
        }
        Article article = feed.getArticle();
        if (article == null) {
            throw new IllegalArgumentException("article cannot be null");
        }
        mParams = buildParams(feed, reasonObj);
        DefaultResultCallback<Boolean> callback = request(mParams);
        ResultMsg message = callback.mMessage;
        if (message != null && message.isSuccess()) {
            response.setData(callback.mData);
            response.setMsg(message.msg);
            response.setCode(message.errorCode);
            // 返回 true 才表示删除成功
            if (callback.mData) {
                deleteFeed(feed);
            }
        } else if (message != null) {
            Log.w(TAG, "disLike error,errorCode=%d,errorMSg=%s", message.errorCode, message.msg);
            response.setMsg(message.msg);
            response.setCode(message.errorCode);
        } else {
            // Without a message the reason is unknown, so a localised generic error text and code
            // -1 are returned.
            response.setMsg(mRes.getString(com.heytap.iflow.lib.R.string.unknown_error));
            response.setCode(-1);
            Log.w(TAG, "发生未知错误,msg=null");
        }
        return response;
    }

    /**
     * Also stores the new Params in mParams. For example, article.styleType 3 becomes mStyleType
     * "3".
     */
    private IflowBlockNewsBusiness.Params buildParams(Feed feed, ReasonObj reasonObj) {
        Article article = feed.getArticle();
        mParams = new IflowBlockNewsBusiness.Params();
        mParams.mChannelId = feed.getChannel();
        mParams.mDataType = article.contentType;
        mParams.mDocId = article.id;
        mParams.mFromId = feed.getFromId();
        mParams.mReason = reasonObj.name;
        mParams.mReasonIds = reasonObj.id;
        mParams.mSource = article.source;
        mParams.mStatId = article.statisticsid;
        mParams.mStatName = article.statisticsName;
        mParams.mCategory = feed.getCategoryAsString();
        mParams.mStyleType = String.valueOf(article.styleType);
        return mParams;
    }

    private void deleteFeed(Feed feed) {
        // The logged count is the number of rows removed, 0 when the feed was not in the table.
        int deleteCount = mFeedDao.delete(feed);
        Log.i(TAG, "feedDao.delete：%d", deleteCount);
    }

    /**
     * @param params 请求的参数
     */
    private DefaultResultCallback<Boolean> request(IflowBlockNewsBusiness.Params params) {
        // The caller reads this callback's message and data right after request(false) returns.
        DefaultResultCallback<Boolean> callback = new DefaultResultCallback<>();
        IflowBlockNewsBusiness loadingIflowDislike = new IflowBlockNewsBusiness(GlobalContext.getContext(), params, callback);
        loadingIflowDislike.request(false);
        return callback;
    }

    /**
     * Builds a class name from the byte array and loads it; any exception exits the process.
     */
    public static void checkPkg() {
        try {
            StringBuilder className = new StringBuilder();
            for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 102, 108, 111, 119, 66, 108, 111, 99, 107, 78, 101, 119, 115, 77, 97, 110, 97, 103, 101, 114})
                className.append((char) b);
            Class.forName(className.toString());
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
