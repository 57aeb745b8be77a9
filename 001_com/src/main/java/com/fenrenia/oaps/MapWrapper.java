package com.fenrenia.oaps;

import java.util.Map;

/**
 * Reads and writes the OAPS parameters in a map that the wrapper shares with its caller.
 */
public class MapWrapper {
    /**
     * The map is not copied. Writes through the wrapper show in the caller's map, and the reverse.
     */
    private final Map<String, Object> map;

    protected MapWrapper(Map<String, Object> map) {
        this.map = map;
    }

    public MapWrapper set(String key, Object value) {
        map.put(key, value);
        return this;
    }

    /**
     * A key stored with a null value counts as present: it returns null, not an exception.
     */
    public Object get(String key) throws WrapperException {
        if (!map.containsKey(key)) {
            throw new WrapperException("no value for " + key);
        }
        return map.get(key);
    }

    /** A number is narrowed; a string (as a URL or a provider row gives it) is parsed. */
    public int getInt(String key) throws WrapperException {
        Object value = get(key);
        // A number is narrowed without a range check, e.g. 3000000000L gives -1294967296. A bad
        // string or a null value throws NumberFormatException, not WrapperException.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    public long getLong(String key) throws WrapperException {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }

    public float getFloat(String key) throws WrapperException {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
    }

    public String getString(String key) throws WrapperException {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }
}
