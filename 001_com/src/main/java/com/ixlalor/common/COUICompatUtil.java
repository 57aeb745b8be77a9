package com.ixlalor.common;

/**
 * Names OPThemeOverlay uses on OS builds whose framework lacks the com.oplus theme wrapper: the
 * Configuration wrapper of this OS's own wrapper library and its theme-version property.
 */
public class COUICompatUtil {
    private static final String WRAPPER_PACKAGE = "com.ixlalor.inner";
    /**
     * volatile makes the double-checked lock below publish a fully built instance.
     */
    private static volatile COUICompatUtil sInstance;

    private COUICompatUtil() {
    }

    public static COUICompatUtil getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // building it.
        if (sInstance == null) {
            synchronized (COUICompatUtil.class) {
                if (sInstance == null) {
                    sInstance = new COUICompatUtil();
                }
            }
        }
        return sInstance;
    }

    public String getConfigurationName() {
        return WRAPPER_PACKAGE + ".content.res.ConfigurationWrapper";
    }

    public String getThemeVerisonName() {
        return "ro.ixlalor.theme.version";
    }
}
