/*
 * Shows one news detail page inside a frame: it reads the URL, feed and bar types from the frame
 * intent, builds a title bar, a tool bar and a web view into a container, then loads the URL.
 * While the page lives, it tracks publisher follow changes and keeps the bookmark button in step
 * with a lookup run on the database thread. It also times the visit with a DurationRecord whose
 * selected and focused flags come from mStayState and the frame lifecycle. When at least one
 * second of ready time is recorded, it sends a read stat, adding reading progress when the page
 * returns it through JavaScript. createContentView must run first, because it creates
 * mWebViewHelper, the adapters and the record that most other methods use.
 */
package com.heytap.iflow.main.detail;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.heytap.browser.platform.utils.IFlowUrlParser;
import com.heytap.browser.platform.utils.IFlowUrlUtil;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.NewsBookmark;
import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.business.IflowBookmarkManager;
import com.heytap.iflow.business.PublisherManager;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.common.util.DurationRecord;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.UrlUtils;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.detail.bar.IFlowBaseTitleBarAdapter;
import com.heytap.iflow.main.detail.bar.IFlowBaseToolBarAdapter;
import com.heytap.iflow.main.detail.bar.IFlowInfoTitleBar;
import com.heytap.iflow.main.detail.bar.IFlowInfoTitleBarAdapter;
import com.heytap.iflow.main.detail.bar.IFlowPageStatus;
import com.heytap.iflow.main.detail.util.IFlowDetailUtil;
import com.heytap.iflow.main.detail.util.IFlowUIParser;
import com.heytap.iflow.main.detail.web.CollectionJsObject;
import com.heytap.iflow.main.detail.web.IDetailInfoProvider;
import com.heytap.iflow.main.detail.web.IFlowDetailJsObjectHook;
import com.heytap.iflow.main.detail.web.IFlowInfoJsObject;
import com.heytap.iflow.main.detail.web.IFlowWebView;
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

/**
 * Acts as the detail page child and also serves as follow-status listener, duration callback and
 * web-view host; the static initializer below runs checkPkg when the class is loaded.
 */
public class IFlowDetailsChildDefault extends IFlowDetailsChild implements
        PublisherManager.IFollowStatusChangeListener, DurationRecord.IDurationCallback, IFlowWebViewHost {
    private static final String TAG = "IFlowDetailsChildDefault";

    //初始状态，尚未开始加载
    private static final int STAY_STATE_NONE = 0;
    //用于统计详情页的加载时间。
    private static final int STAY_STATE_LOAD = 1;
    //详情页加载完成，等待阅读时间结束。
    private static final int STAY_STATE_LOAD_FINISH = 2;

    /**
     * Created only in createContentView, so it stays null when the intent has no URL; destroy,
     * handleBack, openInfoPage and getCurrentUrl check for that.
     */
    private IFlowChildWebViewHelper mWebViewHelper;
    /**
     * Bar types start at their defaults and are then filled from the intent bundle or the URL;
     * createContentView passes them to createTitleBar and createToolBar.
     */
    private final IFlowPageStatus.TabBarsState mTabBarsState = new IFlowPageStatus.TabBarsState();

    /**
     * Non-null means the current page is bookmarked; toggleCollect sets it at once on the main
     * thread, and applyBookmark sets it from the database result.
     */
    private NewsBookmark mBookmark;
    /**
     * Blocks further follow clicks while a request is pending; the request callback clears it on
     * success and on failure alike.
     */
    private boolean mFollowRequesting = false;

    /**
     * Taken from the intent and added to the read stat as launchSource only when it is non-zero.
     */
    private int mLaunchDetailSource;
    /**
     * Handed to IFlowDetailJsObjectHook so page scripts can read the publisher, open its page,
     * toggle follow and toggle collect state; every call goes back to the outer class.
     */
    private final IDetailInfoProvider mDetailInfoProvider = new IDetailInfoProvider() {

        static {
            checkPkg();
        }

        @Override
        public PublisherInfo getPublisherInfo() {
            return currentPublisherInfo();
        }

        @Override
        public void openPublisher() {
            PublisherInfo info = currentPublisherInfo();
            if (info != null && !TextUtils.isEmpty(info.name)) {
                openPublisherPage(info);
            }
        }

        @Override
        public void changeFollowStatus(String tag, boolean follow) {
            // The follow argument is not used; the requested state is the opposite of the
            // title-bar publisher's current followStatus, and tag is passed on as the fromId.
            PublisherInfo info = currentPublisherInfo();
            if (info != null) {
                handleFollowClick(tag, !info.followStatus, info.off);
            }
        }

        @Override
        public boolean getCollectState() {
            // Reflects mBookmark as it is now, which may still be the value from before the
            // database lookup posts its result back.
            return mBookmark != null;
        }

        @Override
        public boolean changeCollectState() {
            toggleCollect();
            // Always reports success, since the toggle is applied locally before the database
            // write runs.
            return true;
        }

        // 校验类是否存在，否则退出进程
        public static void checkPkg() {
            try {
                // With its spaces removed, the literal is this anonymous class's own binary name;
                // any exception from the lookup ends the process with status 0.
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w D e t a i l s C h i l d D e f a u l t $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * The initial URL from the intent; getCurrentUrl and onDurationRecord fall back to it when the
     * web view has no URL yet.
     */
    private String mUrl;
    /**
     * May be null when the page was not opened from a feed item; the stats then take title, source
     * and docId from the web view and the URL parser.
     */
    private Feed mFeed;
    private DurationRecord mDurationRecord;
    /**
     * Moves NONE to LOAD in loadInitialUrl and LOAD to LOAD_FINISH on the first setLoading(false);
     * nothing moves it back.
     */
    private int mStayState = STAY_STATE_NONE;
    /**
     * Load time captured once, when loading first finishes; onDurationRecord reads it and resets
     * it to zero.
     */
    private long mLoadDuration = 0;

    static {
        checkPkg();
    }

    public IFlowDetailsChildDefault(Context context) {
        super(context);
    }

    @Override
    protected boolean checkCanEnable() {
        return false;
    }

    @Override
    protected void onEntered() {
        updateFocusState();
        updateSelectedState();
    }

    @Override
    protected void onFrameLeave() {
        updateFocusState();
        updateSelectedState();
    }

    @Override
    protected ViewGroup createContentView() {
        // Returns null without building any view when there is no intent or the URL is empty,
        // which leaves mWebViewHelper and mDurationRecord null.
        FrameIntent intent = getFrameIntent();
        if (intent == null) {
            return null;
        }
        if (!readIntent(intent)) {
            return null;
        }

        IFlowContainer container = new IFlowContainer(mContext);
        IFlowBaseTitleBarAdapter titleBarAdapter
                = createTitleBar(mTabBarsState.titleBarState, container);
        // The adapter must be set before bindPublisherToTitleBar and the next line, which both
        // read it back through getTitleBarAdapter.
        setTitleBarAdapter(titleBarAdapter);
        IFlowTitleBar titleBar = getTitleBarAdapter().getTitleBar();

        if (IFlowUrlUtil.supportPublish()) {
            bindPublisherToTitleBar(mUrl, mFeed);
        }

        IFlowBaseToolBarAdapter toolBarAdapter = createToolBar(mTabBarsState.toolBarState, container);
        setToolBarAdapter(toolBarAdapter);

        mWebViewHelper = new IFlowChildWebViewHelper(mContext);
        // The second argument is false only for URLs that UrlUtils.isYiDianUrl accepts.
        mWebViewHelper.init(this, !UrlUtils.isYiDianUrl(mUrl));
        container.setViews(titleBar, mWebViewHelper.getContainer(),
                getToolBarAdapter().getView());
        container.setStatusBarBgColor(
                ThemeResourcesHelper.getColor(mContext, R.color.iflow_common_title_bg));
        // View scroll-change listeners exist from API 23 on, so only there does the title bar
        // start in its unscrolled state with no divider and then follow the web view scroll. The
        // threshold is 200 dp; at a density of 3 that is 600 px.
        if (Build.VERSION.SDK_INT >= 23) {
            int threshold = DimenUtils.dp2px(200.0F); // 滚动阈值

            getTitleBarAdapter().setTitleBarState(false, false);
            // 将 TitleBar 的下边线设置为隐藏
            getTitleBarAdapter().setShowDivider(false);
            mWebViewHelper.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                updateTitleBarOnScroll(threshold, v, scrollX, scrollY, oldScrollX, oldScrollY);
            });
        }
        // Sets mStayState to LOAD before the record exists; the updates at the end then see LOAD
        // and mark the record selected and focused, so loading time is counted.
        loadInitialUrl();
        // Registration is undone in onDestroy.
        PublisherManager.INSTANCE.addFollowStatusListener(this);

        // 统计初始化
        mDurationRecord = new DurationRecord(String.format(Locale.US,
                "%s-%d", TAG, getFrameId()));
        mDurationRecord.setCallback(this);

        updateSelectedState();
        updateFocusState();

        return container;
    }

    private void updateTitleBarOnScroll(int threshold, View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Example with a 600 px threshold: scrollY 700 gives (true, true) with divider; scrollY 0
        // gives (false, true) without divider; scrollY 50 gives (false, true) with divider.
        if (scrollY > threshold) {
            getTitleBarAdapter().setTitleBarState(true, true);
        } else {
            getTitleBarAdapter().setTitleBarState(false, true);
        }
        if (scrollY == 0) {
            getTitleBarAdapter().setShowDivider(false);
        } else {
            getTitleBarAdapter().setShowDivider(true);
        }
    }

    private void loadInitialUrl() {
        // mWebViewHelper must already be initialized; LOAD starts the load-time window that
        // setLoading closes.
        mWebViewHelper.loadUrl(mUrl);
        mStayState = STAY_STATE_LOAD;
    }


    /**
     * Installs exactly one JS object hook, wired to mDetailInfoProvider, and keeps a reference to
     * it for the slide-edge callback and the info-page URL.
     */
    private class IFlowChildWebViewHelper extends IFlowWebViewHelper {

        private IFlowDetailJsObjectHook mJsObjectHook;

        static {
            checkPkg();
        }

        public IFlowChildWebViewHelper(Context context) {
            super(context);
        }

        @Override
        protected List<BaseWebViewJsObjectHook> createJsObjectHooks(IFlowWebView webview) {
            List<BaseWebViewJsObjectHook> jsObjectHooks = new ArrayList<>();
            // mJsObjectHook is set only once the base helper calls this; until then the two
            // methods below do nothing or return null.
            mJsObjectHook = new IFlowDetailJsObjectHook(webview, mDetailInfoProvider);
            jsObjectHooks.add(mJsObjectHook);
            return jsObjectHooks;
        }

        void setSlideEdgeCallback(CollectionJsObject.ISlideEdgeCallback js) {
            if (mJsObjectHook != null) {
                mJsObjectHook.setSlideEdgeCallback(js);
            }
        }

        /**
         * Returns the comment-more URL exposed by the page's info JS object, or null while either
         * the hook or that object is missing.
         */
        String getInfoPageUrl() {
            if (mJsObjectHook == null) {
                return null;
            }
            IFlowInfoJsObject flowInfoJsObject = mJsObjectHook.getFlowInfoJsObject();
            if (flowInfoJsObject == null) {
                return null;
            }
            return flowInfoJsObject.getCommentMoreUrl();
        }

        // 校验类是否存在，否则退出进程
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w D e t a i l s C h i l d D e f a u l t $ I F l o w C h i l d W e b V i e w H e l p e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    @Override
    public void setSlideEdgeCallback(CollectionJsObject.ISlideEdgeCallback slideEdgeCallback) {
        // Uses mWebViewHelper without a null check, so it relies on createContentView having built
        // the page.
        mWebViewHelper.setSlideEdgeCallback(slideEdgeCallback);
    }

    /**
     * A false result makes createContentView return null, so nothing is shown for a null intent or
     * an empty URL.
     */
    private boolean readIntent(FrameIntent intent) {
        if (intent == null) {
            return false;
        }
        mUrl = intent.getUrl();
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }
        mFeed = intent.getFeed();
        mLaunchDetailSource = intent.getLaunchDetailSource();
        readTabBarsFromBundle(intent.getExtras());
        return true;
    }

    /**
     * Bundle keys win over the URL. If either key is present, both are read and a missing one
     * becomes 0; for example, a bundle holding only titlebar type 2 gives title 2 and tool 0. With
     * no bundle, or neither key, the types are parsed from the URL.
     */
    private void readTabBarsFromBundle(Bundle bundle) {
        if (bundle == null) {
            readTabBarsFromUrl(mUrl);
            return;
        }
        boolean hasTabBars = false;
        if (bundle.containsKey("key.titlebar.type")
                || bundle.containsKey("key.toolbar.type")) {
            hasTabBars = true;
            mTabBarsState.titleBarState = bundle.getInt(
                    "key.titlebar.type", 0);
            mTabBarsState.toolBarState = bundle.getInt(
                    "key.toolbar.type", 0);
        }
        if (!hasTabBars) {
            readTabBarsFromUrl(mUrl);
        }
    }

    private void readTabBarsFromUrl(String url) {
        // A null parse result leaves the current bar types unchanged.
        IFlowPageStatus.TabBarsState tabBars = IFlowUIParser.fromUrl(url);
        if (tabBars != null) {
            mTabBarsState.titleBarState = tabBars.titleBarState;
            mTabBarsState.toolBarState = tabBars.toolBarState;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so PublisherManager stops calling into this frame before the web view
        // is torn down.
        PublisherManager.INSTANCE.removeFollowStatusListener(IFlowDetailsChildDefault.this);
        if (mWebViewHelper != null) {
            mWebViewHelper.destroy();
        }
    }

    @Override
    protected void onContainerReady() {
        super.onContainerReady();
        updateFocusState();
    }

    @Override
    protected void onContainerRecycled() {
        super.onContainerRecycled();
        updateFocusState();
    }

    @Override
    public void setLoading(boolean loading, boolean noAnimate) {
        // Refreshes the bookmark state only when setLoadingVisible returns true.
        if (mWebViewHelper.setLoadingVisible(loading, !noAnimate)) {
            // 刷新收藏状态
            refreshBookmarkState();
        }

        if (!loading) {
            // Only the first end of loading after loadInitialUrl captures the load time; later
            // loads leave mLoadDuration as it is. The flags are then recomputed, because LOAD no
            // longer forces them to true.
            if (mStayState == STAY_STATE_LOAD) {
                mStayState = STAY_STATE_LOAD_FINISH;
                mLoadDuration = mDurationRecord != null ? mDurationRecord.computeOnce() : 0;
            }
            updateSelectedState();
            updateFocusState();
        }
    }

    private void openUrl(String url) {
        openFrame(url, (IFlowPageStatus.TabBarsState) null);
    }

    @Override
    public boolean postStartAnotherMainFrame(final String url, long delayMs) {
        // Always returns true; the new frame opens on the main thread after delayMs, and openFrame
        // checks isEnabled again at that point.
        ThreadPool.getMainHandler().postDelayed(() -> openUrl(url), delayMs);
        return true;
    }

    @Override
    public void showErrorPage(String failingUrl, int errorCode, String description) {
        mWebViewHelper.showErrorPage(failingUrl, errorCode, description);
    }

    @Override
    public boolean handleBack() {
        if (!isEnabled()) {
            return false;
        }
        if (mWebViewHelper == null) {
            return false;
        }
        // Back is consumed only when the web view can navigate back; otherwise false lets the
        // caller handle it.
        return mWebViewHelper.goBackIfPossible();
    }

    public void toggleCollect() {
        // 操作完成以后同步更新状态
        final NewsBookmark removedBookmark, addedBookmark;
        if (mBookmark != null) {
            removedBookmark = mBookmark;
            addedBookmark = null;
            mBookmark = null;
        } else {
            removedBookmark = null;
            String url = getCurrentUrl();
            String picUrl = mFeed != null ? mFeed.getFirstPicUrl() : null;
            // An empty title is used when there is no helper.
            String title = mWebViewHelper != null ? mWebViewHelper.getCurrentTitle() : "";
            addedBookmark = IFlowDetailUtil.buildBookmark(url, picUrl, title, mFeed);
            mBookmark = addedBookmark;
        }
        getToolBarAdapter().setBookmark(mBookmark != null);
        ThreadPool.runOnDbThread(() -> updateBookmarkInDb(removedBookmark, addedBookmark));
    }

    /**
     * Static, so it runs on the database thread without touching frame fields: it deletes the
     * removed bookmark, or else sends the add stat and saves the new one.
     */
    private static void updateBookmarkInDb(NewsBookmark removedBookmark, NewsBookmark addedBookmark) {
        if (removedBookmark != null) {
            IflowBookmarkManager.INSTANCE.deleteNewsBookmark(removedBookmark);
        } else if (addedBookmark != null) {
            ModelStat stat = ModelStat.newStat(GlobalContext.getContext(),
                    "20001", "90003");
            stat.statId("20190014");
            stat.with("title", addedBookmark.getTitle());
            stat.with("docId", addedBookmark.getDocId());
            stat.send();
            IflowBookmarkManager.INSTANCE.saveNewsBookmark(addedBookmark);
        }
    }

    private void refreshBookmarkState() {
        // The URL and docId are read on the main thread, since getCurrentUrl reads the web view;
        // loadBookmark then queries on the database thread and posts the result back.
        final String url = getCurrentUrl();
        final String docId = IFlowUrlUtil.getDocIdFromUrl(url);
        ThreadPool.runOnDbThread(() -> loadBookmark(url, docId));
    }

    private void loadBookmark(String url, String docId) {
        final NewsBookmark newsBookmark = IflowBookmarkManager.INSTANCE
                .getNewsBookmarkByUrlOrDocId(url, docId);
        ThreadPool.getMainHandler().post(() -> applyBookmark(newsBookmark));
    }

    private void applyBookmark(NewsBookmark newsBookmark) {
        // A null result means the page is not bookmarked and turns the tool bar button off.
        mBookmark = newsBookmark;
        getToolBarAdapter().setBookmark(mBookmark != null);
    }

    /**
     * Opens the comment page with title bar type 0 and tool bar type 3 after 300 ms; it does
     * nothing until the page has provided a URL.
     */
    public void openInfoPage() {
        if (mWebViewHelper == null) {
            return;
        }
        String url = mWebViewHelper.getInfoPageUrl();
        if (url != null) {
            IFlowPageStatus.TabBarsState bars = new IFlowPageStatus.TabBarsState();
            bars.titleBarState = 0;
            bars.toolBarState = 3;
            ThreadPool.getMainHandler().postDelayed(() -> openUrlWithState(url, bars),
                    300L);
        }
    }

    private void openUrlWithState(String url, IFlowPageStatus.TabBarsState bars) {
        openFrame(url, bars);
    }

    public void openPublisherPage(PublisherInfo info) {
        PublisherActivity.start(mContext, info);
    }

    public void onFollowToggled(boolean isFollow, PublisherInfo info) {
        if (info == null) {
            return;
        }
        // Requests the opposite state: isFollow true gives follow false, which leads to the
        // unfollow dialog.
        handleFollowClick(info.fromId, !isFollow, info.off);
    }

    public void handleFollowClick(String fromId, final boolean follow, boolean off) {
        // Clicks are ignored while a request is pending; when FollowStyleHelper.checkFollowVaild
        // returns false, nothing is requested. An unfollow asks for confirmation first, while a
        // follow is sent directly.
        if (mFollowRequesting) {
            return;
        }
        boolean needLogin = !FollowStyleHelper.checkFollowVaild(mContext, follow ,off);
        if (needLogin) {
            return;
        }
        if (!follow) {
            // 提示取消订阅
            FollowStyleHelper.showUnfollowDialog(mContext, () -> followPublisher(follow, fromId));
        } else {
            requestFollow(follow, fromId);
        }
    }

    private void requestFollow(boolean follow, String fromId) {
        // ok is a Boolean, so a null result counts as failure and shows the fail toast with
        // resultMsg.
        mFollowRequesting = true;
        PublisherManager.INSTANCE.reqFollowPublisher(follow
                , fromId, (multi, resultMsg, ok) -> {
                    mFollowRequesting = false;
                    if (ok != null && ok) {
                        ModelStat stat = ModelStat.newStat(GlobalContext.getContext(),
                                "20001", "90003");
                        // On success the stat id differs for follow and unfollow; the fields come
                        // from mFeed when present, otherwise from the web title and the URL
                        // parser.
                        if (follow) {
                            stat.statId("20190013");//关注
                        } else {
                            stat.statId("20190018");//取消关注
                        }
                        PublisherInfo info = currentPublisherInfo();
                        if (info != null) {
                            stat.with("name", StringUtils.nullToEmpty(info.name));
                        }

                        if (null != mFeed) {
                            stat.with("title", StringUtils.nullToEmpty(mFeed.getTitle()));
                            stat.with("source", StringUtils.nullToEmpty(mFeed.getSource()));
                            stat.with("docId", StringUtils.nullToEmpty(mFeed.getFeedId()));
                        } else {
                            stat.with("title", StringUtils.nullToEmpty(mWebViewHelper.getCurrentTitle()));
                            String url = getCurrentUrl();
                            stat.with("source", StringUtils.nullToEmpty(IFlowUrlParser.obtain().getSource(url)));
                            stat.with("docId", StringUtils.nullToEmpty(IFlowUrlParser.obtain().getDocsId(url)));
                        }
                        stat.send();
                    } else {
                        FollowStyleHelper.showFollowFailToast(mContext, resultMsg);
                    }
                });
    }

    private void followPublisher(boolean follow, String fromId) {
        requestFollow(follow, fromId);
    }

    @Override
    public void onFollowStatusChange(String fromId, boolean follow) {
        // Called for any publisher change PublisherManager reports; the page is told only when
        // this page has a publisher that is not off.
        getTitleBarAdapter().setTitle(fromId, follow);
        PublisherInfo publisherInfo = currentPublisherInfo();
        if (publisherInfo != null && !publisherInfo.off) {
            notifyFollowStatusToWeb(fromId, follow);
        }
    }

    public void notifyFollowStatusToWeb(String fromId, boolean follow) {
        if (mWebViewHelper == null) {
            return;
        }
        if (mWebViewHelper.getWebView() == null) {
            return;
        }
        // Calls window.changeDomFollowStatus only if the page defines it; %b writes true or false,
        // so fromId abc with follow true gives changeDomFollowStatus("abc", true).
        String js = String.format(
                "if(window.changeDomFollowStatus) {" +
                        "window.changeDomFollowStatus(\"%s\", %b)" +
                        "}", fromId, follow);
        mWebViewHelper.getWebView().evaluateJavascript(js, null);
    }

    public String getCurrentUrl() {
        // Prefers the web view's URL and falls back to mUrl; never returns null, and returns ""
        // when both are empty.
        String url = null;
        if (mWebViewHelper != null) {
            url = mWebViewHelper.getWebUrl();
        }
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(mUrl)) {
            url = mUrl;
        }
        return url == null ? "" : url;
    }

    public void openFrame(String url, IFlowPageStatus.TabBarsState bars) {
        // Ignores disabled frames and empty URLs. Launch source 1 marks frames opened from a
        // detail page, and title bar type 2 counts as a replace, so it sends its stat before
        // launching.
        if (!isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FrameIntent frIntent = IFlowDetailsFrame.buildUrlIntent(url, bars);
        frIntent.setLaunchDetailSource(1);
        // Bundle.getInt returns 0 for a missing key, so a missing title bar type is not treated as
        // a replace.
        boolean isReplace = frIntent.getExtras().getInt("key.titlebar.type")
                == 2;
        if (isReplace) {
            ModelStat stat = ModelStat.newStat(mContext,
                    "20001", "90003");
            stat.statId("20190017");
            stat.with("launchSource", 1);
            stat.send();
        }

        launchFrame(frIntent);
    }

    private IFlowBaseToolBarAdapter createToolBar(int type, ViewGroup container) {
        getContext();
        // Types 0 to 3 get a tool bar adapter; any other type is logged and returns null.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                return new IFlowBaseToolBarAdapter<>(
                        type, this, null);
            default:
                Log.e(TAG, "Unsupported TOOLBAR type for IFlowDetailsFrame:%d", type);
                return null;
        }
    }

    private IFlowBaseTitleBarAdapter createTitleBar(int type, ViewGroup container) {
        Context context = getContext();
        // Type 2 gets an info title bar that can show a publisher; every other type gets a plain
        // title bar.
        switch (type) {
            case 2:
                IFlowInfoTitleBar infoTitleBar = new IFlowInfoTitleBar(context);
                infoTitleBar.setType(type);
                return new IFlowInfoTitleBarAdapter(
                        type, this, infoTitleBar);
            default:
                IFlowTitleBar titleBar = new IFlowTitleBar(context);
                return new IFlowBaseTitleBarAdapter<>(
                        type, this, titleBar);
        }
    }

    private void bindPublisherToTitleBar(String url, Feed feed) {
        // Binds only when isSameSource accepts the URL and the title bar is an info bar; it uses
        // the feed article's medium and id, or binds a null publisher with just the URL.
        if (IFlowUrlUtil.isSameSource(url)) {
            IFlowBaseTitleBarAdapter titleBarAdapter = getTitleBarAdapter();
            IFlowTitleBar titleBar = titleBarAdapter.getTitleBar();
            if (titleBar instanceof IFlowInfoTitleBar) {
                IFlowInfoTitleBar infoTitleBar = (IFlowInfoTitleBar) titleBar;
                if (feed != null && feed.getArticle() != null
                        && feed.getArticle().medium != null) {
                    PublisherInfo info = new PublisherInfo(feed.getArticle().medium);
                    infoTitleBar.bindPublisher(info, url, feed.getArticle().id);
                } else {
                    infoTitleBar.bindPublisher(null, url, null);
                }
            }
        }
    }

    private PublisherInfo currentPublisherInfo() {
        IFlowBaseTitleBarAdapter titleBarAdapter = getTitleBarAdapter();
        IFlowTitleBar titleBar = titleBarAdapter.getTitleBar();
        // Null unless the title bar is an info bar, and the info it returns may itself be null.
        if (titleBar instanceof IFlowInfoTitleBar) {
            return ((IFlowInfoTitleBar) titleBar).getInfo();
        }
        return null;
    }

    private void updateSelectedState() {
        final boolean selected = computeSelected();
        if (mDurationRecord != null) {
            mDurationRecord.setSelected(selected);
        }
    }

    private void updateFocusState() {
        final boolean focused = computeFocused();
        if (mDurationRecord != null) {
            mDurationRecord.setFocused(focused);
        }
    }

    private boolean computeFocused() {
        // Forced true during loading, so a paused page still counts load time; after that it
        // follows the paused state of detailsContext.
        if (mStayState == STAY_STATE_LOAD) {
            return true;
        }
        return !detailsContext.isPaused();
    }

    private boolean computeSelected() {
        // False after destroy or before loading starts, true while loading, and after loading true
        // only while the frame is entered.
        if (isDestroyed()) {
            return false;
        }
        if (mStayState == STAY_STATE_NONE) {
            return false;
        } else if (mStayState == STAY_STATE_LOAD) {
            return true;
        }
        if (!isEntered()) {
            return false;
        }

        return true;
    }


    @Override
    public void onDurationRecord(DurationRecord dr, long duration, long readyDuration) {
        // Reports under 1000 ms of ready time are dropped, as are reports during LOAD. The view
        // time is ready minus load, floored at 0: ready 5000 and load 1200 give 3800, and load
        // 6000 gives 0. Resetting mLoadDuration lets the next report count all its ready time as
        // viewing.
        if (readyDuration < 1000) {
            return;
        }
        if (mStayState == STAY_STATE_LOAD) {
            Log.e(TAG, "onDurationRecord: mStayState == STAY_STATE_LOAD");
            return;
        }
        long loadDuration = mLoadDuration;
        mLoadDuration = 0;
        long viewDuration = readyDuration - loadDuration;
        if (viewDuration < 0) {
            viewDuration = 0;
        }
        Log.d(TAG, "onDurationRecord: load=%d, view=%d", loadDuration, viewDuration);
        boolean webLoadError = mWebViewHelper.isErrorPageShowing();
        String url = mWebViewHelper.getWebUrl();
        if (TextUtils.isEmpty(url)) {
            url = mUrl;
        }
        String title = null;
        if (mFeed != null) {
            title = mFeed.getTitle();
        } else {
            title = mWebViewHelper.getCurrentTitle();
        }
        // Sent only when no error page is showing, the parser recognizes the URL and dr is this
        // frame's own record.
        boolean isIFlowUrl = !webLoadError && IFlowUrlParser.obtain().isIFlowUrl(url);
        if (mDurationRecord == dr && isIFlowUrl) {
            reportReadStat(url, title, loadDuration, viewDuration);
        }
    }

    private void reportReadStat(String url, String title,
                                long loadDuration, long viewDuration) {
        Context context = getContext();
        IFlowUrlParser parser = IFlowUrlParser.obtain();
        String source;
        String docId;
        // Source and docId come from the feed, or from the URL parser with nulls turned into empty
        // strings; pages without a feed report style 3 and the title-bar publisher name.
        if (mFeed != null) {
            source = mFeed.getSource();
            docId = mFeed.getFeedId();
        } else {
            source = StringUtils.nullToEmpty(parser.getSource(url));
            docId = StringUtils.nullToEmpty(parser.getDocsId(url));
        }

        ModelStat stat = ModelStat.newStat(context,
                "20001", "90003");
        stat.with("loadTime", loadDuration);
        stat.with("viewTime", viewDuration);
        stat.with("source", source);
        stat.with("url", url);
        stat.with("docId", docId);
        stat.with("title", title);
        stat.with("type", "Article");
        if (mFeed != null) {
            stat.with("style", mFeed.getStyle());
            stat.with("category", mFeed.getCategoryAsString());
            stat.with("rating", mFeed.getRating());
            stat.with("source_name", mFeed.getSourceName());
            stat.with("stat_id", mFeed.getStatId());
        } else {
            stat.with("style", 3);
            PublisherInfo publisherInfo = currentPublisherInfo();
            if (publisherInfo != null) {
                stat.with("source_name", publisherInfo.name);
            }
        }
        stat.withStatExtraParams(url);
        if (mLaunchDetailSource != 0) {
            stat.with("launchSource", mLaunchDetailSource);
        }

        stat.statId("20190009");
        // For a recognized URL with a live web view, the page is asked for its reading progress,
        // and the same task is queued on the work handler for 1000 ms; whichever comes first sends
        // the stat.
        if (IFlowUrlParser.obtain().isIFlowUrl(url)
                && mWebViewHelper != null
                && !mWebViewHelper.isDestroyed()) {
            GetReadPercentageTask getReadPercentageTask
                    = new GetReadPercentageTask(stat);
            // The script name is prefixed by EncodedString.OP_NAME; the task receives the JSON
            // result as its callback value.
            mWebViewHelper.getWebView().evaluateJavascript(EncodedString.OP_NAME
                    + "Feeds.getDocReadingProgress()", getReadPercentageTask);
            // 超时后直接发送统计
            ThreadPool.getWorkHandler().postDelayed(getReadPercentageTask, 1000);
        } else {
            stat.send();
        }
    }

    // 校验类是否存在，否则退出进程
    public static void checkPkg() {
        try {
            // With its spaces removed, the literal is this class's own name; any exception from
            // the lookup ends the process with status 0.
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w D e t a i l s C h i l d D e f a u l t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Sends its stat once; the done flag turns the second of the JavaScript result and the timeout
     * into a no-op.
     */
    private class GetReadPercentageTask implements ValueCallback, Runnable {
        private final ModelStat stat;
        private boolean done;

        static {
            checkPkg();
        }

        public GetReadPercentageTask(ModelStat stat) {
            this.stat = stat;
            done = false;
        }

        @Override
        public void onReceiveValue(Object value) {
            reportReadingProgress((String) value);
        }

        @Override
        public void run() {
            // Synchronized because the JavaScript result arrives on the main thread while the
            // timeout runs on the work handler thread.
            synchronized (this) {
                if (!done) {
                    done = true;
                    stat.send();
                }
            }
        }

        public void reportReadingProgress(String value) {
            synchronized (this) {
                if (!done) {
                    done = true;
                    // evaluateJavascript gives the string null for an undefined or null result, so
                    // in that case the stat is sent without readingProgress.
                    if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                        stat.with("readingProgress", value);
                    }
                    stat.send();
                }
            }
        }

        // 校验类是否存在，否则退出进程
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w D e t a i l s C h i l d D e f a u l t $ G e t R e a d P e r c e n t a g e T a s k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
