package com.fenrenia.oaps.wrapper;

import com.fenrenia.oaps.OapsKey;

import java.util.Map;

/**
 * Asks the store whether it takes a path (/support); the path asked about is the type.
 */
public class SupportWrapper extends BaseWrapper {
    protected SupportWrapper(Map<String, Object> map) {
        super(map);
    }

    public static SupportWrapper wrapper(Map<String, Object> map) {
        return new SupportWrapper(map);
    }

    /**
     * The path asked about, e.g. "/dl/v2", is stored as a string under the type key.
     */
    public SupportWrapper setType(String path) {
        return (SupportWrapper) set(OapsKey.KEY_TYPE, path);
    }
}
