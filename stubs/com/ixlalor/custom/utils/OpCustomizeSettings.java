// Stand-in for the OS vendor's framework class com.ixlalor.custom.utils.OpCustomizeSettings (not in
// android-all): the carrier/region customisation of the ROM, which the vendor's build publishes as
// system properties. A host that sets none reads the defaults: no customisation, default software.
package com.ixlalor.custom.utils;

import android.os.SystemProperties;

public class OpCustomizeSettings {
    private static final String CUSTOM_TYPE_KEY = "ro.ixlalor.custom.type";
    private static final String SW_TYPE_KEY = "ro.ixlalor.sw.type";

    public enum CUSTOM_TYPE {
        NONE, C88, MCL, AVG, RED, SW
    }

    public enum SW_TYPE {
        DEFAULT, IN, H2, TMO, VERIZON, ATT
    }

    public static CUSTOM_TYPE getCustomType() {
        return valueOf(CUSTOM_TYPE.class, SystemProperties.get(CUSTOM_TYPE_KEY, ""), CUSTOM_TYPE.NONE);
    }

    public static SW_TYPE getSwType() {
        return valueOf(SW_TYPE.class, SystemProperties.get(SW_TYPE_KEY, ""), SW_TYPE.DEFAULT);
    }

    private static <T extends Enum<T>> T valueOf(Class<T> type, String name, T def) {
        for (T value : type.getEnumConstants()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return def;
    }
}
