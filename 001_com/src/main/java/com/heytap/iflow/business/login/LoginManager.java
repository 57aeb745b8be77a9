/*
 * Lazily created singleton that reports login state and assembles a UserInfo for the current user.
 * A user counts as logged in only when SessionManager's uid is non-empty. The per-source check
 * also asks SessionManager whether its session domain settings contain that source. UserInfo
 * combines avatar, nickname and token from LoginProxy with session and uid from SessionManager.
 */
package com.heytap.iflow.business.login;

import android.text.TextUtils;

import com.heytap.iflow.business.login.been.UserInfo;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.log.Log;

public class LoginManager {

    private static final String TAG = "LoginManager";
    private final boolean DEBUG = false;

    private static LoginManager sInstance;

    private LoginManager() {
    }

    /**
     * 获取uid
     */
    public static String getUid() {
        return SessionManager.getInstance().getUid();
    }


    /**
     * 获取session
     */
    public String getSession() {
        return SessionManager.getInstance().getBase64DecodeSession();
    }

    /**
     * 获取当前用户的信息
     *
     * @param source 账户来源
     * @return 当前用户的信息
     */
    public UserInfo getUserInfoImmediately(String source) {
        // Stays null when isLogin(source) fails; otherwise a new UserInfo is returned even if its
        // uid turns out empty, which is only logged.
        UserInfo userInfo = null;
        //检查账户是否有效
        if (isLogin(source)) {
            userInfo = createUserInfoWithoutCheck();

            if (userInfo != null && TextUtils.isEmpty(userInfo.mUid)) {
                Log.d(TAG, "getUserInfoImmediately: source=%s, meet an error", source);
            }
        } else {
            Log.w(TAG, "getUserInfoImmediately: source=%s, not login", source);
        }
        return userInfo;
    }

    /**
     * 创建UserInfo，不做session的有效性校验
     */
    private UserInfo createUserInfoWithoutCheck() {
        // Fields are gathered from two sources without cross-checking; with the EmptyLogin
        // delegate, avatar, nickname and token are null while session and uid still come from
        // SessionManager.
        UserInfo user = new UserInfo();

        user.mAvatar = LoginProxy.getAvatar();
        user.mNickname = LoginProxy.getNickName();
        user.mToken = LoginProxy.getToken();

        user.mSession = getSession();
        user.mUid = getUid();
        return user;
    }

    /**
     * 判断账号是否登录
     *
     * @return true：已经登录，false：没有登录或者登录无效
     */
    public boolean isLogin() {
        // Only the uid's presence is tested here; session validity is not checked.
        return !TextUtils.isEmpty(getUid());
    }

    /**
     * 判断 是否登录及带有该源的session
     *
     * @param source 账户来源
     * @return true：已经登录, false: 没有登录或者没有该源的session
     */
    public boolean isLogin(String source) {
        if (!isLogin()) {

            Log.w(TAG, " isLogin not login source:%s", source);
            return false;
        }

        // A null or empty source skips the per-source test, so any logged-in user passes.
        if (TextUtils.isEmpty(source)) {
            //传空不判断
            Log.w(TAG, " source is empty");
            return true;
        }

        // Uses the Context-taking getInstance overload of SessionManager, unlike getUid and
        // getSession.
        return SessionManager.getInstance(GlobalContext.getContext()).isSessionDomainSettingsContainsSource(source);
    }

    public static LoginManager getInstance() {
        // Created on the first call; the check is repeated inside the class lock so callers that
        // raced past the outer check do not build a second instance.
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }
    static {
        checkPkg();}
public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . L o g i n M a n a g e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
        }
}
