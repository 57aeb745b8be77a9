package net.ixlalor.launcher.util;

import android.content.Context;

import com.ixlalor.common.CheckOnePlusDeviceUtil;

/**
 * The launcher runs only on a device that declares the vendor's system feature.
 */
public class DeviceCompatible {

    public static boolean compatible(Context context) {
        // The answer rests wholly on the shared device check given this context.
        return CheckOnePlusDeviceUtil.isOnePlusDevice(context);
    }
}
