/*
 * Drives feed loading for the list and reports results to an IFlowFeedsCallBack. A refresh or
 * load-more sets loadState, builds a FeedsListRequest and runs an IFlowUpdater on a worker thread,
 * which answers through onFlowResult. The first load instead checks the local cache on a worker
 * thread, then either loads the cache or posts a loading placeholder on the UI thread. While
 * loadState is nonzero, new refresh and load-more calls are ignored until onFlowResult resets it.
 * Successful network loads advance refresh counters that are sent with later requests.
 */
package com.heytap.iflow.main.iflow.adapter;

import android.content.Context;

import com.heytap.iflow.FeedsList;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.FeedsListRequest;
import com.heytap.iflow.bean.ReasonObj;
import com.heytap.iflow.business.IFlowLoadErrorType;
import com.heytap.iflow.business.IflowBlockNewsManager;
import com.heytap.iflow.common.NamedRunnable;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.constant.StyleConstant;
import com.heytap.iflow.main.api.IFlowFacade;
import com.heytap.iflow.main.iflow.FeedsStateHelper;
import com.heytap.iflow.main.iflow.IFlowUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据加载工作类。
 */
public class IFlowFeedsWorker implements IFlowUpdater.IFlowRequestCallBack {
    private final IFlowFeedsCallBack callBack;
    private final Context mContext;
    private boolean hasLoaded = false;
    // 0 空闲，1 加载中占位，2 本地缓存，3 加载更多，4 刷新，5 首次加载
    private int loadState = 0;
    /**
     * Sent as refreshTimes in network requests. It starts at 1, grows by one per successful
     * network load, and returns to 1 on an auto refresh.
     */
    private int mRefreshTimes = 1;
    private boolean isAuto;
    /**
     * Counts successful load-mores; the next load-more request sends this value plus one.
     */
    private int loadMoreRefreshTimes;
    /**
     * Counts successful refreshes; the next non-load-more network request sends this value plus
     * one.
     */
    private int refreshSubTimes;

    static {
        checkPkg();
    }

    public IFlowFeedsWorker(Context context, IFlowFeedsCallBack callBack) {
        mContext = context;
        this.callBack = callBack;
        loadMoreRefreshTimes = 0;
        refreshSubTimes = 0;
    }

    /**
     * 刷新列表，显示缓存或刷新网络数据。
     * <p>
     * 逻辑为：
     * 1、是否有数据（刷新时）
     * 2、数据库是否有缓存
     * 3、请求刷新网络
     * @param forceRefresh 忽略缓存，直接刷新网络
     */
    public void refreshFeeds(boolean forceRefresh, boolean isAuto) {
        if (!isLoading()) {
            if (isAuto) {
                resetRefreshCounters();
            }
            this.isAuto = isAuto;
            // When forced, or once any load has succeeded, the cache check is skipped and the
            // network is requested directly.
            if (forceRefresh || hasLoaded) {
                loadFeeds(null);
            } else {
                startInitialLoad();
            }
        }
    }

    /**
     * 加载更多。
     */
    public void loadMore(String lastFeedId) {
        // Load-more is allowed only after a successful load, and it always counts as a manual
        // request.
        if (!isLoading() && hasLoadedOnce()) {
            isAuto = false;
            loadFeeds(lastFeedId);
        }
    }

    // ---------------------------- 加载刷新网络 ----------------------------
    private void startInitialLoad() {
        loadState = 5;
        // State 5 blocks other loads while the cache check runs off the UI thread; its result hops
        // back to the UI thread.
        ThreadPool.runOnWorkThread(this::checkLocalCache);
    }

    private void checkLocalCache() {
        if (IFlowFacade.getInstance().hasLocalCache()) {
            ThreadPool.runOnUiThread(this::loadFromLocalCache);
        } else {
            ThreadPool.runOnUiThread(this::showLoadingPlaceholder);
        }
    }

    private void loadFromLocalCache() {
        loadState = 2;
        // State 2 makes the request local-only, and a success leaves the refresh counters
        // unchanged.
        ThreadPool.runOnWorkThread(buildRequest(null, true));
    }

    private void loadFeeds(String lastFeedId) {
        // A non-empty last id means load more (state 3); a null or empty id means refresh (state
        // 4).
        if (StringUtils.isNonEmpty(lastFeedId)) {
            loadState = 3;
        } else {
            loadState = 4;
        }
        ThreadPool.runOnWorkThread(buildRequest(lastFeedId, false));
    }

    /**
     * 构建请求
     *
     * @param lastFeedId 上次最后一条ID，用于支持加载更多
     * @param isLocal    是否获取本地缓存
     */
    private IFlowUpdater buildRequest(String lastFeedId, boolean isLocal) {
        FeedsListRequest request = new FeedsListRequest();
        request.lastDocId = lastFeedId;
        request.forceLocal = isLocal;
        if (!isLocal) {
            request.refreshTimes = mRefreshTimes;
            // Example: after two load-more successes loadMoreRefreshTimes is 2, so the next
            // load-more sends subRefreshTimes 3, while a refresh would send refreshSubTimes plus
            // one.
            if (loadState == 3) {
                request.subRefreshTimes = loadMoreRefreshTimes + 1;
            } else {
                request.subRefreshTimes = refreshSubTimes + 1;
            }
            request.isAuto = isAuto;
        }
        // Set for local and network requests alike, from whether the feeds are currently visible.
        request.isHomePage = FeedsStateHelper.getInstance().isFeedsVisibleState();
        return new IFlowUpdater(request, this);
    }

    /**
     * 仅显示加载中状态。
     */
    private void showLoadingPlaceholder() {
        Log.d("IFlowFeedsWorker", "feedOfLoading");
        List<Feed> list = new ArrayList<>();
        loadState = 1; // 先置为加载中状态再回调，回调后立即重置
        Feed feed = new Feed();
        feed.setStyle(StyleConstant.STYLE_LOCAL_LOADING);
        list.add(feed);
        callBack.onFeedsSuccess(loadState, list);
        loadState = 0;
    }

    /**
     * feeds 更新回调
     *
     * @param feedCount 结果码，0表示成功
     * @param result    返回结果，为数据列表
     */
    @Override
    public void onFlowResult(int feedCount, FeedsList result) {
        Log.d("IFlowFeedsWorker", "onFlowResult:%d", Integer.valueOf(feedCount));
        // A zero code with a list reports success; zero with a null result reports an unknown
        // error; any other code is mapped by IFlowLoadErrorType.classify.
        if (feedCount == 0) {
            if (result != null) {
                callBack.onFeedsSuccess(loadState, result.getFeedList());
                // Runs after the callback, while loadState still holds the mode, so the counters
                // match the request just finished.
                onRequestSucceeded();
            } else {
                callBack.onFeedsFinish(loadState, IFlowLoadErrorType.ERROR_UNKNOWN);
            }
        } else {
            callBack.onFeedsFinish(loadState, IFlowLoadErrorType.classify(feedCount));
        }
        loadState = 0; // 在此处重置loadstate
    }

    // ---------------------------- 加载刷新网络 ----------------------------

    public boolean isLoading() {
        return loadState != 0;
    }

    private void onRequestSucceeded() {
        hasLoaded = true;
        // Example: a refresh success raises mRefreshTimes from 1 to 2 and refreshSubTimes from 0
        // to 1; a cache load only marks the worker as loaded.
        if (loadState != 2) {
            incrementRefreshCounters(loadState == 3);
        }
    }

    public boolean hasLoadedOnce() {
        return hasLoaded;
    }

    // ---------------------------- 刷新记数 ----------------------------
    private void resetRefreshCounters() {
        mRefreshTimes = 1;
        refreshSubTimes = 0;
        loadMoreRefreshTimes = 0;
    }

    private void incrementRefreshCounters(boolean isLoadMore) {
        mRefreshTimes++;
        if (isLoadMore) {
            loadMoreRefreshTimes++;
        } else {
            refreshSubTimes++;
        }
    }
    // ---------------------------- 刷新记数 ----------------------------

    /**
     * 负反馈。
     */
    public void dislikeFeed(Feed feed, ReasonObj reasonObj) {
        // The dislike is sent on a worker thread; the adapter has already removed the feed from
        // its list.
        ThreadPool.runOnWorkThread(new NamedRunnable("dislike") {
            static {
                checkPkg();
            }

            @Override
            protected void execute() {
                IflowBlockNewsManager.getInstance().disLike(feed, reasonObj);
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d a p t e r . I F l o w F e e d s W o r k e r $ 1 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Exits the process if the class name formed by removing the spaces cannot be loaded.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d a p t e r . I F l o w F e e d s W o r k e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
