// Stand-in for the OS vendor's compat SDK class com.oplus.compat.os.SystemPropertiesNative (not in
// android-all): reads the host's android.os.SystemProperties, so a property the host does not set
// reads as the caller's default.
package com.oplus.compat.os;

import android.os.SystemProperties;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class SystemPropertiesNative {
    public static String get(String key, String def) throws UnSupportedApiVersionException {
        return SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) throws UnSupportedApiVersionException {
        return SystemProperties.getBoolean(key, def);
    }
}
