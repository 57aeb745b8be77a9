/*
 * Describes a banner with a title, a link, a picture URL and a time window. parseFrom builds a
 * list of banners from JSON array text. toString formats the fields through
 * Objects.toStringHelper. isOnGoing checks the current clock against the window and treats the
 * stored times as seconds. All fields are public and mutable.
 */
package com.heytap.iflow.business.login.been;

import android.text.TextUtils;

import com.heytap.iflow.common.util.JsonUtils;
import com.heytap.iflow.common.util.Objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotEventBannerInfo {
    public String mTitle;
    public String mUrl;
    public String mPicUrl;
    public long mEffectiveTime;
    public long mExpireTime;

    static {
        checkPkg();
    }

    public HotEventBannerInfo(String title, String url, String picUrl, long effectiveTime,
            long expireTime) {
        mTitle = title;
        mUrl = url;
        mPicUrl = picUrl;
        mEffectiveTime = effectiveTime;
        mExpireTime = expireTime;
    }

    /**
     * Null or empty text gives null. Any exception also gives null, because the catch takes
     * Exception and not only JSONException. An empty array gives an empty list. Elements whose
     * lookup returns null are skipped.
     */
    public static List<HotEventBannerInfo> parseFrom(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            List<HotEventBannerInfo> hotEventBannerInfoList = new ArrayList<>();
            int jsonArraySize = jsonArray.length();
            for (int i = 0; i < jsonArraySize; i++) {
                JSONObject jsonObject = JsonUtils.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    HotEventBannerInfo info = new HotEventBannerInfo(
                            JsonUtils.getString(jsonObject, "title"),
                            JsonUtils.getString(jsonObject, "url"),
                            JsonUtils.getString(jsonObject, "picUrl"),
                            JsonUtils.getLong(jsonObject, "effectiveTime"),
                            JsonUtils.getLong(jsonObject, "expireTime"));
                    hotEventBannerInfoList.add(info);
                }
            }
            return hotEventBannerInfoList;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper("HotEventBannerInfo");
        helper.add("title", mTitle);
        helper.add("url", mUrl);
        helper.add("picUrl", mPicUrl);
        helper.add("effectiveTime", mEffectiveTime);
        helper.add("expireTime", mExpireTime);
        return helper.toString();
    }

    /**
     * Both bounds are multiplied by 1000 so they can be compared with the millisecond clock. Both
     * bounds are exclusive. For example, with mEffectiveTime 100 and mExpireTime 200, the banner
     * is ongoing only when now is strictly between 100000 and 200000 ms. A stored time above about
     * 9.2e15 overflows when multiplied.
     */
    public boolean isOnGoing() {
        long currentTimeMillis = System.currentTimeMillis();
        return (currentTimeMillis > (mEffectiveTime * 1000) &&
                currentTimeMillis < (mExpireTime * 1000));
    }

    /**
     * Loads the class named by the literal once its spaces are removed. Any exception ends the
     * process with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . b e e n . H o t E v e n t B a n n e r I n f o "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
