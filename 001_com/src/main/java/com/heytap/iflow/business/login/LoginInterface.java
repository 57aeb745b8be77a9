package com.heytap.iflow.business.login;

import com.heytap.iflow.business.login.request.CenterLoginParams;

public interface LoginInterface {
    /**
     * Initialising this constant runs checkPkg when the interface is first initialised.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /**
     * 是否登录
     *
     * @return true 已登录，其余未登录
     */
    boolean isLogin();

    /**
     * 是否轻量登录
     *
     * @return true 是轻量登录
     */
    boolean isLoginLight();

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    String getUserName();

    /**
     * 获取昵称
     *
     * @return 昵称
     */
    String getNickname();

    /**
     * 获取头像地址
     *
     * @return 头像地址
     */
    String getAvatar();

    /**
     * 获取用户token
     *
     * @return 用户token
     */
    String getToken();

    /**
     * 查询用户token
     *
     * @return token
     */
    String queryToken();

    /**
     * 获取需要传递给个人资料的参数
     *
     * @return 个人资料需要的登录参数
     */
    CenterLoginParams getCenterUserLoginProcess();

    /**
     * 创建保存session的回调
     */
    SessionManager.ISaveSessionSyncCallback createSaveSessionSyncCallback(String session, String screenStorage, String sessionDomain);
static void checkPkg() {
    try {
        // Loads this interface by its space-stripped name and ends the process if the load throws.
        Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . L o g i n I n t e r f a c e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
        }
}
