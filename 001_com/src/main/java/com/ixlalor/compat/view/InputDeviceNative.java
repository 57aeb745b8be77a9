/*
 * Exposes SOURCE_INJECT_DEVICE, chosen once at class load: Integer.MIN_VALUE on Q or later with
 * wrapper support, and 268435456 otherwise.
 */
package com.ixlalor.compat.view;

import android.os.Build;

import com.ixlalor.utils.Utils;

public class InputDeviceNative {

    public static int SOURCE_INJECT_DEVICE;

    static {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()){
            SOURCE_INJECT_DEVICE = Integer.MIN_VALUE;
        }else{
            SOURCE_INJECT_DEVICE = 268435456;
        }
    }
}
