/*
 * Connects the JavaScript of a news detail page to native code. The WebView calls the
 * @JavascriptInterface methods on its own background thread, and most of them move to the UI
 * thread before they pass parsed values to an IFlowInfoJsObjectListener or IFlowInfoPostCallback;
 * either one may be null, and a null one is skipped. Article data the page sends through
 * getArticleInfo is stored as a CachedEntity, and later comment-change events adjust its count, so
 * getCommentMoreUrl returns an empty string until that first call has been applied. Other calls
 * answer the page at once: image save-mode flags, the server host, the source parsed from the
 * current URL, and session or user JSON, which is returned only when the page's host is listed in
 * the session domain settings.
 */
package com.heytap.iflow.main.detail.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.heytap.browser.platform.utils.BaseSettings;
import com.heytap.browser.platform.utils.IFlowUrlParser;
import com.heytap.iflow.business.login.LoginManager;
import com.heytap.iflow.business.login.SessionDomainSettings;
import com.heytap.iflow.business.login.SessionManager;
import com.heytap.iflow.business.login.been.UserInfo;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.JsonUtils;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.UrlUtils;
import com.heytap.iflow.main.detail.IFlowGlobalConfig;
import com.heytap.iflow.server.IflowServer;
import com.heytap.iflow.web.AbstractJsObject;
import com.heytap.iflow.web.IWebViewFunc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情页面通信
 * <p>
 * 信息流交互Js bridge
 */
public class IFlowInfoJsObject extends AbstractJsObject{
    /**
     * Bridge name returned by getJsName, built by appending "Flow" to EncodedString.OP_NAME.
     */
    public final static String JS_NAME = EncodedString.OP_NAME + "Flow";

    private boolean mIsVideo;
    private final Context mContext;
    private IFlowInfoJsObjectListener listener;
    private IFlowInfoPostCallback postCallback;
    private final LoginManager loginManager;//鉴权服务

    //============================缓存======================
    private CachedEntity cachedEntity;
    /**
     * Makes the ready callback fire at most once per object; it is only read and written inside
     * dispatchReady, which runs on the main handler.
     */
    private boolean readyNotified = false;

    static {
        // Runs at class initialization: checkPkg looks up a class by a name made from a spaced
        // literal and ends the process if the lookup throws.
        checkPkg();
    }

    public interface IFlowInfoJsObjectListener {
        /**
         * Interface constant set by calling begin$, so the class lookup in checkPkg runs when this
         * interface is initialized; begin$ always returns true.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        /**
         * Removes the spaces from the literal, loads the class with that name, and calls
         * System.exit(0) on any exception.
         */
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . I F l o w I n f o J s O b j e c t $ I F l o w I n f o J s O b j e c t L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onJsObjectStateChanged(IFlowInfoJsObject jsObject);

        /**
         * 切换大图模式
         */
        void onJsObjectSwitchBigPictureMode(IFlowInfoJsObject jsObject, String json);
        /**
         * 相关资讯点击
         */
        void onJsObjectRelatedNewsClick(IFlowInfoJsObject jsObject
                , String docId, String impId, String title, String url);
        /**
         * 相关资讯曝光
         */
        void onJsObjectRelatedNewsExposure(IFlowInfoJsObject jsObject, String docId, String url, String title);

        void onCommentClick(IFlowInfoJsObject jsObject,String url);
        void openMediaPage(String params);
        void reportArticle(String params);
        //评论数变化
        void onJsObjectCommentCountChanged(IFlowInfoJsObject jsObject, int change);
        /**
         * 开始评论
         */
        void onJsObjectStartComment(IFlowInfoJsObject jsObject, String json);

        void onJsObjectReplyUserPost(IFlowInfoJsObject jsObject, String docId, String json);

        void onJsObjectCloseCommentBox(IFlowInfoJsObject jsObject);

        void onJsObjectRequestChannel(IFlowInfoJsObject jsObject, String channelId, String channelName);
        //进入评论区
        void onEnterCommentZone(String params);
        //离开评论区
        void onLeaveCommentZone(String params);

        /**
         * 图集隐藏图集控制栏
         */
        void onJsObjectScanImageCollectionHideBar(IFlowInfoJsObject jsObject);

        /**
         * 显示图集控制栏
         */
        void onJsObjectScanImageCollectionShowBar(IFlowInfoJsObject jsObject);
        /**
         * 同步用户信息
         */
        void onJsObjectSyncUserInfoResult(IFlowInfoJsObject jsObject, String result, String msg);
    }

    public interface IFlowInfoPostCallback {
        /**
         * Same one-time check as the listener interface, run when this callback interface is
         * initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . I F l o w I n f o J s O b j e c t $ I F l o w I n f o P o s t C a l l b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * 准备完毕
         */
        void onFlowInfoJsObjectReady(IFlowInfoJsObject object);
        /**
         * 评论产生
         */
        void onFlowInfoPostCountChange(IFlowInfoJsObject object, int count);
        /**
         * 评论失败
         */
        void onFlowInfoPostCommentFailure(IFlowInfoJsObject object, String failType);
        /**
         * 附着某一页面
         */
        void onFlowInfoPostAttach(IFlowInfoJsObject object);

        /**
         * 脱离某一页面
         */
        void onFlowInfoPostDetach(IFlowInfoJsObject object);

        /**
         * 登录成功
         */
        void onFlowInfoPostLoginSuccess(IFlowInfoJsObject object);
    }

    /**
     * Takes the context from the WebView wrapper and the LoginManager singleton here, so both
     * fields are set before any bridge call can use them.
     */
    public IFlowInfoJsObject(IWebViewFunc webView, boolean isVideo) {
        super(webView);
        mIsVideo = isVideo;
        mContext = webView.getContext();
        //鉴权服务
        loginManager = LoginManager.getInstance();
    }


    public void setListener(IFlowInfoJsObjectListener lis) {
        this.listener = lis;
    }

    /**
     * 获得评论更多地址
     */
    public String getCommentMoreUrl() {
        // Returns an empty string rather than null before any article info has been applied, so
        // callers can test it with isEmpty.
        return cachedEntity != null ? cachedEntity.commentMoreUrl : "";
    }

    private final Context getContext() {
        return  mContext;
    }

    @JavascriptInterface
    public void statLikeClickEvent() {
        // Bridge calls arrive on a WebView thread, so the handling is posted to the UI thread.
        runOnUiThread(this::handleLikeClick);
    }

    private void handleLikeClick() {
        // Passes true for a like; the dislike path passes false to the same method.
        checkWebViewState(true);
    }

    @JavascriptInterface
    public void statdisLikeClickEvent() {
        runOnUiThread(this::handleDisLikeClick);
    }

    private void handleDisLikeClick() {
        checkWebViewState(false);
    }


    @JavascriptInterface
    public void onIFlowInfoJsObjectReady() {
        // Posts to the main handler so the readyNotified check and the callback run on one thread,
        // with no lock needed.
        ThreadPool.getMainHandler().post(this::dispatchReady);
    }

    private void dispatchReady() {
        // Guards against the page signalling ready more than once, for example after it runs its
        // script again.
        if (readyNotified) {
            return;
        }
        readyNotified = true;
        // Reads the field into a local once, so the null check and the call see the same callback.
        IFlowInfoPostCallback callback = postCallback;
        if (null != callback) {
            callback.onFlowInfoJsObjectReady(this);
        }
    }


    @JavascriptInterface
    public void statClickOriginNewsEvent() {
    }

    @JavascriptInterface
    public void startLogin(String params) {
    }

    /**
     * 是否开启图片无图模式
     */
    @JavascriptInterface
    public boolean isSaveModeOpen() {
        BaseSettings settings = BaseSettings.getInstance();
        // When settings are unavailable the answer is true, so the page treats save mode as on.
        return settings == null || settings.enableImageSaveMode();
    }

    /**
     * 无图模式下是否默认加载高清图片
     * @return true表示加载，false表示不加载
     */
    @JavascriptInterface
    public boolean isAllowLoadHdImageInSaveMode() {
        return IFlowGlobalConfig.getInstance().isAllowLoadHdImageInSaveMode();
    }

    /**
     * 是否默认返大图
     */
    @JavascriptInterface
    public boolean isNeedScaleUpLdImageInSaveMode() {
        // Always true: the page is told to scale up low-definition images in save mode.
        return true;
    }

    /**
     * 点击无图模式明确"加载原图"选项
     */
    @JavascriptInterface
    public void confirmAllowLoadHdImageInSaveMode() {
        // Confirms only when it is not yet allowed, so repeated taps do not write the setting
        // again.
        if(!isAllowLoadHdImageInSaveMode()){
            IFlowGlobalConfig.getInstance().confirmAllowLoadHdImageInSaveMode();
        }
    }

    @JavascriptInterface
    public void getArticleInfo(String json) {
        // A null or empty string is ignored, and the cached entity stays as it was.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            // Parses on the bridge thread; comment_count and comment_more_url are read with
            // throwing getters, so if either is missing the whole update is dropped and logged.
            // docid, isPkCard and impid fall back to "", false and "".
            JSONObject jsonObject = new JSONObject(json);
            // A fresh entity is filled in completely and only then handed to the UI thread, so
            // readers never see a half-filled cache.
            final CachedEntity cache = new CachedEntity();
            cache.mDocId = JsonUtils.getString(jsonObject, "docid", "");
            cache.commentCount = jsonObject.getInt("comment_count");
            cache.commentMoreUrl = jsonObject.getString("comment_more_url");
            cache.isPkCard = JsonUtils.getBoolean(jsonObject, "isPkCard", false);
            cache.mImpId = JsonUtils.getString(jsonObject, "impid", "");
            // Example: {"docid":"a","comment_count":3,"comment_more_url":"m"} gives an entity with
            // count 3, isPkCard false and impId "", which is applied on the UI thread.
            runOnUiThread(() -> IFlowInfoJsObject.this.applyArticleInfo(cache));
        } catch (JSONException e) {
            Log.w("IFlowInfoJsObject", "getArticleInfo: JSONException ", e);
        }
    }

    // running on ui thread
    private void applyArticleInfo(final CachedEntity cache) {
        setCachedEntity(cache);
    }

    //点击评论
    @JavascriptInterface
    public void onCommentClick(final String params) {
        // Empty params are dropped on the bridge thread, before anything is posted.
        if(TextUtils.isEmpty(params)){
            return;
        }
        // The listener is read on the UI thread when the task runs, so a listener set or cleared
        // in between is respected.
        ThreadPool.runOnUiThread(() -> dispatchCommentClick(params));
    }

    private void dispatchCommentClick(String params) {
        if (listener != null) {
            listener.onCommentClick(IFlowInfoJsObject.this, params);
        }
    }

    //请求举报文章
    @JavascriptInterface
    public void reportArticle(String params) {
        // Logs the raw params before the empty check, so empty requests still appear in the log.
        Log.i("IFlowInfoJsObject", "reportArticle.data:%s", params);
        if(TextUtils.isEmpty(params)){
            return;
        }
        ThreadPool.runOnUiThread(()-> dispatchReportArticle(params));
    }

    private void dispatchReportArticle(String params) {
        if (listener != null) {
            listener.reportArticle(params);
        }
    }

    //请求打开媒体页面
    @JavascriptInterface
    public void openMediaPage(String params) {
        Log.i("IFlowInfoJsObject", "openMediaPage.data:%s", params);
        if(TextUtils.isEmpty(params)){
            return;
        }
        ThreadPool.runOnUiThread(()-> dispatchOpenMediaPage(params));
    }

    private void dispatchOpenMediaPage(String params) {
        if (listener != null) {
            listener.openMediaPage(params);
        }
    }

    @JavascriptInterface
    public void onEnterCommentZone(final String params){
        if(TextUtils.isEmpty(params)){
            return;
        }
        Log.d("IFlowInfoJsObject", "onEnterCommentZone.data=%s", params);
        // The listener is null-checked here on the bridge thread; the dispatch method reads the
        // field again when it runs on the UI thread.
        final IFlowInfoJsObjectListener listener = IFlowInfoJsObject.this.listener;
        if (listener != null) {
            ThreadPool.runOnUiThread(() -> dispatchEnterCommentZone(params));
        }
    }

    private void dispatchEnterCommentZone(String params) {
        listener.onEnterCommentZone(params);
    }

    @JavascriptInterface
    public void onLeaveCommentZone(String params){
        if(TextUtils.isEmpty(params)){
            return;
        }
        Log.d("IFlowInfoJsObject", "onLeaveCommentZone.data=%s", params);
        final IFlowInfoJsObjectListener listener = IFlowInfoJsObject.this.listener;
        if (listener != null) {
            ThreadPool.runOnUiThread(() -> dispatchLeaveCommentZone(params));
        }
    }

    private void dispatchLeaveCommentZone(String params) {
        listener.onLeaveCommentZone(params);
    }

    
    /**
     * Replaces the whole entity, then notifies the listener so it can re-read state such as
     * getCommentMoreUrl.
     */
    private void setCachedEntity(CachedEntity cache) {
        cachedEntity = cache;
        IFlowInfoJsObjectListener lisc = listener;
        if (null != lisc) {   
            lisc.onJsObjectStateChanged(IFlowInfoJsObject.this);
        }
    }

    @JavascriptInterface
    public void jumpToNewsChannel(final String channelid, final String fromid) {
        // Both ids must be non-empty. The second argument is passed in the listener's channel-name
        // position.
        if (!TextUtils.isEmpty(channelid) && !TextUtils.isEmpty(fromid)) {
            runOnUiThread(() -> dispatchRequestChannel(channelid, fromid));
        }
    }

    private void dispatchRequestChannel(String channelid, String fromid) {
        final IFlowInfoJsObjectListener lisc = listener;
        if (null != lisc) {
            lisc.onJsObjectRequestChannel(IFlowInfoJsObject.this, channelid, fromid);
        }
    }

    @JavascriptInterface
    public String getIflowHost(){
        // Returned straight to the page, synchronously on the bridge thread.
        return IflowServer.getIflowHost();
    }

    @JavascriptInterface
    public void startComment(String json) {
        runOnUiThread(() -> {
            final IFlowInfoJsObjectListener listener = IFlowInfoJsObject.this.listener;
            // The empty-json check happens on the UI thread, after the post.
            if (listener != null && !TextUtils.isEmpty(json)) {
                listener.onJsObjectStartComment(IFlowInfoJsObject.this,json);
            }
        });
    }

    /**
     * 图集隐藏图集控制栏
     * <p>
     * 提供给js 用于隐藏图集空间栏目
     */
    @JavascriptInterface
    public void scanImageCollectionHideBar(){
        // Toggles the image-collection control bar; the show variant below has the same shape.
        runOnUiThread(() -> {
            final IFlowInfoJsObjectListener lisc = listener;
            if (null != lisc) {
                lisc.onJsObjectScanImageCollectionHideBar(IFlowInfoJsObject.this);
            }
        });
    }

    /**
     * 图集展示图集控制栏
     * <p>
     * 提供给js 用于展示图集空间栏目
     */
    @JavascriptInterface
    public void scanImageCollectionShowBar(){
        runOnUiThread(() -> {
            final IFlowInfoJsObjectListener lisc = listener;
            if (null != lisc) {
                lisc.onJsObjectScanImageCollectionShowBar(IFlowInfoJsObject.this);
            }
        });
    }

    //======================== 评论本身的信息替换 ============================

    private void dispatchCommentChange(String json) {
        applyCommentCountChange(json);
    }

    @JavascriptInterface
    public void onCommentChange(final String json) {
        // Parsing and all callbacks happen on the UI thread, so the change to the cached count
        // never overlaps with setCachedEntity.
        runOnUiThread(() -> dispatchCommentChange(json));
    }

    // running on ui thread
    private void applyCommentCountChange(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // Stays 0 if parsing fails or the field is missing, and the early return below then skips
        // every update.
        int change = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            change = jsonObject.getInt("comment_count_changed");
            // The docid value is read but not used; a failure here comes after change has been
            // assigned, so the change still applies.
            JsonUtils.getString(jsonObject, "docid");
        } catch (JSONException e) {
            Log.w("IFlowInfoJsObject", "onCommentChange: ", e);
        }
        // A zero change notifies nobody.
        if (change == 0) {
            return;
        }
        final CachedEntity cache = cachedEntity;
        if (null != cache) {
            // Clamps at zero. Example: count 2 with change -5 becomes 0, but the listeners still
            // receive -5, the raw change.
            cache.commentCount += change;
            if (cache.commentCount < 0) {
                cache.commentCount = 0;
            }
        }
        // The listener and the post callback are notified even when no article info is cached yet.
        final IFlowInfoJsObjectListener lisc = listener;
        if (null != lisc) {
            lisc.onJsObjectCommentCountChanged(IFlowInfoJsObject.this, change);
        }
        final IFlowInfoPostCallback postCallback = this.postCallback;
        if (null != postCallback) {
            postCallback.onFlowInfoPostCountChange(this, change);
        }
    }

    @JavascriptInterface
    public void onClickRelatedNews(final String params) {
        runOnUiThread(() -> dispatchRelatedNewsClick(params));
    }

    @JavascriptInterface
    public void onSyncUserInfoResult(final String json) {
        Log.d("IFlowInfoJsObject", "onSyncUserInfoResult: json = %s", json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString yields "" for a missing result or msg, so the listener gets empty strings
            // and never null.
            final String result= jsonObject.optString("result");
            final String msg= jsonObject.optString("msg");
            // Delivered on the UI thread after a 1000 ms delay rather than immediately.
            ThreadPool.runOnUiThread(()->dispatchSyncUserInfoResult(result,msg),1000L);
        } catch (JSONException e) {
            Log.w("IFlowInfoJsObject", "onSyncUserInfoResult", e);
        }
    }

    private void dispatchSyncUserInfoResult(String result, String msg) {
        if (listener != null) {
            listener.onJsObjectSyncUserInfoResult(IFlowInfoJsObject.this, result, msg);
        }
    }

    @JavascriptInterface
    public void onIntegrationTaskFinish(int taskid) {

    }

    // running on ui thread
    private void dispatchRelatedNewsClick(final String json) {
        // Null or empty payloads do nothing.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        String url = null;
        String title = null;
        String docId = null;
        String impId = null;
        try {
            // Keys here are "docId", "impid", "url" and "title"; if parsing stops partway, fields
            // read before the failure keep their values and the rest stay null.
            JSONObject jsonObject = new JSONObject(json);
            docId = JsonUtils.getString(jsonObject, "docId");
            impId = JsonUtils.getString(jsonObject, "impid");
            url = JsonUtils.getString(jsonObject, "url");
            title = JsonUtils.getString(jsonObject, "title");
        } catch (JSONException e) {
            Log.w("IFlowInfoJsObject", "onClickRelatedNews: ", e);
        }
        // Without a docId the click is not forwarded, whatever the other fields hold.
        if (TextUtils.isEmpty(docId)) {
            return;
        }
        final IFlowInfoJsObjectListener listener = this.listener;
        if (null != listener) {
            listener.onJsObjectRelatedNewsClick(IFlowInfoJsObject.this, docId, impId, title, url);
        }
    }

    /**
     * 获取H5的sessionid
     */
    @JavascriptInterface
    public String getSession(){
        // Passing null means any configured source matches; only the page host has to be listed.
        // Otherwise null is returned.
        return isSessionDomainPage(null) ? getSessionJson() : null;
    }

    private String getSessionJson() {
        // Returns null when there is no WebView, or when the domain settings are absent or empty.
        if (null == mWebView) {
            Log.w("IFlowInfoJsObject", "getSesstionImpl mWebView == null");
            return null;
        }
        SessionDomainSettings settings = SessionManager.getInstance(getContext()).getSessionDomainSettings();
        if (null == settings || settings.isEmpty()) {
            Log.w("IFlowInfoJsObject", " SessionDomainSettings settings is empty");
            return null;
        }
        String json = settings.getSessionJson();

        Log.d("IFlowInfoJsObject", "getSesstionImpl is empty   :%b", TextUtils.isEmpty(json));

        return json;

    }

    @Override
    public String getJsName() {
        // Name under which the base class exposes this object to the page's JavaScript.
        return JS_NAME;
    }

    @Override
    public void onDestroy() {
    }

    private String getCurrentSource(){
        String source = "";
        // Returns "" when the WebView is destroyed, the URL is empty, or the parser finds no
        // source.
        if (!mWebView.isDestroyed()) {
            String newUrl = getUrl();
            if (!TextUtils.isEmpty(newUrl)){
                String urlSource = IFlowUrlParser.obtain().getSource(newUrl);
                if (urlSource != null) {
                    source = urlSource;
                }
            }
        }

        return source;
    }

    private void checkWebViewState(boolean isLikeClicked) {
        // Returns early when there is no WebView or it has been destroyed.
        if (null == mWebView) {
            return;
        }
        //判断当前页面是否还存在，不存在则返回
        if (mWebView.isDestroyed()) {
            return;
        }
    }

    @JavascriptInterface
    public String getChannelType() {
        // Unlike getCurrentSource, there is no destroyed check here; a null result from the parser
        // becomes "", so the page never receives null.
        String source = "";
        String newUrl = getUrl();
        if (!TextUtils.isEmpty(newUrl)){
            source = IFlowUrlParser.obtain().getSource(newUrl);
        }
        if (source == null) {
            source = "";
        }
        return source;
    }

    @JavascriptInterface
    public String getUserInfo() {
        Log.d("IFlowInfoJsObject", "getUserInfo");
        // An empty string means no user for this page, either because the host is not listed or
        // because no user is found.
        UserInfo userInfo = findUserInfo(getCurrentSource());

        if (null != userInfo) {
            return toUserInfoJson(userInfo);
        }
        return "";
    }

    @JavascriptInterface
    public String getUserInfoImmediately() {
        String userInfoJson;
        // Same lookup as getUserInfo, plus a log of whether the result is empty.
        UserInfo userInfo = findUserInfo(getCurrentSource());

        if (null != userInfo) {
            userInfoJson = toUserInfoJson(userInfo);
        } else {
           userInfoJson ="";
        }

        Log.d("IFlowInfoJsObject", "getUserInfoImmediately ,userInfo is  empty:%b", TextUtils.isEmpty(userInfoJson));
        return userInfoJson;
    }

    private UserInfo findUserInfo(String users) {
        String source = users;
        // An empty page source falls back to the session manager's user source, or "" if that is
        // null; with "" the domain check below accepts any source.
        if (TextUtils.isEmpty(source)) {
            String defaultClient = SessionManager.getInstance(getContext()).getUserSource();
            source = (defaultClient == null ) ? "" : defaultClient;
        }
        // User data is handed out only when the current host is listed for that source in the
        // session domain settings.
        if (!isSessionDomainPage(source)) {
            return null;
        }
        return getLoginManager().getUserInfoImmediately(source);
    }

    /**
     * Whether the page shown is on a domain the session settings list for this source (for any
     * source when it is empty).
     */
    private boolean isSessionDomainPage(String source) {
        // A null URL becomes "", which parses to a null host; a null host then matches only an
        // entry whose domain is also null.
        String host = Uri.parse(StringUtils.nullToEmpty(getUrl())).getHost();
        for (SessionDomainSettings.DomainSessions domain : SessionManager.getInstance(getContext())
                .getSessionDomainSettings().getDomainSessionList()) {
            // Returns at the first entry whose source matches, or any entry when source is empty,
            // and whose domain equals the host exactly, with no subdomain matching.
            if ((TextUtils.isEmpty(source) || TextUtils.equals(domain.mSource, source))
                    && TextUtils.equals(domain.mDomain, host)) {
                return true;
            }
        }
        return false;
    }

    private String toUserInfoJson(UserInfo userInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Each of uid, nick_name, avatar and token is written as "" when null, so the page
            // always gets all four keys.
            jsonObject.put("uid", StringUtils.nullToEmpty(userInfo.mUid));
            jsonObject.put("nick_name", StringUtils.nullToEmpty(userInfo.mNickname));
            jsonObject.put("avatar", StringUtils.nullToEmpty(userInfo.mAvatar));
            jsonObject.put("token",StringUtils.nullToEmpty(userInfo.mToken));
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.w("IFlowInfoJsObject", e, "getJSONObjectStringFromUserInfo");
        }
        // Reached only when building the JSON throws, so callers get "" instead of null.
        return "";
    }

    private LoginManager getLoginManager() {
        return loginManager;
    }

    @JavascriptInterface
    public void setCommentIdAndUser(final String commentId, final String userName) {
        Log.d("IFlowInfoJsObject", "setCommentIdAndUser  id:%s,  username:%s", commentId, userName);
    }

    @JavascriptInterface
    public void commentFailType(final String failType){
        runOnUiThread(() -> {
            Log.i("IFlowInfoJsObject", "commentFailType: %s", failType);
            IFlowInfoPostCallback callback = IFlowInfoJsObject.this.postCallback;
            if (null != callback) {
                // Forwards the failure type to the post callback unchanged, including null.
                callback.onFlowInfoPostCommentFailure(IFlowInfoJsObject.this, failType);
            }
        });
    }

    @JavascriptInterface
    public void openCommentPage(final String json) {
        runOnUiThread(() -> {
            if(!TextUtils.isEmpty(json)) {
                final IFlowInfoJsObjectListener listener = IFlowInfoJsObject.this.listener;
                if (null != listener) {
                    // Goes to the same listener method as startComment, so the listener cannot
                    // tell the two entry points apart.
                    listener.onJsObjectStartComment(IFlowInfoJsObject.this,json);
                }
            }
        });
    }

    @JavascriptInterface
    public void switchBigPicMode(String json) {
        runOnUiThread(() -> dispatchSwitchBigPicMode(json));
    }

    private void dispatchSwitchBigPicMode(String json) {
        final IFlowInfoJsObjectListener listener = this.listener;
        if (listener != null) {
            listener.onJsObjectSwitchBigPictureMode(IFlowInfoJsObject.this, json);
        }
    }

    @JavascriptInterface
    public void closeCommentBox() {
        // Closes the comment box through the listener on the UI thread.
        runOnUiThread(() -> dispatchCloseCommentBox());
    }

    private void dispatchCloseCommentBox() {
        IFlowInfoJsObjectListener listener = this.listener;
        if (listener != null) {
            listener.onJsObjectCloseCommentBox(IFlowInfoJsObject.this);
        }
    }

    @JavascriptInterface
    public void onRelatedNewsExposured(final String params) {
        // Empty params are dropped before posting, so the UI-side parser below is never given
        // null.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        runOnUiThread(() -> dispatchRelatedNewsExposure(params));
    }

    // running on ui thread
    private void dispatchRelatedNewsExposure(final String json) {
        String url = null;
        String title = null;
        String docId = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Exposure payloads use the keys "DocID", "URL" and "Title", a different casing from
            // the click payload handled above.
            docId = JsonUtils.getString(jsonObject, "DocID");
            JsonUtils.getString(jsonObject, "impid");
            url = JsonUtils.getString(jsonObject, "URL");
            title = JsonUtils.getString(jsonObject, "Title");
        } catch (JSONException e) {
            Log.w("IFlowInfoJsObject", "onRelatedNewsExposureImpl", e);
        }

        // Forwarded only when a listener is set and a DocID was read.
        if (listener != null && !TextUtils.isEmpty(docId)) {
            listener.onJsObjectRelatedNewsExposure(this, docId, url, title);
        }
    }

    @JavascriptInterface
    public void statGetCommentsFailType(String failType) {
        Log.i("IFlowInfoJsObject", "statGetCommentsFailType: %s", failType);
        ModelStat stat = ModelStat.newStat(mContext);
        stat.statId("20083224");
        stat.category("10012");
        stat.with("faileType", failType);
        // A module is chosen: with a WebView and a URL that is not a comment URL it is 21007;
        // otherwise, including when there is no WebView, it is 21006.
        if (mWebView != null && !UrlUtils.isCommentUrl(getUrl())) {
            stat.module("21007");
        } else {
            stat.module("21006");
        }

        if (mWebView != null) {
            String currentUrl = getUrl();
            // The url, extra params and source are added only for a non-empty URL; the source may
            // still be null if the parser finds none.
            if (!TextUtils.isEmpty(currentUrl)) {
                stat.with("url", getUrl());
                stat.withStatExtraParams(currentUrl);
                String source = IFlowUrlParser.obtain().getSource(currentUrl);
                stat.with("source", source);
            }
        }
        // Builds and sends the stat on the bridge thread; nothing here is posted to the UI thread.
        stat.fire();
    }

    /**
     * Looks up the outer class by a name made by stripping spaces, and calls System.exit(0) if
     * that throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . I F l o w I n f o J s O b j e c t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    // ================= 内部类 ===========================

    static class CachedEntity {
        /**
         * Mutable holder filled by getArticleInfo. Only commentCount changes afterwards, and each
         * change clamps it at zero.
         */
        public String mDocId;
        public int commentCount;
        public String commentMoreUrl;
        public boolean isPkCard;
        public String mImpId;

        static {
            // Runs the same class-lookup check when this nested class is first initialized, which
            // happens at the first getArticleInfo that gets this far.
            checkPkg();
        }

        public CachedEntity() {
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . I F l o w I n f o J s O b j e c t $ C a c h e d E n t i t y "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
