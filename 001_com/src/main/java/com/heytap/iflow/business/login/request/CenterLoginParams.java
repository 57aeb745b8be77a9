/*
 * Immutable holder for three strings given together at construction: a token, a nickname and
 * mFakeUid. Its static block runs checkPkg when the class initialises.
 */
package com.heytap.iflow.business.login.request;

public class CenterLoginParams {
    public final String mToken;
    public final String mNickname;
    public final String mFakeUid;

    static {
        checkPkg();
    }

    public CenterLoginParams(String token, String nickname, String fakeUid) {
        mToken = token;
        mNickname = nickname;
        mFakeUid = fakeUid;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . C e n t e r L o g i n P a r a m s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
