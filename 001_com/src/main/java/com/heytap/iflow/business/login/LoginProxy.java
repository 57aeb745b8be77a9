/*
 * Static facade that forwards every login query to the single LoginInterface held in sLoginReal.
 * Each method passes its arguments through and returns the delegate's result unchanged. With the
 * initial EmptyLogin delegate, both login checks return false and the String getters and
 * getCenterUserLoginProcess return null. AccountUtil and LoginManager read login data through
 * these methods.
 */
package com.heytap.iflow.business.login;

import com.heytap.iflow.business.login.request.CenterLoginParams;

public class LoginProxy {
    /**
     * Private and assigned only here within this class, so the EmptyLogin instance is the delegate
     * for every forwarded call.
     */
    private static LoginInterface sLoginReal = new EmptyLogin();

    public static boolean isLogin() {
        return sLoginReal.isLogin();
    }

    public static boolean isLoginLight() {
        return sLoginReal.isLoginLight();
    }

    public static String getUserName() {
        return sLoginReal.getUserName();
    }

    public static String getNickName() {
        return sLoginReal.getNickname();
    }

    public static String getAvatar() {
        return sLoginReal.getAvatar();
    }

    public static String getToken() {
        return sLoginReal.getToken();
    }

    public static String queryToken() {
        return sLoginReal.queryToken();
    }

    public static CenterLoginParams getCenterUserLoginProcess() {
        return sLoginReal.getCenterUserLoginProcess();
    }

    public static SessionManager.ISaveSessionSyncCallback createSaveSessionSyncCallback(String session, String screenStorage, String sessionDomain) {
        return sLoginReal.createSaveSessionSyncCallback(session, screenStorage, sessionDomain);
    }
    static {
        checkPkg();}
/**
 * Removes the spaces from the literal, loads that class by name, and exits the process if the
 * lookup throws.
 */
public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . L o g i n P r o x y ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
        }
}
