// Stand-in for the OS vendor's customization settings (com.ixlalor.custom.utils.OpCustomizeSettings,
// part of the vendor framework, not served by any registry). The host reports the build's
// customization and software type; a device without either reports the defaults below.
package com.ixlalor.custom.utils;

public class OpCustomizeSettings {

    public enum CUSTOM_TYPE { NONE, SW, AVG, MCL, RED, C88 }

    public enum SW_TYPE { DEFAULT, IN, H2, TMO, VERIZON, ATT }

    public static CUSTOM_TYPE getCustomType() {
        return CUSTOM_TYPE.NONE;
    }

    public static SW_TYPE getSwType() {
        return SW_TYPE.DEFAULT;
    }
}
