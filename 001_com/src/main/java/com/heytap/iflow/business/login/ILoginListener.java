/*
 * Declares the callbacks a login screen receives: progress clicks, user-info results, redirection
 * to the profile and logout. Initializing the constant begin$ calls begin$(), which runs checkPkg
 * when the interface is initialized.
 */
package com.heytap.iflow.business.login;

import com.heytap.iflow.business.login.been.UserInfo;

public interface ILoginListener {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /**
     * 点击正在登录按钮回调，目前用于仅仅显示正在登录，但是不作任何处理
     */
    void onLoginProgress();

    /**
     * 获取用户名称，以及uid回调
     * @param success 是否登录
     * @param uid  返回UID值
     * @param userInfo 返回用户信息
     */
    void onGetUserInfo(boolean success, String uid, UserInfo userInfo);

    /**
     * 需要跳转到个人资料回调
     */
    void onRedirectToMyProfile();

    /**
     * 退出登录回调
     */
    void onLogout();
/**
 * Loads the class named by the literal once spaces are removed; any exception ends the process.
 */
static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . I L o g i n L i s t e n e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
        }
}
