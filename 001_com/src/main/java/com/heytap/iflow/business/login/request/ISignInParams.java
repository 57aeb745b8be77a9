/*
 * Shared constants for sign-in. Login types 1 to 4 cover created and expired logins for users and
 * guests, and string keys name the query parameters the parameter classes add.
 */
package com.heytap.iflow.business.login.request;

public interface ISignInParams {
    int USER_CREATED_LOGIN = 1;
    int USER_EXPIRED_LOGIN = 2;
    int GUEST_CREATED_LOGIN = 3;
    int GUEST_EXPIRED_LOGIN = 4;

    String VERSION = "version";

    String KEY_LOGIN_TYPE = "loginType";
    String KEY_UID = "uid";
    String KEY_TOKEN = "token";
    String KEY_NICKNAME = "nickname";
    String KEY_USERNAME = "username";
    String KEY_AVATAR = "avatar";
    String KEY_SESSION = "session";
    String KEY_SOURCE = "source";

    /**
     * Interfaces cannot have a static block. This constant's initialiser calls begin$ instead,
     * which runs checkPkg when the interface is initialised.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . I S i g n I n P a r a m s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
