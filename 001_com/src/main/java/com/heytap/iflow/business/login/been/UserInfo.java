package com.heytap.iflow.business.login.been;

import com.heytap.iflow.common.util.Objects;
import com.heytap.iflow.platform.proto.PbUserinfo;

/**
 * Flat user record that parse fills from a PbUserinfo.UserInfo protobuf message. It covers ids,
 * user type, names, avatar, session, domain list and source. toString formats these fields for
 * logs.
 */
public class UserInfo {
    private static final String TAG = "UserInfo";
    public String mUid;
    public long mBuuid;
    public int mUserType;
    public String mUsername;
    public String mNickname;
    public String mAvatar;
    public String mSession;
    public String mDomainList;
    public String mUserSource;
    public String mToken;

    static {
        checkPkg();
    }

    /**
     * Copies nine fields from the message into a new instance. mToken is not set here and stays
     * null, and toString does not print it. pObj must be non-null.
     */
    public static UserInfo parse(PbUserinfo.UserInfo pObj) {
        UserInfo info = new UserInfo();
        info.mAvatar = pObj.getAvatar();
        info.mUid = pObj.getUID();
        info.mUsername = pObj.getUsername();
        info.mNickname = pObj.getNickname();
        info.mUserType = pObj.getUserType();
        info.mSession = pObj.getSession();
        info.mDomainList = pObj.getDomainList();
        info.mUserSource = pObj.getSource();
        info.mBuuid = pObj.getBuuid();
        return info;
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper("UserInfo");
        helper.add("uid", mUid);
        helper.add("buuid", mBuuid);
        helper.add("userType", mUserType);
        helper.add("username", mUsername);
        helper.add("nickname", mNickname);
        helper.add("avatar", mAvatar);
        helper.add("session", mSession);
        helper.add("domainList", mDomainList);
        helper.add("userSource", mUserSource);
        return helper.toString();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . b e e n . U s e r I n f o "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
