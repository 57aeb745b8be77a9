/*
 * Holds the shared sign-in request fields: login type, a per-instance request id, source, session
 * and feed session. onBuildParams writes the non-empty ones as URL parameters. toString builds a
 * log string in which session values are masked, and subclasses extend it through getCanonicalName
 * and onUpdateStringHelper.
 */
package com.heytap.iflow.business.login.request;

import android.text.TextUtils;

import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.util.Objects;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 登录参数的实现抽象。
 */
public abstract class SignInParams implements ISignInParams {

    private static final String TAG = "SignInParams";
    private static final String KEY_FEEDSSESSION = "feedssession";

    /**
     * Shared counter that gives each instance the next id, starting at 0, across all subclasses.
     */
    private static final AtomicInteger sNextId = new AtomicInteger(0);

    private final int mType;
    private final int mRequestId;

    private String mSource;
    private String mSession;
    private String mFeedSession;

    static {
        checkPkg();
    }

    public SignInParams(int type) {
        mType = type;
        mRequestId = sNextId.getAndIncrement();
    }

    /**
     * 获取本次请求的唯一 Id。
     * @return 返回请求 Id。
     */
    public int getRequestId() {
        return mRequestId;
    }

    /**
     * 获取参与登录请求的 session。
     * @return 返回 session，空表示没有。
     */
    public String getSession() {
        return mSession;
    }

    /**
     * 设置参与登录请求的 session。
     * @param session 需要参与请求的 session
     */
    public void setSession(String session) {
        mSession = session;
    }


    public void onBuildParams(UrlBuilder builder) {
        // loginType is always written; feed session, source and session are added only when
        // non-empty.
        builder.addParam("loginType", mType);
        if (!TextUtils.isEmpty(mFeedSession)) {
            builder.addParam(KEY_FEEDSSESSION, mFeedSession);
        }
        if (!TextUtils.isEmpty(mSource)) {
            builder.addParam("source", mSource);
        }
        if (!TextUtils.isEmpty(mSession)) {
            builder.addParam("session", mSession);
        }
    }

    /**
     * for feedssession
     */
    public String getFeedSession() {
        return mFeedSession;
    }

    /**
     * for feedssession
     */
    public void setFeedSession(String feedSession) {
        mFeedSession = feedSession;
    }

    protected void onUpdateStringHelper(Objects.ToStringHelper helper) {
        helper.add("id", mRequestId);
        helper.add("type", mType);
        helper.add("source", mSource);
        helper.add("session", maskValue(mSession));
        helper.add("feed_session", maskValue(mFeedSession));
    }

    /**
     * Null or empty input is returned unchanged; otherwise only the length shows, e.g. "abcdef"
     * becomes "***(6)".
     */
    private static String maskValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return "***(" + value.length() + ")";
    }

    protected String getCanonicalName() {
        return TAG;
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(getCanonicalName());
        onUpdateStringHelper(helper);
        return helper.toString();
    }

    public final int getType() {
        return mType;
    }

    public boolean isGuestSignIn() {
        // Types 4 and 3 count as guest sign-ins; isUserSignIn treats every other type as a user
        // sign-in.
        return mType == 4
                || mType == 3;
    }

    public boolean isUserSignIn() {
        return !isGuestSignIn();
    }

    public void setSource(String source) {
        mSource = source;
    }

    /**
     * Resolves the class named by the literal with its spaces removed; if that lookup throws, the
     * process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . S i g n I n P a r a m s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
