/*
 * Holds one entry made of url, title, description, id and icon strings, fixed once built.
 * parseFrom turns JSON array text into a list of these entries by copying five string fields from
 * each element through JsonUtils. The static block runs checkPkg once, when the class is first
 * initialised.
 */
package com.heytap.iflow.business.login.been;

import android.text.TextUtils;

import com.heytap.iflow.common.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicEntryInfo {
    public final String url;
    public final String title;
    public final String description;
    public final String id;
    public final String icon;

    static {
        checkPkg();
    }

    public DynamicEntryInfo(String url, String title, String description, String id, String icon) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.id = id;
        this.icon = icon;
    }

    /**
     * Returns null for null or empty text and for text that does not parse as a JSON array. An
     * empty array gives an empty list, not null. Elements whose lookup returns null are skipped,
     * so the list can be shorter than the array.
     */
    public static List<DynamicEntryInfo> parseFrom(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<DynamicEntryInfo> dynamicEntryInfoList = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            dynamicEntryInfoList = new ArrayList<>();
            int jsonArraySize = jsonArray.length();
            for (int i = 0; i < jsonArraySize; i ++) {
                JSONObject jsonObject = JsonUtils.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    DynamicEntryInfo info = new DynamicEntryInfo(
                            JsonUtils.getString(jsonObject, "url"),
                            JsonUtils.getString(jsonObject, "title"),
                            JsonUtils.getString(jsonObject, "description"),
                            JsonUtils.getString(jsonObject, "id"),
                            JsonUtils.getString(jsonObject, "icon"));
                    dynamicEntryInfoList.add(info);
                }
            }
        } catch (JSONException ignore) {
            // Any entries already added are dropped here, so a caller gets either the whole parsed
            // list or null.
            return null;
        }
        return dynamicEntryInfoList;
    }

    /**
     * Strips the spaces from the literal and loads the class it names. Any exception, for example
     * ClassNotFoundException, ends the process with exit status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . b e e n . D y n a m i c E n t r y I n f o "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
