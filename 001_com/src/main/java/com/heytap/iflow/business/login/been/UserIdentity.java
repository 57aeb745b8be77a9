/*
 * Holds uid, username, nickname and avatar for one user, each starting as an empty string.
 * fromJson and toJson move the four values to and from a JSON object using the same keys: uid,
 * user_name, nick_name and avatar. toJson output read back through fromJson therefore restores the
 * same four values. copyFrom and reset change an instance in place.
 */
package com.heytap.iflow.business.login.been;

import android.text.TextUtils;

import com.heytap.iflow.common.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIdentity {
    public String mUid = "";
    public String mUsername = "";
    public String mNickname = "";
    public String mAvatar = "";

    static {
        checkPkg();
    }

    /**
     * Copies the four values field by field, so this identity and other stay separate objects
     * afterwards.
     */
    public void copyFrom(UserIdentity other) {
        mUid = other.mUid;
        mAvatar = other.mAvatar;
        mUsername = other.mUsername;
        mNickname = other.mNickname;
    }

    public void reset() {
        mUid = "";
        mUsername = "";
        mNickname = "";
        mAvatar = "";
    }

    /**
     * Returns false for null or empty text and for any JSONException, such as a missing key.
     * Fields are assigned one at a time, so a failure partway leaves the earlier fields
     * overwritten. For example, {"uid":"7"} sets mUid to 7 and then fails on user_name.
     */
    public boolean fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            mUid = jsonObject.getString("uid");
            mUsername = jsonObject.getString("user_name");
            mNickname = jsonObject.getString("nick_name");
            mAvatar = jsonObject.getString("avatar");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the object's text, or an empty string if a put throws.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", mUid);
            jsonObject.put("user_name", mUsername);
            jsonObject.put("nick_name", mNickname);
            jsonObject.put("avatar", mAvatar);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper("UserIdentity");
        helper.add("uid", mUid);
        helper.add("username", mUsername);
        helper.add("nickname", mNickname);
        helper.add("avatar", mAvatar);
        return helper.toString();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . b e e n . U s e r I d e n t i t y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
