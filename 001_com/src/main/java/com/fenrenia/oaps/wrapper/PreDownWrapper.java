package com.fenrenia.oaps.wrapper;

import com.fenrenia.oaps.OapsKey;

import java.util.Map;

/**
 * A pre-download request (/predown).
 */
public class PreDownWrapper extends BaseWrapper {
    protected PreDownWrapper(Map<String, Object> map) {
        super(map);
    }

    public static PreDownWrapper wrapper(Map<String, Object> map) {
        return new PreDownWrapper(map);
    }

    public PreDownWrapper setType(int type) {
        // Stored as an int under the same type key that SupportWrapper fills with a path string.
        return (PreDownWrapper) set(OapsKey.KEY_TYPE, type);
    }
}
