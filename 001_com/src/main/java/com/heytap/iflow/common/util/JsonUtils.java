/*
 * Wraps org.json lookups so that callers get null, an empty string or a chosen default instead of
 * a JSONException when the container is null, the key is empty, or the value is missing or of the
 * wrong type. The typed getters share one pattern: guard the inputs, call the strict org.json
 * getter, and turn any JSONException into the fallback. The two-argument getters delegate to the
 * three-argument ones. Other helpers let JSONException through: some write lists into a
 * JSONStringer, and some read JSON arrays back into lists, including IJsonParcel objects made by a
 * factory.
 */
package com.heytap.iflow.common.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonUtils {

    static {
        // Runs once when the class is initialized, so a failed name check ends the process before
        // any helper here can be called.
        checkPkg();
    }

    /**
     * Unlike the guarded getters, this throws JSONException on unparsable text or on a path key
     * that is missing or not an object. Each path element descends one level, so content
     * {"a":{"b":{}}} with paths "a","b" yields the innermost empty object, and no paths yields the
     * parsed root.
     */
    public static JSONObject getJsonObject(String content, String... paths) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        for (int index = 0; index < paths.length; ++index) {
            String key = paths[index];
            jsonObject = jsonObject.getJSONObject(key);
        }
        return jsonObject;
    }

    public static JSONObject getJSONObject(JSONObject obj, String name) {
        if (obj == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return obj.getJSONObject(name);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * An index outside 0..length-1 returns null before org.json is asked, and an element that
     * exists but is not an object also gives null.
     */
    public static JSONObject getJSONObject(JSONArray obj, int index) {
        if (obj == null || index < 0 || index >= obj.length()) {
            return null;
        }
        try {
            return obj.getJSONObject(index);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray getJSONArray(JSONObject obj, String name) {
        if (obj == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return obj.getJSONArray(name);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The fallback is an empty string, so a caller cannot tell a missing key from a stored empty
     * value.
     */
    public static String getString(JSONObject obj, String name) {
        return getString(obj, name, "");
    }

    public static String getString(JSONObject obj, String name, String defaultValue) {
        if (obj == null || TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        try {
            return obj.getString(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Catches Exception, not just JSONException, so any failure, including an index outside the
     * array, yields an empty string. Unlike the object getters, it has no caller-chosen default.
     */
    public static String getString(JSONArray arr, int index) {
        if (null == arr) {
            return "";
        }

        try {
            return arr.getString(index);
        } catch (Exception exp) {
            // ignore
        }
        return "";
    }

    @SuppressWarnings({"SameParameterValue"})
    public static boolean getBoolean(JSONObject obj, String name) {
        return getBoolean(obj, name, false);
    }

    /**
     * A missing key, or a value org.json cannot read as a boolean, returns defaultValue rather
     * than throwing.
     */
    public static boolean getBoolean(JSONObject obj, String name, boolean defaultValue) {
        if (obj == null || TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        try {
            return obj.getBoolean(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static double getDouble(JSONObject obj, String name) {
        return getDouble(obj, name, 0.0);
    }

    public static double getDouble(JSONObject obj, String name, double defaultValue) {
        if (obj == null || TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        try {
            return obj.getDouble(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static long getLong(JSONObject obj, String name) {
        return getLong(obj, name, 0);
    }

    public static long getLong(JSONObject obj, String name, long defaultValue) {
        if (obj == null || TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        try {
            return obj.getLong(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static int getInt(JSONObject obj, String name) {
        return getInt(obj, name, 0);
    }

    /**
     * The same guard-then-fallback pattern as getLong and getDouble: a null object, an empty name
     * or an unreadable value all return defaultValue.
     */
    public static int getInt(JSONObject obj, String name, int defaultValue) {
        if (obj == null || TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        try {
            return obj.getInt(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * 将JSONObject中的所有的内容打印出来
     *
     * @param object obj
     */
    public static void printJSONObject(JSONObject object) {
        // Writes to standard output, not the app log. Each key is printed as a tab, the key, a
        // colon and the value from getString, so a value that getString cannot read prints as
        // empty.
        System.out.println("printJSONObject  --start");
        if (object == null) {
            System.out.println("printJSONObject object is null");
        } else {

            Iterator<String> iterator = object.keys();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    String printFormat = "";
                    printFormat += ("\t" + name);
                    printFormat += (":");
                    printFormat += (getString(object, name));
                    System.out.println(printFormat);
                }
            }
        }
        System.out.println("printJSONObject  --end");
    }

    public static String getNullableString(JSONObject json, String name)
            throws JSONException {
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // returns null without throwing. A null json argument is not guarded.
        return !json.isNull(name) ? json.getString(name) : null;

    }

    public static <T> void saveArray(JSONStringer js, List<T> array)
            throws JSONException {
        js.array();
        // A null list writes an empty array [] rather than nothing, because size falls back to 0;
        // js must be at a position where a value is allowed, or JSONStringer throws.
        int size = (array != null) ? array.size() : 0;
        for (int i = 0; i < size; i++) {
            js.value(array.get(i));
        }
        js.endArray();
    }

    public static void readStringArray(List<String> array, JSONObject json,
            String name) throws JSONException {
        // Throws JSONException when the key is missing or is not an array. Null and empty elements
        // are skipped, so ["a", null, ""] appends only "a", and new entries go after whatever the
        // list already holds.
        JSONArray a = json.getJSONArray(name);
        int size = a.length();
        for (int i = 0; i < size; ++i) {
            String text = a.isNull(i) ? null : a.getString(i);
            if (!TextUtils.isEmpty(text)) {
                array.add(text);
            }
        }
    }

    public static Iterable<String> getKeysIterable(final JSONObject json) {
        return new Iterable<String>() {
            @Override
            public Iterator<String> iterator() {
                // Each iterator() call asks json for a fresh keys() iterator, so the returned
                // Iterable can drive more than one for-each loop.
                return json.keys();
            }
        };
    }

    /**
     * A null list writes [] and null elements are skipped. Each element writes itself through
     * toJson, which must emit exactly one value for the array to stay well formed.
     */
    public static <T extends IJsonParcel> void toJsonArray(JSONStringer js, List<T> src) throws JSONException {
        js.array();
        if (src != null) {
            for (T data: src) {
                if (data != null) {
                    data.toJson(js);
                }
            }
        }
        js.endArray();
    }

    public static <T extends IJsonParcel> void fmJsonArray(
            JSONArray jsonArray, List<T> dst, IJsonParcelFactory<T> factory) throws JSONException {
        // An element that is not a JSON object makes getJSONObject throw and stops the loop,
        // leaving the parcels already parsed in dst. A null parcel from the factory is skipped,
        // not added.
        for (int i = 0, size = jsonArray.length(); i < size; ++i) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
                T parcel = factory.create();
                if (parcel != null) {
                    parcel.fmJson(jsonObject);
                    dst.add(parcel);
                }
            }
        }
    }

    /**
     * Returns an empty list for null or empty input. Elements whose optString result fails
     * StringUtils.isNonEmpty are dropped, so the list can be shorter than the array.
     */
    public static List<String> fromJsonArray(JSONArray jsonArray) {
        List<String> list = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return list;
        }

        for (int i = 0, size = jsonArray.length(); i < size; ++i) {
            String string = jsonArray.optString(i);
            if (StringUtils.isNonEmpty(string)) {
                list.add(string);
            }
        }
        return list;
    }

    public static <T> JSONArray toJsonArray(Collection<T> data) {
        return new JSONArray(data);
    }

    // Exits the process if this class cannot be loaded by its own name
    public static void checkPkg() {
        try {
            // Because this is called from the class's own static block, forName finds
            // initialization already in progress on the same thread and returns without re-running
            // it, so the check does not recurse.
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . J s o n U t i l s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
