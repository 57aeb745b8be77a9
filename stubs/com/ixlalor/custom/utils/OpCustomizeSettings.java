// Stand-in for the OS vendor's customization settings (com.ixlalor.custom.utils.OpCustomizeSettings,
// part of the vendor framework, not served by any registry). This host has no vendor customization, so
// it always answers the plain device: no customization type and the default software type.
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
