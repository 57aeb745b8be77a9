/*
 * Carries a login session's ids, session string, domain list, user source and guest username. It
 * also holds a nested UserIdentity that supplies the username. The identity object is final and
 * created with the item, so it is updated in place and never replaced.
 */
package com.heytap.iflow.business.login.been;

import com.heytap.iflow.common.util.Objects;

public class SessionItem {
    public String mUid;
    public long mBuuid;
    public String mSession;
    public String mDomainList;
    public String mUserSource;
    public String mGuestUsername;
    /**
     * Starts at -1 rather than 0 until something assigns it. toString prints whatever value it
     * holds.
     */
    public int mIntegrations = -1;
    public final UserIdentity mIdentity = new UserIdentity();

    static {
        checkPkg();
    }

    public String getUsername() {
        return mIdentity.mUsername;
    }

    /**
     * Builds a new owner on every call, pairing the identity's username with mUserSource. Changing
     * the returned owner does not change this item.
     */
    public UserEntityOwner getUserEntityOwner() {
        return new UserEntityOwner(mIdentity.mUsername, mUserSource);
    }

    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper("SessionItem");
        helper.add("uid", mUid);
        helper.add("buuid", mBuuid);
        helper.add("session", mSession);
        helper.add("domainList", mDomainList);
        helper.add("guest_username", mGuestUsername);
        helper.add("user_source", mUserSource);
        helper.add("integrations", mIntegrations);
        helper.add("identity", mIdentity.toString());
        return helper.toString();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . b e e n . S e s s i o n I t e m "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
