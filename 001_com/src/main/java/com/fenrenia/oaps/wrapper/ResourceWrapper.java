package com.fenrenia.oaps.wrapper;

import com.fenrenia.oaps.OapsKey;

import java.util.Map;

/**
 * A request about one app of the store (detail page, download).
 */
public class ResourceWrapper extends IDWrapper {
    protected ResourceWrapper(Map<String, Object> map) {
        super(map);
    }

    /**
     * Same map, so pkg and id set here join the base parameters.
     */
    public static ResourceWrapper wrapper(Map<String, Object> map) {
        return new ResourceWrapper(map);
    }

    public ResourceWrapper setPkgName(String pkgName) {
        return (ResourceWrapper) set(OapsKey.KEY_PKG, pkgName);
    }

    public ResourceWrapper setDlDesc(String desc) {
        return (ResourceWrapper) set(OapsKey.KEY_DL_DESC, desc);
    }

    public ResourceWrapper setAutoDown(boolean autoDown) {
        // Sent as 1 or 0, not true or false, since UriBuilder writes values as text.
        return (ResourceWrapper) set(OapsKey.KEY_AUTO_DOWN, autoDown ? 1 : 0);
    }
}
