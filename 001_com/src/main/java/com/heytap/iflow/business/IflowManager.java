/*
 * Keeps one manager per channel and serves that channel's feed pages either from the local
 * database or from the network. getFeeds picks the path from lastDocId and forceLocal: local reads
 * page through feedDao, and network reads go through refreshFromNet or moreFeedsFromNet. Both
 * network paths run the same pipeline: read the saved ResponseItem meta, send the request, save
 * the new meta, clear old feeds or drop already stored ones, filter styles and reposition adverts
 * and attached items, then insert into the database. The three DAOs come from one database
 * instance in the constructor and are shared by every call on the manager.
 */
package com.heytap.iflow.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.browser.tools.util.AppUtils;
import com.heytap.iflow.FeedsList;
import com.heytap.iflow.FeedsResponse;
import com.heytap.iflow.bean.Channel;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.FeedsListRequest;
import com.heytap.iflow.bean.GuideCard;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.UrlUtils;
import com.heytap.iflow.constant.StyleConstant;
import com.heytap.iflow.dao.FeedDao;
import com.heytap.iflow.dao.GuideCardDao;
import com.heytap.iflow.dao.ResponseItemDao;
import com.heytap.iflow.database.IflowDataBase;
import com.heytap.iflow.model.Advert;
import com.heytap.iflow.network.DefaultResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * manage FeedDataList in One Channel
 */

public class IflowManager {
    private static final String TAG="IflowManager";
    /**
     * Registry of per-channel managers, keyed by Channel, so a lookup depends on Channel's equals
     * and hashCode.
     */
    private static final ConcurrentHashMap<Channel,IflowManager> MANAGER_MAP=new ConcurrentHashMap();
    private final Channel channel;



    /**
     * Number of feeds asked for per request and read per local page; dumpFeedsCount also uses it
     * as the count below which it logs.
     */
    private int pageSize=10;
    /**
     * Marker stored in the advert position map once a posId has an accepted advert; real list
     * indexes start at 0, so it never matches one.
     */
    private static final int FIND_AVAILABLE_ADVERT=-1;

    private final FeedDao feedDao;
    private final ResponseItemDao responseItemDao;
    private final GuideCardDao guideCardDao;

    static {
        // Runs when the class is initialized, before any manager exists; if the class lookup
        // fails, the process ends.
        checkPkg();
    }

    /**
     * Double-checked creation: the unlocked get serves the common case, and the second get under
     * the class lock keeps two threads from both building a manager for the same channel.
     */
    public static IflowManager getInstance(Channel channel){
        IflowManager manager=MANAGER_MAP.get(channel);
        if(manager==null){
            synchronized(IflowManager.class){
                manager=MANAGER_MAP.get(channel);
                if(manager==null){
                    manager=new IflowManager(channel);
                    MANAGER_MAP.put(channel,manager);
                }
            }
        }
        return manager;
    }

    /**
     * Private, so managers are made only through getInstance; all three DAOs come from the
     * database instance obtained with the global context.
     */
    private IflowManager(Channel channel){
        this.channel=channel;
        feedDao=IflowDataBase.getInstance(GlobalContext.getContext()).feedDao();
        responseItemDao=IflowDataBase.getInstance(GlobalContext.getContext()).responseItemDao();
        guideCardDao=IflowDataBase.getInstance(GlobalContext.getContext()).guideCardDao();
    }

    /**
     * Builds the list business with a fresh callback and starts it with request(false); callers
     * read mMessage and mData from the returned callback right away, and a null mMessage is
     * reported as an unknown error.
     */
    private DefaultResultCallback<PbFeedList.FeedsList> request(final IflowListReqInfo reqInfo){
        DefaultResultCallback<PbFeedList.FeedsList> defaultResultCallback=new DefaultResultCallback<>();
        IflowListBusiness business=new IflowListBusiness(GlobalContext.getContext(),reqInfo,defaultResultCallback);
        business.request(false);
        return defaultResultCallback;
    }

    /**
     * Refresh path: sends the newest stored publish time plus the saved timeline and transparent
     * token with the request. On success the returned feeds are cleaned and inserted, and the
     * response carries the server's code and msg plus the merged list, which may be null.
     */
    private FeedsResponse<FeedsList> refreshFromNet(FeedsListRequest listRequest){
        // get last meta info
        final long lastAccessTime=feedDao.getMaxPublishTime(channel.fromId)/1000L;
        // Defaults used when no meta has been saved for this channel yet, for example on the first
        // refresh.
        long timeLine=0L;
        int offset=0;
        String transparent=null;
        // Meta from the previous response, read here by channel.fromId.
        ResponseItem responseItem=responseItemDao.getResponseItem(channel.fromId);
        if(responseItem!=null){
            timeLine=responseItem.timeLine;
            offset=responseItem.offset;
            transparent=responseItem.transparent;
        }
        // request refresh from net
        IflowListReqInfo reqInfo=IflowListReqInfo.buildRefreshReqInfo(channel,pageSize,lastAccessTime,transparent,timeLine);
        // Copies counters and flags from the caller's request; the builder takes only channel,
        // page size, time and token.
        reqInfo.mSubRefreshTimes=listRequest.subRefreshTimes;
        reqInfo.mRefreshTimes=listRequest.refreshTimes;
        reqInfo.mIsHomePage=listRequest.isHomePage;
        reqInfo.mAutoRefresh=listRequest.isAuto;

        DefaultResultCallback<PbFeedList.FeedsList> defaultResultCallback=request(reqInfo);
        // build result
        FeedsResponse<FeedsList> listResponse=new FeedsResponse<FeedsList>();
        ResultMsg result=defaultResultCallback.mMessage;
        // Three outcomes: success fills data; a known failure keeps its code and msg with null
        // data; a missing message becomes code -1 with a generic error text.
        if(null!=result&&result.isSuccess()){
            // build business data
            FeedsList listData=FeedsList.mergeFrom(channel,defaultResultCallback.mData);
            if(listData!=null){
                // save response meta info
                ResponseItem item=listData.getResponseItem();
                // Tags the saved meta with the request's channel before storing it.
                item.channel=reqInfo.mChannel;
                responseItemDao.saveResonseItem(item);
                dumpFeedsCount(listData.getFeedList(),"refreshFromNet origin data");
                // repeat filter or clearOld
                if(listData.isClearOld()){
                    feedDao.clear(channel.fromId);
                }else{
                    filterRepeatedShow(listData.getFeedList());
                }
                // Order matters: duplicates are removed before handleFeedListDataFilter, so attach
                // indexes apply to the deduplicated list, and the insert comes last so only kept
                // feeds reach the database.
                dumpFeedsCount(listData.getFeedList(),"refreshFromNet repeated filter");
                // filter data
                handleFeedListDataFilter(listData.getFeedList());
                // insert db
                feedDao.insertFeedsWithoutConflict(listData.getFeedList());
                dumpFeedsCount(listData.getFeedList(),"refreshFromNet final");
            }
            // fill result
            listResponse.setMsg(result.msg);
            listResponse.setCode(result.errorCode);
            listResponse.setData(listData);
        }else if (null!=result){
            listResponse.setData(null);
            listResponse.setCode(result.errorCode);
            listResponse.setMsg(result.msg);
        }else{
            listResponse.setData(null);
            listResponse.setCode(-1);
            listResponse.setMsg("发生未知错误");
        }
        return listResponse;
    }

    /**
     * Load-more path: asks for feeds older than the oldest stored publish time and passes the
     * saved offset, timeline and token; the auto-refresh and home-page flags are always false
     * here. Results are handled as in refreshFromNet, except that the saved meta has clear set to
     * false before it is stored.
     */
    FeedsResponse<FeedsList> moreFeedsFromNet(FeedsListRequest listRequest){
        long minPublishTime=feedDao.getMinPublishTime(channel.fromId)/1000L;
        long timeLine=0L;
        int offset=0;
        String transparent=null;


        // On this path the meta is looked up by channel.channel.
        ResponseItem responseItem=responseItemDao.getResponseItem(channel.channel);
        if(responseItem!=null){
            timeLine=responseItem.timeLine;
            offset=responseItem.offset;
            transparent=responseItem.transparent;
        }

        // minPublishTime is the oldest stored publish time divided by 1000, so 1500000 becomes
        // 1500.
        IflowListReqInfo iflowListReqInfo=IflowListReqInfo.buildMoreReqInfo(channel,pageSize,0,offset,minPublishTime,transparent,timeLine);
        iflowListReqInfo.mSubRefreshTimes=listRequest.subRefreshTimes;
        iflowListReqInfo.mRefreshTimes=listRequest.refreshTimes;

        iflowListReqInfo.mAutoRefresh=false;
        iflowListReqInfo.mIsHomePage=false;

        DefaultResultCallback<PbFeedList.FeedsList> defaultResultCallback=request(iflowListReqInfo);
        // build result
        FeedsResponse<FeedsList> response=new FeedsResponse<FeedsList>();
        ResultMsg result=defaultResultCallback.mMessage;
        if(null!=result&&result.isSuccess()){
            // build business data
            FeedsList listData=FeedsList.mergeFrom(channel,defaultResultCallback.mData);
            if(listData!=null){
                // save meta info 存储
                ResponseItem responseCOI=listData.getResponseItem();
                responseCOI.channel=iflowListReqInfo.mChannel;
                // The stored meta always has clear=false on this path, whatever the server sent.
                responseCOI.clear=false;
                responseItemDao.saveResonseItem(responseCOI);
                dumpFeedsCount(listData.getFeedList(),responseCOI.offset+" moreFeedsFromNet origin data");
                // A clear-old reply empties the channel's stored feeds, so duplicate filtering is
                // skipped.
                if(listData.isClearOld()){
                    feedDao.clear(channel.fromId);
                }else{//filter repeated
                    filterRepeatedShow(listData.getFeedList());
                }
                dumpFeedsCount(listData.getFeedList(),responseCOI.offset+" moreFeedsFromNet repeated filter");
                // filter data
                handleFeedListDataFilter(listData.getFeedList());
                feedDao.insertFeedsWithoutConflict(listData.getFeedList());
                dumpFeedsCount(listData.getFeedList(),responseCOI.offset+" moreFeedsFromNet final");
            }
            // fill result
            response.setMsg(result.msg);
            response.setCode(result.errorCode);
            response.setData(listData);
        }else if(null!=result){
            response.setData(null);
            response.setCode(result.errorCode);
            response.setMsg(result.msg);
        }else{
            response.setData(null);
            response.setCode(-1);
            response.setMsg("发生未知错误");
        }
        return response;
    }

    /**
     * @param feedListReqInfo 请求信息，lastDocId 为上一次数据的id
     */
    public FeedsResponse<FeedsList> getFeeds(FeedsListRequest feedListReqInfo){
        // Dispatch: with lastDocId and forceLocal, the next page comes from the database before
        // that id; with lastDocId only, moreFeedsFromNet runs; with forceLocal only, the newest
        // stored page is read; with neither, refreshFromNet runs.
        Log.d(TAG,"getFeeds lastDocId=%s,forceLocal=%b",feedListReqInfo.lastDocId,feedListReqInfo.forceLocal);
        if(feedListReqInfo.lastDocId!=null){
            //【lastId非Null,forceLocal=true】本地获取更多数据
            if(feedListReqInfo.forceLocal){
                // Reads up to pageSize stored feeds before lastDocId; the local response reports
                // code 0 even when the list is empty or null.
                List<Feed> feeds=feedDao.getFeedBefore(channel.fromId,feedListReqInfo.lastDocId,pageSize);
                Log.d(TAG,"getFeed from db, Size:%d",feeds==null?0:feeds.size());
                FeedsResponse<FeedsList> response=new FeedsResponse<FeedsList>();
                response.setCode(0);
                response.setMsg("load feeds from local");
                response.setData(new FeedsList(false,feeds));
                return response;
            }else{
                Log.d(TAG,"forceLocal=false, moreFeedsFromNet");
                return moreFeedsFromNet(feedListReqInfo);
            }
        }else{
            //【lastId==null,forceLocal=true】从本地获取最新的一页数据
            if(feedListReqInfo.forceLocal){
                Log.d(TAG,"lastDocId=null,getFeeds from database pageSize=%d",pageSize);
                // Newest page of this channel's cache; unlike the branch above, no msg is set.
                List<Feed> feeds=feedDao.getFeeds(channel.fromId,pageSize);

                Log.d(TAG,"lastDocId =null,getFeeds from database feeds size=%d",feeds!=null?feeds.size():0);
                FeedsResponse<FeedsList> feedsResponse=new FeedsResponse<FeedsList>();
                feedsResponse.setCode(0);
                feedsResponse.setData(new FeedsList(false,feeds));
                return feedsResponse;
            }else{
                Log.d(TAG,"lastDocId=null and forceLocal=false, execute refreshFromNet");
                return refreshFromNet(feedListReqInfo);
            }
        }
    }

    /**
     * Removes, in place, feeds that are null, have an empty id, or have an id the database already
     * holds. Example: [A, B, null] with B stored gives [A]. The existence check is one batched
     * query over the collected ids; if it returns null, only the id-less entries are removed.
     */
    private void filterRepeatedShow(List<Feed> feedDataList) {
        if(feedDataList!=null&&!feedDataList.isEmpty()){
            Set<String> ids = new HashSet<>();
            for(Feed text:feedDataList){
                if (text != null && !TextUtils.isEmpty(text.getFeedId())) {
                    ids.add(text.getFeedId());
                }
            }
            Set<String> showedIds = feedDao.checkExists(ids);
            // An explicit iterator is used so entries can be removed while the list is walked.
            for (Iterator<Feed>_iterator = feedDataList.iterator(); _iterator.hasNext();) {
                Feed feedData = _iterator.next();
                if(feedData==null||TextUtils.isEmpty(feedData.getFeedId())){
                    _iterator.remove();
                }else{
                    if (showedIds != null && showedIds.contains(feedData.getFeedId())) {
                        _iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * True when a response meta row is stored under channel.channel.
     */
    public boolean hasLocalCache() {
        return responseItemDao.getResponseItem(channel.channel)!=null;
    }

    /**
     * Guide cards and feeds are kept by separate DAOs, so the flag picks one; both calls are
     * scoped to channel.fromId.
     */
    public void setRead(String feedId, boolean isGuideCard) {
        if (isGuideCard) {
            guideCardDao.setRead(channel.fromId, feedId);
        } else {
            feedDao.setRead(channel.fromId, feedId);
        }
    }

    public Feed getFeedLocal(String feedId) {
        return feedDao.getFeed(channel.fromId, feedId);
    }

    public GuideCard getGuideCardLocal(String feedId) {
        return guideCardDao.getGuideCard(channel.fromId, feedId);
    }

    /**
     * Works in two passes on the list itself. Pass one removes null and unsupported-style feeds,
     * every advert, and non-adverts with attachIndex >= 0, and queues accepted adverts and
     * attached items with their index. Pass two sorts the queue and inserts each entry at its
     * index unless that is past the end. Example: [n0, n1, ad, n2, n3] with the advert attached at
     * 1 becomes [n0, ad, n1, n2, n3].
     */
    private void handleFeedListDataFilter(List<Feed> feedDataList) {
        // filter unsupported styles and re-insert adverts and attached items at their attach index
        if (feedDataList != null && !feedDataList.isEmpty()) {
            int size = feedDataList.size();
            List<Feed> removedFeedDataList = new ArrayList<Feed>();
            HashMap<String, Integer> advertPosMap = new HashMap<String, Integer>();
            List<Pair<Integer, Feed>> pairList = new ArrayList<Pair<Integer, Feed>>();
            for (int i = 0; i < size; i++) {
                Feed feedData = feedDataList.get(i);
                //filter by style
                if (feedData != null && StyleConstant.isSupported(feedData.getStyle())) {
                    if (StyleConstant.isAdvertStyle(feedData.getStyle())) {
                        removedFeedDataList.add(feedData);
                        //get advert index
                        Advert advert = feedData.getAdvertObject();
                        // A non-zero code keeps the advert removed; only 0 queues it, and 0 comes
                        // back at most once per posId.
                        int why = checkMultiAdvert(feedDataList,advertPosMap, advert,i);
                        if (why > 0) {
                            Log.d(TAG, "filter advert.title:%s, why:%d", feedData.getTitle(), why);
                        } else {
                            // The insert position comes from the advert object's attach index.
                            pairList.add(new Pair<Integer, Feed>(advert.getAttachIndex(),feedData));
                            Log.d(TAG, "find advert: %s, posId:%s, attach:%s", feedData.getTitle(), advert.getPosId(),feedData.getAttachIndex());
                        }
                    } else if (feedData.getAttachIndex() >= 0) {
                        removedFeedDataList.add(feedData);
                        pairList.add(new Pair<Integer, Feed>(feedData.getAttachIndex(),feedData));
                        Log.d(TAG, "find News.title:%s,%d",feedData.getTitle(),feedData.getAttachIndex());
                    }
                } else {
                    if(null!=feedData) {
                        Log.d(TAG, "filter by style: %s, %d", feedData.getTitle(), feedData.getStyle());
                    }
                    removedFeedDataList.add(feedData);
                }
            }
            if (!removedFeedDataList.isEmpty()) {
                // removeAll drops every element equal to a collected one, including the null
                // entries added for null feeds.
                feedDataList.removeAll(removedFeedDataList);
            }
            // If every feed was removed, nothing is reinserted, so a page made only of adverts and
            // attached items comes out empty.
            if (!feedDataList.isEmpty() && !pairList.isEmpty()) {
                //sort
                sort(pairList);
                for (Pair<Integer, Feed> pair : pairList) {
                    // Inserts run in ascending index order against the growing list, so each
                    // insert shifts the later slots. Example: three feeds left and queue
                    // (0,a),(5,b): a goes in first, the size becomes 4, and since 5 > 4, b is
                    // skipped.
                    if (pair.first <= feedDataList.size()) {
                        feedDataList.add(pair.first, pair.second);
                    }
                }
            }
        }

    }

    /**
     * Sorts by attach index ascending, with adverts first on a tie. Because a later insert at the
     * same index pushes the earlier one right, a tied non-advert ends up just ahead of the advert
     * in the final list.
     */
    private void sort(List<Pair<Integer, Feed>> pairList){
        Collections.sort(pairList, new Comparator<Pair<Integer, Feed>>() {
            static {
                // Runs the class lookup check when this comparator class is first initialized.
                checkPkg();
            }

            @Override
            public int compare(Pair<Integer, Feed> lhs, Pair<Integer, Feed> rhs) {
                int result = lhs.first - rhs.first;
                if (result < 0) {
                    return -1;
                } else if (result > 0) {
                    return 1;
                }
                //if equal, put the advert item top
                if (lhs.second.isAdvert()
                        && !rhs.second.isAdvert()) {
                    return -1;
                } else if (!lhs.second.isAdvert()
                        && rhs.second.isAdvert()) {
                    return 1;
                }
                return 0;
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . I f l o w M a n a g e r $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Returns 0 to accept the advert, or a reason code: 3 when it has no posId, 1 when an advert
     * with the same posId was already accepted, and 2 when it is abandoned. For each posId the map
     * holds either the index of the first abandoned advert or FIND_AVAILABLE_ADVERT once one is
     * accepted, so a valid advert can still be accepted after abandoned ones.
     */
    private int checkMultiAdvert(List<Feed> feedDataList,Map<String, Integer> advertPosMap,
                                      Advert advert,int index) {
        if (isAvailableAdvert(advert)) {
            String posId = advert.getPosId();
            Integer _index = advertPosMap.get(posId);
            if (_index != null && _index == FIND_AVAILABLE_ADVERT) {
                return 1;
            } else if (isAbandonedAdvert(advert)) {
                if (_index == null) {
                    advertPosMap.put(posId, index);
                }
                return 2;
            } else {
                advertPosMap.put(posId, FIND_AVAILABLE_ADVERT);
                return 0;
            }
        } else {
            return 3;
        }
    }
    /**
     * Null adverts and adverts with an empty posId count as unusable.
     */
    private boolean isAvailableAdvert(Advert advert) {
        if (advert == null) {
            return false;
        }
        String posId = advert.getPosId();
        return !StringUtils.isEmpty(posId);
    }

    /**
     * Abandoned when the URL is empty or not a URL, when the attach index is negative, or when it
     * is a download advert whose non-empty package is already installed. A download advert with an
     * empty package name stays usable.
     */
    private boolean isAbandonedAdvert(Advert advert) {
        boolean available = true;
        String url = advert.getUrl();
        if (StringUtils.isEmpty(url) || !UrlUtils.isUrl(url)) {
            available = false;
        } else if (advert.getAttachIndex() < 0) {
            available = false;
        }
        if (available && advert.isDownloadAdvert()) {
            String pkgName = advert.getPkgName();
            Context context = GlobalContext.getContext();
            available = StringUtils.isEmpty(pkgName)
                    || !AppUtils.isApkInstalled(context, pkgName);
        }
        return !available;
    }

    /**
     * Removes the feeds whose conflict result is -1.
     */
    private void handleFeedListDataConflict(List<Feed> feedDataList,long[] conflictResult) {
        // Result i pairs with feed i, so the lengths must match; otherwise the list is left
        // unchanged. Example: results [0, -1, 5] remove only the second feed.
        if (conflictResult == null || feedDataList == null
                || conflictResult.length != feedDataList.size()) {
            return;
        }
        int size = feedDataList.size();
        List<Feed> removedFeedDataList = new ArrayList<Feed>();
        for (int i = 0; i < size; i++) {
            Feed feedData = feedDataList.get(i);
            if (conflictResult[i] == -1) {
                if (null != feedData) {
                    Log.d(TAG, "filter By id: %s, %d", feedData.getTitle(), feedData.getStyle());
                }
                removedFeedDataList.add(feedData);
            }
        }
        if (!removedFeedDataList.isEmpty()) {
            feedDataList.removeAll(removedFeedDataList);
        }
    }

    /**
     * Logs at warn for an empty list or fewer than 4 feeds, at info for 4 up to pageSize-1, and
     * not at all for a full page. With pageSize 10, 3 feeds warns, 7 logs at info and 10 is
     * silent.
     */
    private void dumpFeedsCount(List<Feed> feedDataList,String msg){
        if(feedDataList==null||feedDataList.isEmpty()){
            Log.w(TAG,"%s feedDataList empty",msg);
        }else{
            int count=feedDataList.size();
            if(count<4){
                Log.w(TAG,"%s feedDataList count: %d",msg,count);
            }else if (count<pageSize){
                Log.i(TAG,"%s feedDataList count: %d",msg,count);
            }
        }
    }

    /**
     * Loads a class whose name is the literal with its spaces removed; if loading throws, the
     * process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . I f l o w M a n a g e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
