/*
 * Sign-in parameters for USER_EXPIRED_LOGIN. The uid and earlier session are fixed at
 * construction. The token and identity are optional and set afterwards. Both setters must run
 * before the request builds its URL, because onBuildParams reads them only at that point.
 */
package com.heytap.iflow.business.login.request;

import android.text.TextUtils;

import com.heytap.iflow.business.login.been.UserIdentity;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.util.Objects;

public class ExpiredUserSignInParams extends SignInParams {
    private static final String TAG = "ExpiredUserSignInParams";

    private final String mUid;
    private String mToken;
    private UserIdentity mIdentity;

    static {
        checkPkg();
    }

    public ExpiredUserSignInParams(String uid, String session) {
        super(USER_EXPIRED_LOGIN);

        mUid = uid;
        setSession(session);
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setIdentity(UserIdentity identity) {
        this.mIdentity = identity;
    }

    @Override
    protected String getCanonicalName() {
        return TAG;
    }

    @Override
    public void onBuildParams(UrlBuilder builder) {
        super.onBuildParams(builder);
        builder.addParam(KEY_UID, mUid);
        // An empty or null token is left out entirely rather than sent as an empty value.
        if (!TextUtils.isEmpty(mToken)) {
            builder.addParam(KEY_TOKEN, mToken);
        }

        // The identity is kept by reference, so changes made to it after setIdentity and before
        // the build appear in the request.
        if (mIdentity != null) {
            builder.addParam(KEY_USERNAME, mIdentity.mUsername);
            builder.addParam(KEY_NICKNAME, mIdentity.mNickname);
            builder.addParam(KEY_AVATAR, mIdentity.mAvatar);
        }
    }

    @Override
    protected void onUpdateStringHelper(Objects.ToStringHelper helper) {
        super.onUpdateStringHelper(helper);
        helper.add(KEY_UID, mUid);
        helper.add(KEY_TOKEN, mToken);
        // Passes the identity object itself, which is null when setIdentity was never called.
        helper.add("identity", mIdentity);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . E x p i r e d U s e r S i g n I n P a r a m s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
