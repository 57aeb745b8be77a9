// Stand-in for the OS vendor's compat SDK class com.oplus.compat.os.SystemPropertiesNative (not in
// android-all): vendor properties are not set on this host, so a read returns the caller's default.
package com.oplus.compat.os;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class SystemPropertiesNative {
    public static String get(String key, String def) throws UnSupportedApiVersionException {
        return def;
    }

    public static boolean getBoolean(String key, boolean def) throws UnSupportedApiVersionException {
        return def;
    }
}
