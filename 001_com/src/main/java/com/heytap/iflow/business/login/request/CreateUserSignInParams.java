/*
 * Sign-in parameters for USER_CREATED_LOGIN that carry a token and a nickname. onBuildParams adds
 * both after whatever SignInParams adds. onUpdateStringHelper puts the same two values into the
 * text form.
 */
package com.heytap.iflow.business.login.request;

import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.util.Objects;

public class CreateUserSignInParams extends SignInParams {
    private static final String TAG = "CreateUserSignInParams";

    private final String mToken;
    private final String mNickname;

    static {
        checkPkg();
    }

    public CreateUserSignInParams(String token, String nickname) {
        super(USER_CREATED_LOGIN);

        this.mToken = token;
        this.mNickname = nickname;
    }

    @Override
    protected String getCanonicalName() {
        return TAG;
    }

    @Override
    public void onBuildParams(UrlBuilder builder) {
        super.onBuildParams(builder);
        // Runs after super, so the base parameters come first. Unlike ExpiredUserSignInParams,
        // there is no empty check here, so a null token or nickname is still passed to addParam.
        builder.addParam(KEY_TOKEN, mToken);
        builder.addParam(KEY_NICKNAME, mNickname);
    }

    @Override
    protected void onUpdateStringHelper(Objects.ToStringHelper helper) {
        super.onUpdateStringHelper(helper);
        helper.add(KEY_TOKEN, mToken);
        helper.add(KEY_NICKNAME, mNickname);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . C r e a t e U s e r S i g n I n P a r a m s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
