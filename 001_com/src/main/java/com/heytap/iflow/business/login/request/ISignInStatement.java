/*
 * Contract for an object that performs sign-in and reports a UserInfo through the callback. The
 * begin$ constant runs checkPkg when the interface is initialised.
 */
package com.heytap.iflow.business.login.request;

import com.heytap.iflow.business.login.been.UserInfo;
import com.heytap.iflow.common.network.IResultCallback;

public interface ISignInStatement {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . I S i g n I n S t a t e m e n t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Results arrive through the callback rather than as a return value.
     */
    void doSignIn(IResultCallback<UserInfo> callback);
}
