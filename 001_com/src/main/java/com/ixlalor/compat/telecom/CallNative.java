/*
 * Exposes the remote RTT capability flag of Call.Details as a static int, fixed once when
 * DetailsNative is first loaded.
 */
package com.ixlalor.compat.telecom;

import android.telecom.Call;

import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;

public class CallNative {
    public static class DetailsNative {
        public static int CAPABILITY_SUPPORTS_RTT_REMOTE;

        static {
            if (Utils.isWrapperSupport("10.14.0")) {
                CAPABILITY_SUPPORTS_RTT_REMOTE = 0;
            }
            else {
                // Reads the static int field by reflection with a null receiver; reached only when
                // wrapper 10.14.0 is not supported.
                CAPABILITY_SUPPORTS_RTT_REMOTE = (int) FieldReflection.getField(FieldReflection.findField(Call.Details.class, "CAPABILITY_SUPPORTS_RTT_REMOTE", Integer.TYPE), null);
            }
        }
    }
}
