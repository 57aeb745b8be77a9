/*
 * Holds the PCO state system property name, fixed once at class load according to whether wrapper
 * version 10.14.0 is supported.
 */
package com.ixlalor.compat.telephony;

import com.ixlalor.utils.Utils;

public class TelephonyPropertiesNative {
    static String PROPERTY_PCO_STATE;
    static {
        if (Utils.isWrapperSupport("10.14.0")) {
            PROPERTY_PCO_STATE = String.valueOf("DummyString");
        }
        else {
            PROPERTY_PCO_STATE = "persist.radio.pco.state";
        }
    }
}
