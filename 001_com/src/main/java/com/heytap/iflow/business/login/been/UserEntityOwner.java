package com.heytap.iflow.business.login.been;

import android.text.TextUtils;

import com.heytap.iflow.common.util.Objects;

/**
 * Pairs a username with a user source and treats the pair as a value. equals compares both fields,
 * set copies another owner's fields into this one, and reset clears both to null. isEnabled
 * reports whether both fields are present.
 */
public class UserEntityOwner {
    private static final String TAG = "UserEntityOwner";

    private String mUsername;
    private String mUserSource;

    static {
        checkPkg();
    }

    public UserEntityOwner() {
    }

    public UserEntityOwner(String username, String userSource) {
        mUsername = username;
        mUserSource = userSource;
    }

    public void reset() {
        mUsername = null;
        mUserSource = null;
    }

    /**
     * True only when both fields are non-null and non-empty. An owner made by the no-argument
     * constructor, or one that has been reset, is therefore never enabled.
     */
    public boolean isEnabled() {
        return !TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mUserSource);
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getUserSource() {
        return mUserSource;
    }

    public void setUserSource(String userSource) {
        mUserSource = userSource;
    }

    /**
     * Copies the two field values rather than keeping other. Later setters called on other do not
     * reach this owner. other must not be null.
     */
    public void set(UserEntityOwner other) {
        mUsername = other.mUsername;
        mUserSource = other.mUserSource;
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a UserEntityOwner, null included, compares unequal.
        UserEntityOwner that = obj instanceof UserEntityOwner ? (UserEntityOwner) obj : null;
        if (that == null) {
            return false;
        }

        // Objects.equal is used for both fields, so two owners whose fields are both null are
        // equal.
        return Objects.equal(mUsername, that.mUsername) &&
                Objects.equal(mUserSource, that.mUserSource);
    }

    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper("UserEntityOwner");
        helper.add("username", mUsername);
        helper.add("userSource", mUserSource);
        return helper.toString();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . b e e n . U s e r E n t i t y O w n e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
