/*
 * Keeps the current login session (uid, buuid, session key, user source, domain list, guest
 * username, identity and integrations) in one in-memory SessionItem, mirrors it in a private
 * SharedPreferences file, and hands out copies of it. The constructor loads every field from
 * preferences. saveSessionUid replaces the state under mLock, writes it back, rebuilds the domain
 * settings, runs an optional sync callback and then notifies listeners on the UI thread.
 * requestSession builds sign-in parameters from the current state, runs them through the shared
 * SignInOrder, and maps the result into a SessionResultData. A separately persisted entity owner
 * is confirmed by checkUpdateEntityOwner and reset whenever a saved session no longer belongs to
 * it.
 */
package com.heytap.iflow.business.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.heytap.browser.tools.util.BuuidUtil;
import com.heytap.iflow.business.login.been.SessionItem;
import com.heytap.iflow.business.login.been.UserEntityOwner;
import com.heytap.iflow.business.login.been.UserIdentity;
import com.heytap.iflow.business.login.been.UserInfo;
import com.heytap.iflow.business.login.request.CenterLoginParams;
import com.heytap.iflow.business.login.request.CreateGuestSignInParams;
import com.heytap.iflow.business.login.request.CreateUserSignInParams;
import com.heytap.iflow.business.login.request.ExpiredGuestSignInParams;
import com.heytap.iflow.business.login.request.ExpiredUserSignInParams;
import com.heytap.iflow.business.login.request.ISignInStatement;
import com.heytap.iflow.business.login.request.SessionSaveTransition;
import com.heytap.iflow.business.login.request.SignInOrder;
import com.heytap.iflow.business.login.request.SignInParams;
import com.heytap.iflow.business.login.request.SignInProcess;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.BrowserIdentity;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.util.Base64Util;
import com.heytap.iflow.common.util.SafeWeakObserverList;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.network.DefaultResultCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 维护会话数据
 */
public class SessionManager {
    public static final String TAG = "SessionManager";
    public static final String MONITOR_MAJOR_LOGOUT = "session.logout";

    private static boolean DEBUG = false;

    /**
     * Values returned by getSessionOwnerType: NONE when there is no session key, GUEST for a
     * session without a uid, and USER for a session with a uid.
     */
    public static final int OWNER_TYPE_NONE = 0;
    public static final int OWNER_TYPE_GUEST = 0x01;
    public static final int OWNER_TYPE_USER = 0x02;

    /**
     * Each key holds one persisted field. initSession reads it back with a default, and
     * writeSessionToFile writes it.
     */
    private static final String PREF_FILE_NAME = "session_manager";
    private static final String KEY_UID = "uid";
    private static final String KEY_BUUID = "buuid";
    private static final String KEY_SESSION = "session";
    private static final String KEY_FEEDS_SESSION = "feeds_session";
    private static final String KEY_USER_SOURCE = "user_source";
    private static final String KEY_DOMAINLIST = "domain_list";
    private static final String KEY_GUEST_USERNAME = "guest_username";
    /**
     * writeSessionToFile always stores true here. readOldSessionUrlSet merges the stored URL set
     * only while this flag is true.
     */
    private static final String KEY_NEED_UPDATE_COOKIE = "need_update_cookies";
    private static final String KEY_OLD_SESSION_URL_SET = "old_session_url_set";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_INTEGRATIONS = "integrations";

    /**
     * The entity owner is stored apart from the session fields, so the last confirmed owner
     * survives a restart even when the session changes.
     */
    private static final String KEY_ENTITY_OWNER_USERNAME = "current_entity_owner.username";
    private static final String KEY_ENTITY_OWNER_USERSOURCE = "current_entity_owner.userSource";
    private final Context mContext;
    private final SharedPreferences mPrefs;
    // 当前与服务端交互的登陆态信息
    private final SessionItem mSessionItem;

    // 当前登陆态对应的实体
    private final UserEntityOwner mEntityOwner;

    // 会话状态变更监听器
    private final SafeWeakObserverList<ISessionChangeListener> mObserverList;
    /**
     * Built lazily from the session key and domain list. saveSessionUid sets it to null and
     * rebuilds it so it tracks the new session.
     */
    private SessionDomainSettings mSessionDomainSettings;
    /**
     * Kept outside mSessionItem. setFeedsSession writes it, and every writeSessionToFile writes it
     * again alongside the session fields.
     */
    private String mFeedsSession;
    private static SessionManager sInstance;
    /**
     * mLock guards the session state, entity owner and domain settings. mSignInLock is used only
     * by signInOrder(Runnable), so running a sign-in block does not stall session readers.
     */
    private final Object mLock = new Object();
    private final Object mSignInLock = new Object();
    private final SignInOrder mOrder = new SignInOrder();

    /**
     * Gathered at the start of each saveSessionUid from the outgoing session's domain URLs plus
     * any set stored earlier, then persisted under KEY_OLD_SESSION_URL_SET.
     */
    private final HashSet<String> mOldSessionUrlList = new HashSet<>();

    private SessionManager(Context context) {
        // The application context is kept so the singleton does not hold on to a caller's
        // activity.
        mContext = context.getApplicationContext();
        mObserverList = new SafeWeakObserverList<>();
        mPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        mSessionItem = new SessionItem();
        mEntityOwner = new UserEntityOwner();

        initSession();

        // The statistic is posted to the work handler after 10 seconds. doStatSession does nothing
        // if no session key is loaded by then.
        ThreadPool.getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doStatSession();
            }
        }, 10000L);
    }

    /**
     * getInstance
     */
    public static synchronized SessionManager getInstance(Context context) {
        // The class-level lock makes creation happen once. The context from the first call wins,
        // and later context arguments are ignored.
        if (sInstance == null) {
            sInstance = new SessionManager(context);
        }

        return sInstance;
    }

    /**
     * getInstance
     */
    public static synchronized SessionManager getInstance() {
        return getInstance(GlobalContext.getContext());
    }

    public UserEntityOwner getCurrEntityOwner() {
        synchronized (mLock) {
            // getSessionItem also takes mLock. Java monitors are reentrant, so the nested lock
            // does not deadlock.
            return getSessionItem().getUserEntityOwner();
        }
    }

    public UserEntityOwner getLastEntityOwner() {
        synchronized (mLock) {
            // A new object is returned so callers cannot modify mEntityOwner.
            return new UserEntityOwner(mEntityOwner.getUsername(),
                    mEntityOwner.getUserSource());
        }
    }

    public int getIntegrations() {
        synchronized (mLock) {
            // Without a uid the result is always 0. The value -1 (the preference default, also set
            // when the user changes) is clamped to 0, so a stored -1 yields 0.
            int integrations = TextUtils.isEmpty(mSessionItem.mUid)
                    ? 0 : mSessionItem.mIntegrations;
            if (integrations < 0) {  // 旧会话或者异常
                integrations = 0;
            }
            return integrations;
        }
    }

    /** 初始化会话 */
    private void initSession() {
        final SharedPreferences prefs = mPrefs;

        // Missing keys fall back to empty strings, a buuid of 0 and integrations of -1.
        mSessionItem.mUid = prefs.getString(KEY_UID, "");
        mSessionItem.mBuuid = prefs.getLong(KEY_BUUID, 0);
        // BuuidUtil is kept in step with the loaded buuid, as saveSessionUid also does.
        BuuidUtil.setBuuid(mSessionItem.mBuuid);
        mSessionItem.mSession = prefs.getString(KEY_SESSION, "");
        mSessionItem.mUserSource = prefs.getString(KEY_USER_SOURCE, "");
        mFeedsSession = prefs.getString(KEY_FEEDS_SESSION, "");
        mSessionItem.mDomainList = prefs.getString(KEY_DOMAINLIST, "");
        mSessionItem.mGuestUsername = prefs.getString(KEY_GUEST_USERNAME, "");
        mSessionItem.mIntegrations = prefs.getInt(KEY_INTEGRATIONS, -1);
        mOldSessionUrlList.clear();
        mEntityOwner.setUsername(prefs.getString(KEY_ENTITY_OWNER_USERNAME, ""));
        mEntityOwner.setUserSource(prefs.getString(KEY_ENTITY_OWNER_USERSOURCE, ""));

        BrowserIdentity identity = BrowserIdentity.getInstance(mContext);
        // The user source is pushed into BrowserIdentity as "user_source" at load.
        // writeSessionToFile repeats this on every save.
        identity.updateIdentityParam("user_source",
                mSessionItem.mUserSource);

        // Builds the domain settings eagerly from the session and domain list just loaded.
        getSessionDomainSettings();

        String sessionUserInfo = prefs.getString(KEY_USER_INFO, "");
        // When the stored identity JSON does not parse, the identity is reset so no partly filled
        // values remain.
        if (!mSessionItem.mIdentity.fromJson(sessionUserInfo)) {
            mSessionItem.mIdentity.reset();
        }
    }

    /**
     * addListener
     */
    public void addListener(ISessionChangeListener l) {
        mObserverList.addObserver(l);
    }

    /**
     * delListener
     */
    public void delListener(ISessionChangeListener l) {
        mObserverList.delObserver(l);
    }

    /**
     * getSessionDomainSettings
     */
    public SessionDomainSettings getSessionDomainSettings() {
        synchronized (mLock) {
            // Created once from the current session and domain list, then reused until
            // saveSessionUid clears it.
            if (mSessionDomainSettings == null) {
                mSessionDomainSettings = new SessionDomainSettings(mSessionItem.mSession,
                        mSessionItem.mDomainList);
            }
            return mSessionDomainSettings;
        }
    }

    /**
     * isSessionDomainSettingsContainsSource
     *
     * @param source Source
     * @return Whether Session Domain Settings Contains Source
     */
    public boolean isSessionDomainSettingsContainsSource(String source) {
        // An empty or null source returns false without reading the domain list.
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        List<SessionDomainSettings.DomainSessions> sessions = getSessionDomainSettings()
                .getDomainSessionList();
        // Linear scan that returns true on the first domain entry whose mSource equals the given
        // source.
        for (SessionDomainSettings.DomainSessions domainSession : sessions) {
            if (TextUtils.equals(domainSession.mSource, source)) {
                return true;
            }
        }
        return false;
    }

    /** 获取会话密钥, base64 encode */
    public String getSession() {
        // Returns the stored base64 form. getBase64DecodeSession gives the decoded text.
        return mSessionItem.mSession;
    }

    /**
     * getUserSource
     */
    public String getUserSource() {
        return mSessionItem.mUserSource;
    }

    /**
     * getFeedsSession
     */
    public String getFeedsSession() {
        return mFeedsSession;
    }

    /**
     * setFeedsSession
     *
     * @param feedSession Feed Session
     */
    public void setFeedsSession(String feedSession) {
        synchronized (mLock) {
            //判断两个字符串内容是否一致
            if (TextUtils.equals(feedSession, mFeedsSession)) {
                return;
            }

            mFeedsSession = feedSession;
        }

        // 判断本地文件中“feeds_session”的值 和 mFeedsSession的值不相等时，重新写入
        if (!TextUtils.equals(mPrefs.getString(KEY_FEEDS_SESSION, ""), mFeedsSession)) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString(KEY_FEEDS_SESSION, mFeedsSession);
            editor.apply();
        }
    }

    /**
     * Caller must hold mLock. The priority order is: uid plus session key gives an expired-user
     * request with the login token and a copied identity; otherwise a guest username gives an
     * expired-guest request; otherwise a create-guest request carries the current session key,
     * which may be empty.
     */
    private SignInParams createUserLoginRequestLocked() {
        SessionItem item = mSessionItem;
        if (!TextUtils.isEmpty(item.mUid) && !TextUtils.isEmpty(item.mSession)) {
            // The identity is filled into a fresh object, so the request does not share the
            // session's identity instance.
            UserIdentity identity = new UserIdentity();
            identity.copyFrom(item.mIdentity);
            ExpiredUserSignInParams params = new ExpiredUserSignInParams(item.mUid, item.mSession);
            params.setToken(LoginProxy.queryToken());
            params.setIdentity(identity);
            return params;
        }

        if (!TextUtils.isEmpty(item.mGuestUsername)) {
            // 若游客账户非空，则使用其账户会话登录
            return new ExpiredGuestSignInParams(item.mGuestUsername, item.mSession);
        }

        CreateGuestSignInParams guestSignInParams = new CreateGuestSignInParams();
        guestSignInParams.setSession(item.mSession);
        return guestSignInParams;
    }

    /** 获取base64解码后的会话， 或为空 */
    public String getBase64DecodeSession() {
        // invokeChangeListener passes this decoded form to listeners.
        return Base64Util.base64Decode(mSessionItem.mSession);
    }

    /**
     * getUid
     */
    public String getUid() {
        return mSessionItem.mUid;
    }

    /**
     * getBuuid
     */
    public String getBuuid() {
        // The buuid is returned as decimal text; the default 0 becomes "0".
        return mSessionItem != null ? String.valueOf(mSessionItem.mBuuid) : "";
    }

    /**
     * getGuestUsername
     */
    public String getGuestUsername() {
        return mSessionItem.mGuestUsername;
    }

    /**
     * getUsername
     */
    public String getUsername() {
        return mSessionItem.mIdentity.mUsername;
    }

    /** 获取当前会话的用户类型 */
    public int getSessionOwnerType() {
        // The session key is checked first, so an empty key gives NONE even if a uid is still set.
        // Key "x" with uid "" gives GUEST.
        if (TextUtils.isEmpty(mSessionItem.mSession)) {
            return OWNER_TYPE_NONE;
        } else if (TextUtils.isEmpty(mSessionItem.mUid)) {
            return OWNER_TYPE_GUEST;
        } else {
            return OWNER_TYPE_USER;
        }
    }

    /**
     * Adds the non-empty URL of every domain session in the current settings to outUrlSet,
     * skipping null entries and a null or empty list.
     */
    private void getSessionUrlSet(HashSet<String> outUrlSet) {
        SessionDomainSettings domainSettings = getSessionDomainSettings();
        List<SessionDomainSettings.DomainSessions> sessions = domainSettings.getDomainSessionList();
        if (sessions != null && !sessions.isEmpty()) {
            for (SessionDomainSettings.DomainSessions session : sessions) {
                if (session != null) {
                    String url = session.mUrl;
                    if (!TextUtils.isEmpty(url)) {
                        outUrlSet.add(url);
                    }
                }
            }
        }
    }

    /**
     * Merges the previously persisted URL set only when the need-update flag is set. A missing set
     * adds nothing.
     */
    private void readOldSessionUrlSet(HashSet<String> outUrlSet) {
        if (mPrefs.getBoolean(KEY_NEED_UPDATE_COOKIE, false)) {
            Set<String> set = mPrefs.getStringSet(KEY_OLD_SESSION_URL_SET, null);
            if (set != null) {
                outUrlSet.addAll(set);
            }
        }
    }

    /**
     * getSessionItem
     *
     * @return SessionItem
     */
    public SessionItem getSessionItem() {
        synchronized (mLock) {
            // Field-by-field copy taken under mLock, so callers get a consistent snapshot and
            // cannot change the shared item.
            SessionItem item = new SessionItem();
            item.mUid = mSessionItem.mUid;
            item.mBuuid = mSessionItem.mBuuid;
            item.mSession = mSessionItem.mSession;
            item.mUserSource = mSessionItem.mUserSource;
            item.mDomainList = mSessionItem.mDomainList;
            item.mGuestUsername = mSessionItem.mGuestUsername;
            item.mIntegrations = mSessionItem.mIntegrations;
            item.mIdentity.copyFrom(mSessionItem.mIdentity);
            return item;
        }
    }

    /**
     * 登录后保存uid.
     *
     * @param transition Session
     */
    public void saveSessionUid(SessionSaveTransition transition) {
        synchronized (mLock) {
            // The URL list is rebuilt before dst is overwritten, so it holds the outgoing
            // session's domains plus the set stored by earlier saves.
            mOldSessionUrlList.clear();
            getSessionUrlSet(mOldSessionUrlList);
            readOldSessionUrlSet(mOldSessionUrlList);

            SessionItem src = transition.getSessionItem();
            SessionItem dst = mSessionItem;

            // An empty or different new uid sets integrations to -1. For the same uid, a
            // non-negative src value is taken, otherwise the old count stays. With dst "u1"/5: src
            // "u1"/-1 keeps 5, and src "u2" gives -1.
            if (TextUtils.isEmpty(src.mUid)
                    || !TextUtils.equals(dst.mUid, src.mUid)) {
                dst.mIntegrations = -1; // 用户会话切换了
            } else if (src.mIntegrations >= 0) {
                dst.mIntegrations = src.mIntegrations;
            }

            // nullToEmpty keeps these fields non-null for TextUtils checks and preference writes.
            // mGuestUsername is copied as is.
            dst.mSession = StringUtils.nullToEmpty(src.mSession);
            dst.mUid = StringUtils.nullToEmpty(src.mUid);
            dst.mBuuid = src.mBuuid;
            BuuidUtil.setBuuid(dst.mBuuid);
            dst.mDomainList = StringUtils.nullToEmpty(src.mDomainList);
            dst.mIdentity.copyFrom(src.mIdentity);
            dst.mGuestUsername = src.mGuestUsername;
            dst.mUserSource = StringUtils.nullToEmpty(src.mUserSource);

            // 检查当前用户与用户身份是否匹配
            UserEntityOwner currOwner = dst.getUserEntityOwner();
            // The owner is derived from the updated session. A mismatch clears mEntityOwner before
            // it is written, so an owner from another session is not persisted.
            if (!mEntityOwner.equals(currOwner)) {
                Log.w(TAG, "saveSessionUid: reset: src=%s, dst=%s", mEntityOwner, currOwner);
                mEntityOwner.reset();
            }

            // 写入文件
            writeSessionToFile(dst);

            // 强制更新
            mSessionDomainSettings = null;
            // Clearing and re-reading forces the settings to be rebuilt from the new session key
            // and domain list.
            getSessionDomainSettings();

            // The sync callback runs while mLock is still held and before listeners hear of the
            // change, so locked getters on other threads wait for it.
            ISaveSessionSyncCallback callback = transition.getSyncCallback();
            if (callback != null) {
                callback.onSaveSession(transition);
            }
        }

        // Listeners run on the UI thread after the lock is released. They read the decoded session
        // at run time, which may already reflect a later save.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invokeChangeListener();
            }
        });

        // The statistic fires on the calling thread, after the UI notification is posted.
        doStatSession();
    }

    private void invokeChangeListener() {
        String sessionText = getBase64DecodeSession();
        // Each listener receives the same decoded session text; null entries are skipped.
        for (ISessionChangeListener listener : mObserverList) {
            if (listener != null) {
                listener.onSessionChanged(sessionText);
            }
        }
    }

    private void performIntegrationsChanged() {
        for (ISessionChangeListener listener : mObserverList) {
            listener.onIntegrationsChanged();
        }
    }

    private void writeSessionToFile(SessionItem sessionItem) {
        // All fields go through one editor and apply, so they are written together asynchronously,
        // including the feeds session and the entity owner.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_UID, sessionItem.mUid);
        editor.putLong(KEY_BUUID, sessionItem.mBuuid);
        editor.putString(KEY_SESSION, sessionItem.mSession);
        editor.putString(KEY_FEEDS_SESSION, mFeedsSession);
        editor.putString(KEY_DOMAINLIST, sessionItem.mDomainList);
        editor.putString(KEY_GUEST_USERNAME, sessionItem.mGuestUsername);
        editor.putString(KEY_USER_INFO, sessionItem.mIdentity.toJson());
        editor.putString(KEY_USER_SOURCE, sessionItem.mUserSource);
        editor.putInt(KEY_INTEGRATIONS, sessionItem.mIntegrations);
        editor.putString(KEY_ENTITY_OWNER_USERNAME, mEntityOwner.getUsername());
        editor.putString(KEY_ENTITY_OWNER_USERSOURCE, mEntityOwner.getUserSource());

        BrowserIdentity identity = BrowserIdentity.getInstance(mContext);
        identity.updateIdentityParam("user_source",
                sessionItem.mUserSource);

        // Marks the old URL set as pending and stores the set gathered at the start of
        // saveSessionUid.
        editor.putBoolean(KEY_NEED_UPDATE_COOKIE, true);
        editor.putStringSet(KEY_OLD_SESSION_URL_SET, mOldSessionUrlList);
        editor.apply();
    }

    /**
     * 从服务器获取会话密钥
     */
    public SessionResultData requestSession(String source) {
        // The returned object is the one SessionCallback fills, and its fields change when that
        // callback's onResult runs. The request goes to mOrder with type 1 and the given source.
        SessionResultData data = new SessionResultData();
        SessionCallback callback = new SessionCallback(data);

        signInOrder(1, source, new ISignInStatement() {
            @Override
            public void doSignIn(IResultCallback<UserInfo> callback) {
                doSignInImpl(source, callback);
            }
        }, callback);

        return data;
    }

    /** 全局登录请求*/
    private void doSignInImpl(String source, IResultCallback<UserInfo> callback) {
        // Parameters are taken under mLock from a consistent session state. The source is set
        // after the lock is released.
        SignInParams params = createSignedInParams();
        params.setSource(source);

        // 类型3: 尝试使用账号中心的登录信息
        if (params.getType() == 3) {
            // If the account-center attempt returns false, the same params fall through to the
            // standard SignInProcess below.
            if (maybeSignInWithCenterParams(source, callback)) {
                return;
            }
        }

        new SignInProcess(mContext, params).signIn(callback);
    }

    /**
     * Returns false when there are no account-center login params. Otherwise it signs in with a
     * create-user request built from the center token and nickname plus the current session key.
     */
    private boolean maybeSignInWithCenterParams(final String source,
                                                final IResultCallback<UserInfo> callback) {
        CenterLoginParams centerLoginParams = LoginProxy.getCenterUserLoginProcess();
        if (centerLoginParams == null) {
            return false;
        }

        SignInParams signInParams = new CreateUserSignInParams(centerLoginParams.mToken,
                centerLoginParams.mNickname);
        signInParams.setSource(source);
        signInParams.setSession(SessionManager.getInstance().getSession());

        String nickname = centerLoginParams.mNickname;
        String fakeUid = centerLoginParams.mFakeUid;

        DefaultResultCallback<UserInfo> innerCallback = new DefaultResultCallback<>();
        SignInProcess signInProcess = new SignInProcess(mContext, signInParams);
        // The save-session sync callback carries the center token, nickname and fake uid into the
        // sign-in process.
        signInProcess.setCallback(LoginProxy.createSaveSessionSyncCallback(
                centerLoginParams.mToken, nickname, fakeUid));
        signInProcess.signIn(innerCallback);

        // mIsSuccess is read right after signIn returns. Only a success already recorded by then
        // is forwarded to callback and returns true; otherwise the caller falls back.
        if (innerCallback.mIsSuccess) {
            innerCallback.apply(callback);
            return true;
        }

        return false;
    }

    private SignInParams createSignedInParams() {
        synchronized (mLock) {
            return createUserLoginRequestLocked();
        }
    }

    private SessionSaveTransition createLogoutSaveSession() {
        // The logout state is an empty item that keeps only the guest username. After saving it,
        // uid and session are empty, and the next request uses expired-guest params if that name
        // is non-empty.
        SessionItem session = new SessionItem();
        session.mGuestUsername = mSessionItem.mGuestUsername;
        return new SessionSaveTransition(session);
    }

    /**
     * 记录会话统计
     */
    private void doStatSession() {
        // Skipped when there is no session key, which also covers the delayed call from the
        // constructor.
        if (TextUtils.isEmpty(getSession())) {
            // 无会话不作统计
            return;
        }

        ModelStat stat = ModelStat.newStat(mContext);
        stat.category("10012");
        stat.module("0");
        stat.statId("20083346");
        stat.with("sessionID", getSession());
        stat.with("feedSession", getFeedsSession());
        stat.fire();
    }

    /**
     * 清除当前会话
     */
    public void logoutSession() {
        Log.i(TAG, "logoutSession");
        // Logout goes through saveSessionUid, so persistence, the owner check, the integrations
        // reset to -1 (empty uid) and listener notification all apply.
        saveSessionUid(createLogoutSaveSession());
    }

    /**
     * 检查实体持有者情况，并更新.
     *
     * @param owner Owner
     */
    public void checkUpdateEntityOwner(UserEntityOwner owner) {
        synchronized (mLock) {
            checkUpdateEntityOwnerLocked(owner);
        }
    }

    private void checkUpdateEntityOwnerLocked(UserEntityOwner owner) {
        UserEntityOwner currOwner = getCurrEntityOwner();
        Log.w(TAG, "checkUpdateEntityOwnerLocked: curr=%s, dest=%s, last=%s", currOwner, owner,
                mEntityOwner);
        // The owner is stored only when it is enabled and matches the owner derived from the
        // current session. Otherwise mEntityOwner and the preferences stay unchanged.
        if (owner.isEnabled() && owner.equals(currOwner)) {
            mEntityOwner.set(owner);

            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString(KEY_ENTITY_OWNER_USERNAME, owner.getUsername());
            editor.putString(KEY_ENTITY_OWNER_USERSOURCE, owner.getUserSource());
            editor.apply();
        } else {
            Log.w(TAG, "checkUpdateEntityOwnerLocked: %s,%s", owner, currOwner);
        }
    }

    /** 登录 */
    public void signInOrder(Runnable runnable) {
        // Only one runnable runs under mSignInLock at a time. notifyAll then wakes any thread
        // waiting on that lock.
        synchronized (mSignInLock) {
            runnable.run();
            mSignInLock.notifyAll();
        }
    }

    /** 按顺序登录 */
    public void signInOrder(int type, Object source, ISignInStatement statement,
                            IResultCallback<UserInfo> callback) {
        // Ordering and queuing are handled by SignInOrder, which receives the type, source,
        // statement and callback.
        mOrder.doSignIn(type, source, statement, callback);
    }

    /** 按顺序登录 */
    public void signInOrder(ISignInStatement statement, IResultCallback<UserInfo> callback) {
        // Same as above, with type 0 and no source.
        mOrder.doSignIn(0, null, statement, callback);
    }

    /**
     * SessionResultData
     */
    public static class SessionResultData {
        //是否成功
        public boolean mIsSuccess = false;
        //会话
        public String mSession;
        //Uid
        public String mUid;
        //Error Code
        public int errorCode;
    }

    /**
     * 用于把结果统一转换为SessionResultData
     */
    private static class SessionCallback implements IResultCallback<UserInfo> {
        /**
         * The shared result object is written in place, so the caller of requestSession sees the
         * outcome there.
         */
        private final SessionResultData mData;

        public SessionCallback(SessionResultData data) {
            mData = data;
        }

        @Override
        public void onResult(boolean isSuccess, ResultMsg msg, UserInfo info) {
            Log.d(TAG, "SessionCallback.onResult: success=%s, msg=%s, info=%s", isSuccess, msg,
                    info);

            // Success depends only on info carrying a non-empty session; the isSuccess flag is not
            // consulted. For example, isSuccess true with null info gives mIsSuccess false, and
            // errorCode is copied from msg when present.
            if (info != null && !TextUtils.isEmpty(info.mSession)) {
                mData.mIsSuccess = true;
                mData.mSession = info.mSession;
                mData.mUid = info.mUid;
            } else {
                mData.mIsSuccess = false;
                if (msg != null) {
                    mData.errorCode = msg.errorCode;
                }
            }
        }
    }

    /**
     * Listeners are registered via addListener. onSessionChanged is called on the UI thread after
     * every saveSessionUid.
     */
    public interface ISessionChangeListener {
        /**
         * 会话变更
         *
         * @param session 会话内容
         */
        void onSessionChanged(String session);

        /**
         *  会话权益变更
         */
        void onIntegrationsChanged();
    }

    /**
     * Invoked from saveSessionUid while mLock is held, after the session is written and before
     * listeners are notified.
     */
    public interface ISaveSessionSyncCallback {
        /**
         *  同步保存会话
         *
         *  @param transition 会话转化
         */
        void onSaveSession(SessionSaveTransition transition);
    }
}
