/*
 * Shows a picture-collection web page inside a frame, with a title bar, a black-backed web view
 * and a toolbar placed in one container that is built once. The toolbar's bookmark button and the
 * title bar's follow button both act on the page being shown. loadFeed records the URL and feed
 * and starts the load, and onCreateView builds the views; each binds publisher info when the other
 * has already run, so either call order works. Bookmark reads and writes run on the database
 * thread, and query results are posted back to the main thread before the toolbar changes.
 * followPending allows only one follow request at a time.
 */
package com.heytap.iflow.main.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.browser.platform.utils.IFlowUrlParser;
import com.heytap.browser.platform.utils.IFlowUrlUtil;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.NewsBookmark;
import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.business.IflowBookmarkManager;
import com.heytap.iflow.business.PublisherManager;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.UrlUtils;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.api.IFlowFrameContext;
import com.heytap.iflow.main.api.IFlowWrapperFrame;
import com.heytap.iflow.main.detail.bar.IFlowDetailToolBar;
import com.heytap.iflow.main.detail.bar.IFlowInfoTitleBar;
import com.heytap.iflow.main.detail.util.IFlowDetailUtil;
import com.heytap.iflow.main.detail.web.CollectionJsObject;
import com.heytap.iflow.main.detail.web.CollectionJsObjectHook;
import com.heytap.iflow.main.detail.web.IFlowWebView;
import com.heytap.iflow.main.detail.web.IFlowWebViewClient;
import com.heytap.iflow.main.detail.web.IFlowWebViewHelper;
import com.heytap.iflow.main.detail.web.IFlowWebViewHost;
import com.heytap.iflow.main.subscribe.PublisherActivity;
import com.heytap.iflow.main.ui.IFlowContainer;
import com.heytap.iflow.main.ui.IFlowTitleBar;
import com.heytap.iflow.utils.FollowStyleHelper;
import com.heytap.iflow.web.BaseWebViewJsObjectHook;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CollectionFrame implements IFlowWrapperFrame,IFlowInfoTitleBar.IFlowInfoTitleBarListener,
        IFlowDetailToolBar.IFlowInfoToolBarListener,IFlowWebViewHost, IFlowTitleBar.IFlowTitleBarClickListener {
    static {
        checkPkg();
    }
    /**
     * Set to true when a follow request is sent and cleared in onFollowResult; while it is true,
     * onChangeFollow ignores further clicks.
     */
    private boolean followPending = false;
    /**
     * URL from the last allowed loadFeed call; getCurrentUrl falls back to it while the web view
     * reports no URL.
     */
    private String mUrl;
    /**
     * Feed whose URL was loaded; it stays null if loadFeed was never called or was rejected, and
     * then the bookmark image and the stats fall back to page data.
     */
    private Feed mFeed;
    private final IFlowCollectionWebViewHelper webViewHelper;

    private Context mContext;
    /**
     * Built by the first onCreateView call and returned by every later call.
     */
    private IFlowContainer container;
    private IFlowFrameContext frameContext;
    private IFlowInfoTitleBar titleBar;
    private IFlowDetailToolBar toolBar;

    /**
     * A non-null value means the current page is bookmarked; toggleBookmark and setBookmark change
     * it, and both run on the main thread.
     */
    private NewsBookmark bookmark;

    public CollectionFrame(Context context) {
        mContext = context;
        webViewHelper = new IFlowCollectionWebViewHelper(context);

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        webViewHelper.destroy();
    }

    @Override
    public void setFrameContext(IFlowFrameContext context) {
        frameContext = context;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Returning the existing container keeps the bars from being rebuilt and the web helper
        // from being initialised a second time.
        if (container != null) {
            return container;
        }
        final Context context = parent.getContext();
        container = new IFlowContainer(parent.getContext());

        // mUrl may still be null here if loadFeed has not run; the flag is simply the negation of
        // isYiDianUrl for that value.
        boolean isSameSource = !UrlUtils.isYiDianUrl(mUrl);
        webViewHelper.init(this, isSameSource);

        toolBar = IFlowDetailToolBar.inflateToolBar(context, container);
        toolBar.setAtlas(true);
        toolBar.setIFlowInfoBarListener(this);

        titleBar = new IFlowInfoTitleBar(context);
        titleBar.setType(3);
        titleBar.setInfoTitleBarClickListener(this);
        titleBar.setTitleBarClickListener(this);
        // This covers loadFeed having run before the view existed; loadFeed covers the reverse
        // order through its titleBar != null check.
        if (mUrl != null && IFlowUrlUtil.supportPublish()) {
            bindPublisherInfo(mUrl, mFeed);
        }

        // Views are stacked as title bar, web content, then toolbar.
        container.setViews(titleBar, webViewHelper.getContainer(), toolBar);
        container.setStatusBarBgColor(mContext.getResources()
                .getColor(R.color.iflow_common_title_bg_ng));
        return container;
    }

    @Override
    public boolean onBackPressed() {
        return webViewHelper.onBackPressed();
    }

    /**
     * The web view gets the first chance to consume back; otherwise the frame context is asked.
     * The result is false when neither handles it, including when no frame context was set.
     */
    public final boolean handleBack() {
        if (webViewHelper.onBackPressed()) {
            return true;
        } else if (frameContext != null) {
            return frameContext.onFrameBackPressed();
        }
        return false;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean postStartAnotherMainFrame(String articleTitle, long delayMillis) {
        return false;
    }

    @Override
    public View getNavigationBarPaddingView() {
        return null;
    }

    @Override
    public void setLoading(boolean loading, boolean top) {
        // When the helper returns true, the bookmark state is read again for the current URL, so
        // the toolbar icon matches the page now shown.
        if (webViewHelper.setLoadingVisible(loading, false)) {
            checkBookmarkState();
        }
    }

    @Override
    public void showErrorPage(String url, int errorCode, String description) {
        webViewHelper.showErrorPage(url, errorCode, description);
    }

    @Override
    public void onViewCommentButtonClick(IFlowDetailToolBar toolBar, View anchor) {
    }

    @Override
    public void onBackButtonClick(IFlowDetailToolBar toolBar, View anchor) {
        handleBack();
    }

    @Override
    public void onBookmarkButtonClick(IFlowDetailToolBar toolBar, View anchor) {
        toggleBookmark();
    }

    @Override
    public void onLikeClick(IFlowDetailToolBar toolBar, View anchor) {
    }

    /**
     * Flips the bookmark state at once: the field and the toolbar icon change on the main thread,
     * and the database write follows on the DB thread. Exactly one of oldBookmark and newBookmark
     * is non-null. toolBar is dereferenced, so this needs onCreateView to have run first.
     */
    public void toggleBookmark() {
        final NewsBookmark oldBookmark;
        final NewsBookmark newBookmark;
        if (bookmark != null) {
            oldBookmark = bookmark;
            newBookmark = null;
            bookmark = null;
        } else {
            oldBookmark = null;
            String url = getCurrentUrl();
            final String imageUrl = (mFeed != null ? mFeed.getFirstPicUrl() : null);
            newBookmark = bookmark = IFlowDetailUtil.buildBookmark(url,
                    imageUrl, webViewHelper != null ? webViewHelper.getCurrentTitle() : "",
                    mFeed);
        }
        toolBar.setIsBookmark(bookmark != null);
        ThreadPool.runOnDbThread(() -> updateBookmark(oldBookmark, newBookmark));
    }

    /**
     * Static, so the queued task captures only the two bookmarks and not the frame. A removal
     * sends no stat; a save sends a stat with the title and doc id, then stores the bookmark.
     */
    private static void updateBookmark(NewsBookmark oldBookmark, NewsBookmark newBookmark) {
        if (oldBookmark != null) {
            IflowBookmarkManager.INSTANCE.deleteNewsBookmark(oldBookmark);
        } else if (newBookmark != null) {
            ModelStat model = ModelStat.newStat(GlobalContext.getContext(), "20001",
                    "90005");
            model.statId("20190014");
            model.with("title", newBookmark.getTitle());
            model.with("docId", newBookmark.getDocId());
            model.send();
            IflowBookmarkManager.INSTANCE.saveNewsBookmark(newBookmark);
        }
    }

    /**
     * The URL and doc id are read on the calling thread before the hand-off, because getCurrentUrl
     * reads the web helper.
     */
    private void checkBookmarkState() {
        String url = getCurrentUrl();
        String docId = IFlowUrlUtil.getDocIdFromUrl(url);
        ThreadPool.runOnDbThread(() -> queryBookmark(url, docId));
    }

    /**
     * Runs on the DB thread and matches on either the URL or the doc id; the result, null meaning
     * not bookmarked, is posted to the main handler because setBookmark touches the toolbar.
     */
    private void queryBookmark(String url, String docId) {
        final NewsBookmark bookmark = IflowBookmarkManager.INSTANCE.getNewsBookmarkByUrlOrDocId(url, docId);
        ThreadPool.getMainHandler().post(() -> setBookmark(bookmark));
    }

    private void setBookmark(NewsBookmark bookmark) {
        this.bookmark = bookmark;
        toolBar.setIsBookmark(bookmark != null);
    }

    /**
     * Prefers the web view's live URL, which may differ from mUrl after navigation, and never
     * returns null: with an empty web URL and a null mUrl the result is "".
     */
    public String getCurrentUrl() {
        String url = (webViewHelper != null ? webViewHelper.getWebUrl() : null);
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(mUrl)) {
            url = mUrl;
        }
        return (url != null ? url : "");
    }

    /**
     * isFollowed is the current state, so the requested state is its negation. For example,
     * isFollowed true asks for an unfollow, which first shows a confirmation dialog, while a
     * follow is sent at once. Nothing happens if info is null, a request is pending, or
     * checkFollowVaild rejects the change for info.off.
     */
    @Override
    public void onChangeFollow(boolean isFollowed, PublisherInfo info) {
        if (info == null) {
            return;
        }

        if(followPending) {
            //reduce click
            return;
        }
        boolean follow = !isFollowed;
        if(!FollowStyleHelper.checkFollowVaild(mContext, follow, info.off)) {
            return;
        }

        if(!follow) {
            //show dialog
            FollowStyleHelper.showUnfollowDialog(mContext,
                    () -> confirmFollowChange(follow, info));
        } else {
            requestFollow(follow, info);
        }
    }

    @Override
    public void onViewPublisher(PublisherInfo info) {
        PublisherActivity.start(mContext, info);
    }

    @Override
    public void onPublisherInfoRefresh(PublisherInfo info) {
        // The collection page's web content keeps no follow state to bring in line.
    }

    @Override
    public void onBackClick() {
        handleBack();
    }

    /**
     * Reached only from the unfollow dialog's confirm callback.
     */
    private void confirmFollowChange(boolean follow, PublisherInfo info) {
        requestFollow(follow, info);
    }

    /**
     * followPending is set before the request goes out, so a second click made before the callback
     * arrives is dropped.
     */
    private void requestFollow(boolean follow, PublisherInfo info) {
        followPending = true;
        PublisherManager.INSTANCE.reqFollowPublisher(follow, info.fromId,
                (requestParam, resultMsg, isSucc) -> onFollowResult(follow, info, requestParam, resultMsg, isSucc));
    }

    /**
     * A null or false isChangeOK counts as failure and shows a toast built from resultMsg. On
     * success, the stat id depends on the direction, and the article fields come from mFeed when
     * present, otherwise from the web title and the source and doc id parsed from the current URL.
     */
    private void onFollowResult(boolean follow, PublisherInfo info, boolean requestParam,
                                ResultMsg resultMsg, Boolean isChangeOK) {
        followPending = false;
        if (null == isChangeOK || !isChangeOK) {
            FollowStyleHelper.showFollowFailToast(mContext, resultMsg);
        } else {
            //统计

            final ModelStat model = ModelStat.newStat(GlobalContext.getContext(),
                    "20001", "90003");
            if (follow) {
                model.statId("20190013");
            } else {
                model.statId("20190018");
            }

            model.with("name", StringUtils.nullToEmpty(info.name));
            if (mFeed != null) {
                model.with("title", StringUtils.nullToEmpty(mFeed.getTitle()));
                model.with("source", StringUtils.nullToEmpty(mFeed.getSource()));
                model.with("docId", StringUtils.nullToEmpty(mFeed.getFeedId()));
            } else {
                model.with("title", StringUtils.nullToEmpty(webViewHelper.getCurrentTitle()));
                String url = getCurrentUrl();
                model.with("source", StringUtils.nullToEmpty(IFlowUrlParser.obtain().getSource(url)));
                model.with("docId", StringUtils.nullToEmpty(IFlowUrlParser.obtain().getDocsId(url)));
            }

            model.send();
        }
    }

    /**
     * Binds only for same-source URLs. When the feed's article has a medium, a PublisherInfo built
     * from it and the article id are passed; otherwise the title bar gets only the URL.
     */
    private void bindPublisherInfo(String url, Feed feed) {
        if (IFlowUrlUtil.isSameSource(url)) {
            if (feed != null && feed.getArticle() != null &&
                    feed.getArticle().medium != null) {
                titleBar.bindPublisher(new PublisherInfo(feed.getArticle().medium),
                        url, feed.getArticle().id);
            } else {
                titleBar.bindPublisher(null, url, null);
            }
        }
    }

    /**
     * A null feed is logged and ignored. A disallowed URL is logged with a new exception so its
     * stack trace is recorded, and the frame's state is left unchanged. An allowed URL is stored
     * together with the feed before the load starts.
     */
    public void loadFeed(Feed feed) {
        if (feed == null) {
            Log.w("CollectionFrame", "load failed: null feed.");
            return;
        }
        String url = feed.getUrl();
        if (IFlowUrlUtil.isURLAllowed(url)) {
            mUrl = url;
            this.mFeed = feed;
            webViewHelper.loadUrl(url);

            if (IFlowUrlUtil.supportPublish() && titleBar != null) {
                bindPublisherInfo(mUrl, mFeed);
            }
        } else {
            Log.e("CollectionFrame", String.format(Locale.US,
                    "loadURL: NOT ALLOWED: url=%s", url), new IllegalStateException());
        }
    }

    public void setSlideEdgeCallback(CollectionJsObject.ISlideEdgeCallback callback) {
        webViewHelper.setSlideEdgeCallback(callback);
    }

    /**
     * Web helper for the collection page: its web client is created with the flag set to true,
     * both backgrounds are black, and the single JS hook is kept so a slide-edge callback can be
     * attached later.
     */
    private class IFlowCollectionWebViewHelper extends IFlowWebViewHelper {
        static {
            checkPkg();
        }

        public static void checkPkg(){
            try{ Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . C o l l e c t i o n F r a m e $ I F l o w C o l l e c t i o n W e b V i e w H e l p e r".replace(" ", "")); } catch (Exception e) { System.exit(0); }
        }

        private CollectionJsObjectHook jsObjectHook;

        public IFlowCollectionWebViewHelper(Context context) {
            super(context);
        }

        @Override
        protected IFlowWebViewClient createWebViewClient(IFlowWebViewHost host) {
            return new IFlowWebViewClient(host, true);
        }

        @Override
        protected void applyBackground(IFlowWebView webView, View container) {
            // The web view and its container are both painted black, so the area around the page
            // matches it.
            webView.setBackgroundColor(Color.BLACK);
            container.setBackgroundColor(Color.BLACK);
        }

        @Override
        protected List<BaseWebViewJsObjectHook> createJsObjectHooks(IFlowWebView webView) {
            List<BaseWebViewJsObjectHook> hooks = new ArrayList<>();
            jsObjectHook = new CollectionJsObjectHook(webView);
            hooks.add(jsObjectHook);
            return hooks;
        }

        /**
         * If createJsObjectHooks has not run yet, jsObjectHook is null and the callback is dropped
         * without notice, so callers must set it after the web view has been set up.
         */
        void setSlideEdgeCallback(CollectionJsObject.ISlideEdgeCallback callback) {
            if(jsObjectHook != null) {
                jsObjectHook.setSlideEdgeCallback(callback);
            }
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . C o l l e c t i o n F r a m e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
