/*
 * Shows the recommended feed list and connects the pull-to-refresh and load-more widgets to an
 * IFlowFeedsWorker, whose results come back through onFeedsSuccess and onFeedsFinish. refreshMode
 * records why the current load started, is reported as the stat type with each result, and then
 * returns to 0. A success from the placeholder or the cache schedules a network follow-up 100 ms
 * later, so cached or placeholder content appears first and fresh content next. Negative feedback
 * from a news sheet removes the item at once and sends the dislike in the background.
 */
package com.heytap.iflow.main.iflow.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.ReasonObj;
import com.heytap.iflow.business.IFlowLoadErrorType;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.business.stat.StatSchema;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.ui.widget.refresh.FooterLoadMoreListener;
import com.heytap.iflow.common.ui.widget.refresh.PullRefreshLayout;
import com.heytap.iflow.constant.StyleConstant;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.iflow.listView.IFlowListView;
import com.heytap.iflow.main.iflow.style.AbsBaseStyleNews;
import com.heytap.iflow.main.iflow.style.AbsStyleSheet;
import com.heytap.iflow.main.iflow.widget.IFlowTips;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐资讯列表适配器。
 */
public class IFlowListAdapter extends IFlowBaseAdapter<Feed> implements IFlowFeedsCallBack,
        AbsBaseStyleNews.OnNegativeFeedback {
    /**
     * Owns the loading state; this adapter is its callback, so every result returns here on the
     * thread the worker reports from.
     */
    private final IFlowFeedsWorker feedsWorker;
    private PullRefreshLayout.OnRefreshListener refreshListener;
    private FooterLoadMoreListener loadMoreListener;
    private IFlowListView listView;
    /**
     * The last error code seen; finishRefreshingWithMessage sets it to 0 for a successful refresh.
     */
    private int errorType;
    // 0 无，1 加载/缓存后刷新，2 下拉，3 加载更多，4 自动刷新，5 手动刷新
    private int refreshMode;
    private IFlowListAdapter.ScrollDownDeeplyCallBack scrollDownCallBack;

    static {
        checkPkg();
    }

    /**
     * Same as the base version; bindSheet dispatch reaches this class's override either way.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindSheet((AbsStyleSheet) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createSheet(viewGroup, viewType);
    }

    /**
     * setListView must be called before any result or load-more arrives, because the listeners and
     * callbacks use listView without a null check.
     */
    public IFlowListAdapter(Context context) {
        super(context);
        feedsWorker = new IFlowFeedsWorker(context, this);
        refreshListener = new PullRefreshLayout.OnRefreshListener() {
            static {
                checkPkg();
            }

            @Override
            public void onRefresh() {
                Log.d("IFlowListAdapter", "onRefresh");
                // A pull with no mode set counts as a pull (2). Modes 1 and 4 make the refresh
                // automatic, which resets the worker's refresh counters; the refresh is always
                // forced past the cache.
                if (refreshMode == 0) {
                    refreshMode = 2;
                }
                feedsWorker.refreshFeeds(true, (4 == refreshMode) || (1 == refreshMode));
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d a p t e r . I F l o w L i s t A d a p t e r $ 1 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        };
        loadMoreListener = new FooterLoadMoreListener() {
            static {
                checkPkg();
            }

            @Override
            public void onLoadMore() {
                Log.d("IFlowListAdapter", "onLoadMore");
                // On an empty list getLastFeedId returns an empty string, and the worker then
                // treats the call as a refresh instead of a load-more.
                refreshMode = 3;
                listView.setLoadMore(true);
                feedsWorker.loadMore(getLastFeedId());
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d a p t e r . I F l o w L i s t A d a p t e r $ 2 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        };
    }

    public void setListView(IFlowListView listView) {
        this.listView = listView;
        // Load more stays disabled until the worker has succeeded once; handleUpdateResult turns
        // it on later.
        listView.enableLoadMore(feedsWorker.hasLoadedOnce());
    }


    @java.lang.Override
    public AbsStyleSheet createSheet(ViewGroup parent, int viewType) {
        AbsStyleSheet sheet = super.createSheet(parent, viewType);

        // Only news sheets receive the negative-feedback listener; other styles cannot trigger
        // removal.
        if (sheet instanceof AbsBaseStyleNews) {
            ((AbsBaseStyleNews) sheet).setNegativeFeedbackListener(this);
        }
        return sheet;
    }

    @java.lang.Override
    public void bindSheet(AbsStyleSheet absStyleSheet, int position) {
        super.bindSheet(absStyleSheet, position);
        // Any bind past position 20 reports a deep scroll each time, not only the first time.
        checkScrollDownDeeply(position);
    }

    @Override
    public void onFeedsSuccess(int loadMode, List<Feed> feedList) {
        if ((feedList != null) && !feedList.isEmpty()) {
            Log.d("IFlowListAdapter", "update, list(%d),clear(%d)", Integer.valueOf(feedList.size()), Integer.valueOf(loadMode));
            // Load-more results (mode 3) are appended; every other mode replaces the whole list.
            replaceData(feedList, loadMode != 3);
            handleUpdateResult(loadMode, feedList.size());
            notifyDataSetChanged();
            // Exposure is reset for a replaced list but not for appended load-more items.
            listView.checkExposure(loadMode != 3);
            refreshMode = 0;
        } else {
            // A null or empty list is reported as error code 4 through the finish path, so the
            // spinner and footer still stop.
            onFeedsFinish(loadMode, 4);
            refreshMode = 0;
        }
    }

    @Override
    public void onFeedsFinish(int loadMode, int error) {
        Log.d("IFlowListAdapter", "onRequestError:%d", Integer.valueOf(error));
        errorType = error;
        // While only the loading placeholder is shown, an error swaps it for the failed-style item
        // instead of showing a tip.
        if (isFirstFeedLoading() && (error != IFlowLoadErrorType.ERROR_TYPE_NONE)) {
            List<Feed> list = new ArrayList<>();
            Feed feed = new Feed();
            // 202 为加载失败样式
            feed.setStyle(StyleConstant.STYLE_LOCAL_NET_FAILED);
            list.add(feed);
            replaceData(list, true);
        } else {
            showErrorTips(loadMode, errorType);
        }
        listView.finishRefreshing();
        listView.setLoadMore(false);
        // The stat uses the mode that started this load, so it must run before refreshMode is
        // cleared.
        reportLoadStat(refreshMode, error);
        refreshMode = 0;
    }

    private void finishRefreshingWithMessage(String content) {
        errorType = 0;
        listView.finishRefreshing(content);
        listView.setLoadMore(false);
        // Reports the refresh as a success with code 0 and the current mode.
        reportLoadStat(refreshMode, errorType);
        refreshMode = 0;
    }


    @java.lang.Override
    public void onNegativeFeedback(int position, ReasonObj obj) {
        // Negative positions, which can come from a sheet no longer in the list, are ignored.
        if (position < 0) {
            return;
        }
        Log.d("IFlowListAdapter", "onNegativeFeedback(%d), title:%s", Integer.valueOf(position), obj.name);
        // The feed is removed before notifying so the adapter count matches the view; an emptied
        // list needs a full change notice.
        Feed feed = mDataList.remove(position);
        if (mDataList.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
        listView.checkExposure(false);
        feedsWorker.dislikeFeed(feed, obj);
        IFlowTips.show(mContext, R.string.news_hint_negative_feedback);
    }

    private void handleUpdateResult(int loadMode, int count) {
        // Modes 1 and 2 are the placeholder and the cache; the network follow-up is posted to the
        // UI thread 100 ms later.
        if (loadMode == 1 || loadMode == 2) {
            ThreadPool.runOnUiThread(this::onCacheLoaded, 100L);
        } else if (loadMode == 4) {
            // A refresh shows the update-success message filled with the count, e.g. 12 new feeds
            // puts 12 into the format.
            finishRefreshingWithMessage(String.format(mContext.getString(R.string.news_hint_update_success), Integer.valueOf(count)));
        } else {
            // Load more and other modes end through onFeedsFinish with code 0, which stops the
            // footer and reports the stat.
            onFeedsFinish(loadMode, 0);
        }
        // Any mode above 1 enables load more, so a list showing only the placeholder cannot page.
        if (loadMode > 1) {
            listView.enableLoadMore(true);
        }
    }

    private void onCacheLoaded() {
        Log.d("IFlowListAdapter", "onCacheLoaded, refresh net data.");
        // Set before either branch, so the follow-up refresh reports as mode 1 and counts as
        // automatic in the refresh listener.
        refreshMode = 1;
        // If the placeholder is still first, a forced automatic network load starts here;
        // otherwise the list view is asked to refresh from the top.
        if (isFirstFeedLoading()) {
            feedsWorker.refreshFeeds(true, true);
        } else {
            listView.refreshToTop();
        }
    }

    /**
     * 显示错误信息。
     *
     * @param loadMode  加载类型
     * @param errorType 错误类型
     */
    private void showErrorTips(int loadMode, int errorType) {
        String content;
        // Tips appear only for load more (3) and refresh (4); "nothing more" is shown only for
        // load more, and other codes show nothing.
        switch (errorType) {
            case IFlowLoadErrorType.ERROR_TYPE_NETWORK_FAILED:
                if (loadMode == 3) {
                    int themeId = ThemeResourcesHelper.getThemeId(mContext, mContext.getResources(), R.drawable.icn_wifi_connection, "drawable");
                    content = mContext.getResources().getString(R.string.network_error_check);
                    listView.setLoadMoreError(themeId, content);
                } else if (loadMode == 4) {
                    IFlowTips.show(mContext, R.string.network_error_check);
                }
                break;
            case IFlowLoadErrorType.ERROR_TYPE_SERVERS_WRONG:
            case IFlowLoadErrorType.ERROR_TYPE_CLIENT_WRONG:
            case IFlowLoadErrorType.ERROR_TYPE_SERVER_CONNECT_FAILED:
            case IFlowLoadErrorType.ERROR_UNKNOWN:
                content = mContext.getResources().getString(R.string.news_hint_refresh_timeout);
                if (loadMode == 3) {
                    int themeId = ThemeResourcesHelper.getThemeId(mContext, mContext.getResources(), R.drawable.icn_wifi_connection, "drawable");
                    listView.setLoadMoreError(themeId, content);
                } else if (loadMode == 4) {
                    IFlowTips.show(mContext, content);
                }
                break;
            case IFlowLoadErrorType.ERROR_TYPE_SERVER_NOTHING:
                content = mContext.getString(R.string.news_hint_error_nothing);
                if (loadMode == 3) {
                    // With no more data, the footer shows the text without an icon, load more is
                    // turned off, and a tip repeats the message.
                    listView.setLoadMoreError(-1, content);
                    listView.enableLoadMore(false);
                    IFlowTips.show(mContext, content);
                }
                break;
            default:
        }
    }

    private void reportLoadStat(int mode, int error) {
        ModelStat stat = ModelStat.newStat(mContext);
        stat.category("20001"); // 事件分类
        stat.module("90001"); //模块ID
        stat.statId("20190006");
        // The type field carries refreshMode, e.g. 3 for a load-more; reason is added only when
        // the result is not success.
        stat.with("type", mode);
        boolean success = error == IFlowLoadErrorType.ERROR_TYPE_NONE;
        stat.with("result", StatSchema.nBoolean(success));
        if (!success) {
            stat.with("reason", errorReason(error));
        }
        stat.send();
    }

    public void refreshList(boolean isAuto) {
        Log.d("IFlowListAdapter", "request refresh of Auto(%b)", Boolean.valueOf(isAuto));
        // An auto refresh with no data starts the cache-first load; otherwise refreshMode 4 or 5
        // marks the refresh as auto or manual before the list view refreshes from the top.
        if (isAuto && isDataEmpty()) {
            Log.d("IFlowListAdapter", "request refresh of load");
            refreshMode = 1;
            feedsWorker.refreshFeeds(false, true);
        } else {
            Log.d("IFlowListAdapter", "request refresh of refresh");
            refreshMode = isAuto ? 4 : 5;
            listView.refreshToTop();
        }
    }

    public void setScrollDownDeeplyCallBack(ScrollDownDeeplyCallBack scrollDownCallBack) {
        this.scrollDownCallBack = scrollDownCallBack;
    }

    private void checkScrollDownDeeply(int position) {
        // Example: binding position 21 or higher calls the callback, and position 20 does not.
        if (scrollDownCallBack != null && position > 20) {
            Log.d("IFlowListAdapter", "checkScrollDownDeeply: %d", Integer.valueOf(position));
            scrollDownCallBack.onScrollDownDeeply();
        }
    }

    /**
     * @return 列表最后一条的ID。
     */
    private String getLastFeedId() {
        // On an empty list, position -1 yields a null feed, so the id is an empty string.
        Feed feed = getFeed(getItemCount() - 1);
        if (feed != null) {
            return feed.getFeedId();
        }
        return "";
    }

    public PullRefreshLayout.OnRefreshListener getRefreshListener() {
        return refreshListener;
    }

    public FooterLoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    /**
     * Exits the process if the class name formed by removing the spaces cannot be loaded.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d a p t e r . I F l o w L i s t A d a p t e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Notified from bindSheet whenever a position beyond 20 is bound.
     */
    public interface ScrollDownDeeplyCallBack {
        static final boolean begin$ = com.heytap.iflow.main.iflow.adapter.IFlowListAdapter.ScrollDownDeeplyCallBack.begin$();

        static boolean begin$() {
            com.heytap.iflow.main.iflow.adapter.IFlowListAdapter.ScrollDownDeeplyCallBack.checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d a p t e r . I F l o w L i s t A d a p t e r $ S c r o l l D o w n D e e p l y C a l l B a c k ".replace(" ", ""));
            } catch (Exception e) {
                java.lang.System.exit(0);
            }
        }

        void onScrollDownDeeply();
    }

    /**
     * Maps error codes to stat reason labels. Server-wrong and connect-failed share one label, and
     * client-wrong, unknown and any other code fall to Others.
     */
    private String errorReason(int errorType) {
        switch (errorType) {
            case IFlowLoadErrorType.ERROR_TYPE_NETWORK_FAILED:
                return "NetworkFailed";
            case IFlowLoadErrorType.ERROR_TYPE_SERVERS_WRONG:
            case IFlowLoadErrorType.ERROR_TYPE_SERVER_CONNECT_FAILED:
                return "SeverFailed";
            case IFlowLoadErrorType.ERROR_TYPE_SERVER_NOTHING:
                return "NoMore";
            default:
                return "Others";
        }
    }
}
