package com.fenrenia.oaps.wrapper;

import com.fenrenia.oaps.OapsKey;

import java.util.Map;

/**
 * A request about one item of the store, named by its id.
 */
public class IDWrapper extends BaseWrapper {
    protected IDWrapper(Map<String, Object> map) {
        super(map);
    }

    public IDWrapper setId(long id) {
        // Stored as a long and sent as its decimal text.
        return (IDWrapper) set(OapsKey.KEY_ID, id);
    }
}
