/*
 * Reports whether the device declares a given system feature, asked through the context's package
 * manager.
 */
package com.ixlalor.common;

import android.content.Context;

public class CheckOnePlusDeviceUtil {

	public static final String FEATURE_ONEPLUS_DEVICE = "com.ixlalor.software.oos";

	private CheckOnePlusDeviceUtil() {
	}

	public static boolean isOnePlusDevice(Context context) {
		return context.getPackageManager().hasSystemFeature(FEATURE_ONEPLUS_DEVICE);
	}

}
