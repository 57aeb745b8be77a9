/*
 * Wraps a parameter map for an OAPS jump and adds typed access to its scheme, host and path
 * entries. Setters store through MapWrapper.set and cast the result back to OapsWrapper, so calls
 * can be chained. Getters turn a WrapperException from get into an empty string. Loading the class
 * runs the same class-name check as OapsKey.
 */
package com.fenrenia.oaps;

import java.util.Map;

/**
 * @Desc 跳转到 OAPS 时，传递的参数包装类
 */
public class OapsWrapper extends MapWrapper {

    static {
        checkPkg();
    }

    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_HOST = "host";
    public static final String KEY_PATH = "path";

    protected OapsWrapper(Map<String, Object> map) {
        super(map);
    }

    /**
     * Static factory over the protected constructor, for callers outside the package and
     * subclasses.
     */
    public static OapsWrapper wrapper(Map<String, Object> map) {
        return new OapsWrapper(map);
    }


    public final OapsWrapper setScheme(String url) {
        // The cast succeeds only when set returns an OapsWrapper.
        return (OapsWrapper) super.set(KEY_SCHEME, url);
    }

    public final String getScheme() {
        try {
            return (String) get(KEY_SCHEME);
        } catch (WrapperException e) {
            // A failed lookup becomes "", so callers cannot tell a failed lookup from a stored
            // empty scheme.
            return "";
        }
    }

    public final OapsWrapper setHost(String url) {
        return (OapsWrapper) super.set(KEY_HOST, url);
    }

    public final String getHost() {
        try {
            return (String) get(KEY_HOST);
        } catch (WrapperException e) {
            return "";
        }
    }

    public final OapsWrapper setPath(String path) {
        return (OapsWrapper) super.set(KEY_PATH, path);
    }

    public final String getPath() {
        try {
            return (String) get(KEY_PATH);
        } catch (WrapperException e) {
            return "";
        }
    }

    // 类名被改动时直接退出进程
    public static void checkPkg() {
        try {
            // Same check as in OapsKey, with this class's own name built from the spaced literal.
            Class.forName("c o m . c d o . o a p s . O a p s W r a p p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }


}
