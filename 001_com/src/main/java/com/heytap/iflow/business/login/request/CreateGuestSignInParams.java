/*
 * Sign-in parameters for login type GUEST_CREATED_LOGIN that add nothing beyond what SignInParams
 * already builds. Both overrides only call the superclass. getCanonicalName returns the TAG text.
 */
package com.heytap.iflow.business.login.request;

import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.util.Objects;

public class CreateGuestSignInParams extends SignInParams {
    private final String TAG = "CreateGuestSignInParams";

    static {
        checkPkg();
    }

    public CreateGuestSignInParams() {
        // Passes GUEST_CREATED_LOGIN to the superclass as the login type. No session, token or
        // username is set for this case.
        super(GUEST_CREATED_LOGIN);

    }

    @Override
    protected String getCanonicalName() {
        return TAG;
    }

    @Override
    public void onBuildParams(UrlBuilder builder) {
        super.onBuildParams(builder);
    }

    @Override
    protected void onUpdateStringHelper(Objects.ToStringHelper helper) {
        super.onUpdateStringHelper(helper);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . C r e a t e G u e s t S i g n I n P a r a m s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
