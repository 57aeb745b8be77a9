package com.fenrenia.oaps.wrapper;

import com.fenrenia.oaps.OapsKey;

import java.util.Map;

/**
 * A search in the store.
 */
public class SearchWrapper extends BaseWrapper {
    protected SearchWrapper(Map<String, Object> map) {
        super(map);
    }

    public static SearchWrapper wrapper(Map<String, Object> map) {
        return new SearchWrapper(map);
    }

    public SearchWrapper setKeyword(String keyword) {
        return (SearchWrapper) set(OapsKey.KEY_KEYWORD, keyword);
    }

    public SearchWrapper setAutoDown(boolean autoDown) {
        // Sent as 1 or 0, the same encoding ResourceWrapper uses for this key.
        return (SearchWrapper) set(OapsKey.KEY_AUTO_DOWN, autoDown ? 1 : 0);
    }
}
