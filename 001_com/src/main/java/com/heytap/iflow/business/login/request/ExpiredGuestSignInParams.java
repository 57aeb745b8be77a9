/*
 * Sign-in parameters for GUEST_EXPIRED_LOGIN that carry the guest username and the earlier
 * session. The session goes to SignInParams through setSession. The username is sent under
 * KEY_USERNAME.
 */
package com.heytap.iflow.business.login.request;

import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.util.Objects;

public class ExpiredGuestSignInParams extends SignInParams {
    private static final String TAG = "ExpiredGuestSignInParams";

    private final String mGuestUsername;

    static {
        checkPkg();
    }

    public ExpiredGuestSignInParams(String guestUsername, String session) {
        super(GUEST_EXPIRED_LOGIN);

        this.mGuestUsername = guestUsername;
        // Calling the inherited setSession in the constructor means the session is already in
        // place before any build call.
        setSession(session);
    }

    @Override
    protected String getCanonicalName() {
        return TAG;
    }

    @Override
    public void onBuildParams(UrlBuilder builder) {
        super.onBuildParams(builder);
        builder.addParam(KEY_USERNAME, mGuestUsername);
    }

    @Override
    protected void onUpdateStringHelper(Objects.ToStringHelper helper) {
        super.onUpdateStringHelper(helper);
        // Labelled guest_username in the text form, while the request sends it under KEY_USERNAME.
        helper.add("guest_username", mGuestUsername);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . E x p i r e d G u e s t S i g n I n P a r a m s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
