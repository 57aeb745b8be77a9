/*
 * Builds a string-to-string map of report fields through chained calls. newStatMap starts an empty
 * builder, and each with overload turns its value into a string and stores it through
 * ModelStat.formatValue. getMap hands back the backing HashMap. The map is created lazily on the
 * first with call, so a builder that was never fed has no map at all.
 */
package com.heytap.iflow.business.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于创建埋点的 HashMap.
 */
public class StatMap {
    static {
        checkPkg();
    }

    private HashMap<String, String> mMap;

    private StatMap() {
    }

    public static StatMap newStatMap() {
        return new StatMap();
    }

    /**
     * Returns null until some with call has stored an entry or merged a non-null map, so callers
     * must handle a null result.
     */
    public HashMap<String, String> getMap() {
        return mMap;
    }

    public StatMap with(String key, boolean value) {
        return with(key, String.valueOf(value));
    }

    /**
     * Adds the flag as "1"/"0".
     */
    public StatMap withNBoolean(String key, boolean value) {
        // true goes through with(key, 1) and then with(key, "1"), so the stored value is "1";
        // false gives "0". By contrast, with(key, boolean) stores "true" or "false".
        return with(key, value ? 1 : 0);
    }

    public StatMap with(String key, int value) {
        return with(key, String.valueOf(value));
    }

    public StatMap with(String key, long value) {
        return with(key, String.valueOf(value));
    }

    public StatMap with(String key, String value) {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        // A repeated key overwrites the earlier value.
        mMap.put(key, ModelStat.formatValue(value));
        return this;
    }

    /**
     * Merge the input Map with the one contained.
     */
    public StatMap with(Map<String, String> data) {
        if (data == null) {
            return this;
        }
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        // Keys already present are overwritten by the incoming entries, so the argument wins on
        // any conflict.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            mMap.put(entry.getKey(), ModelStat.formatValue(entry.getValue()));
        }
        return this;
    }

    public StatMap with(StatMap statMap) {
        // Merging a builder into itself is skipped. A source whose map was never created passes
        // null on, and with(Map) ignores it.
        if (statMap == null || statMap == this) {
            return this;
        }
        with(statMap.mMap);
        return this;
    }

    public static void checkPkg() {
        try {
            // With its spaces removed, the literal is this class's own name. Any Exception from
            // the lookup ends the process with status 0. The static block calls this while the
            // class is still initializing, and Class.forName on a class the same thread is
            // initializing returns without waiting.
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t M a p".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
