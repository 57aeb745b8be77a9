/*
 * Wraps an org.json JSONObject so that typed reads return a default (null, false or 0) instead of
 * throwing when no object is wrapped, the key is absent or its value is JSON null. Every getter
 * calls isEmpty first as its guard. Only the getters declared with JSONException can still throw,
 * and only for a present value that cannot be converted.
 */
package com.heytap.statistics.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {
    private JSONObject mJsonObject;

    static {
        checkPkg();
    }

    private JsonObject(JSONObject jsonObject) {
        this.mJsonObject = jsonObject;
    }

    /**
     * Accepts null, in which case every getter returns its default, because isEmpty treats a
     * missing object as empty.
     */
    public static JsonObject create(JSONObject jsonObject) {
        return new JsonObject(jsonObject);
    }

    public JSONObject getJSONObject(String key) {
        if (isEmpty(key)) {
            return null;
        }
        return this.mJsonObject.optJSONObject(key);
    }

    public String getString(String key) {
        if (isEmpty(key)) {
            return null;
        }
        return this.mJsonObject.optString(key);
    }

    /**
     * True when there is no wrapped object, when isNull reports the key as absent or JSON null, or
     * when opt finds nothing for it.
     */
    public boolean isEmpty(String key) {
        JSONObject jsonObject = this.mJsonObject;
        if (jsonObject == null || jsonObject.isNull(key)) {
            return true;
        }
        return this.mJsonObject.opt(key) == null;
    }

    /**
     * String.valueOf prints "null" when no object is wrapped, where calling toString on the
     * wrapped object would throw.
     */
    public String toString() {
        return String.valueOf(this.mJsonObject);
    }

    public boolean getBoolean(String key) throws JSONException {
        if (isEmpty(key)) {
            return false;
        }
        return this.mJsonObject.getBoolean(key);
    }

    public int getInt(String key) throws JSONException {
        if (isEmpty(key)) {
            return 0;
        }
        return this.mJsonObject.getInt(key);
    }

    /**
     * Returns a boxed Long that is 0L for an empty key, never null.
     */
    public Long getLong(String key) throws JSONException {
        if (isEmpty(key)) {
            return 0L;
        }
        return Long.valueOf(this.mJsonObject.getLong(key));
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        if (isEmpty(key)) {
            return null;
        }
        return this.mJsonObject.getJSONArray(key);
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . h e l p e r . J s o n O b j e c t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
