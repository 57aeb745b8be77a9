/*
 * Implements LoginInterface as a permanently logged-out user. Both login checks return false,
 * every String getter and getCenterUserLoginProcess return null, and the session callback it
 * creates ignores each save. LoginProxy starts with an instance of this class as its delegate, so
 * proxy callers see this state. Loading the outer class or the anonymous callback class runs its
 * checkPkg.
 */
package com.heytap.iflow.business.login;

import com.heytap.iflow.business.login.request.CenterLoginParams;
import com.heytap.iflow.business.login.request.SessionSaveTransition;

public class EmptyLogin implements LoginInterface {

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public boolean isLoginLight() {
        return false;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getNickname() {
        return null;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String queryToken() {
        return null;
    }

    @Override
    public CenterLoginParams getCenterUserLoginProcess() {
        return null;
    }

    @Override
    public SessionManager.ISaveSessionSyncCallback createSaveSessionSyncCallback(String session, String screenStorage, String sessionDomain) {
        // Each call builds a new callback object; the session, screenStorage and sessionDomain
        // arguments are not used by it.
        return new SessionManager.ISaveSessionSyncCallback() {
            static {
                checkPkg();}
// Runs when the anonymous callback class loads, doing the same self-lookup and exit-on-failure as
// the outer class.
public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . E m p t y L o g i n $ 1 ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
        }

            @Override
            public void onSaveSession(SessionSaveTransition transition) {

            }
        };
    }
    static {
        checkPkg();}
/**
 * Removes the spaces from the literal, loads that class by name, and exits the process if the
 * lookup throws.
 */
public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . E m p t y L o g i n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
        }
}
