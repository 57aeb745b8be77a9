// Stand-in for the OS vendor's SDK class com.ixlalor.sdk.upgradecenter.utils.UpgradeCenterUtils (not
// served): tells whether the ROM carries a vendor library ("name:minVersion"), answered from the
// shared libraries the host declares (PackageManager.getSystemSharedLibraryNames).
package com.ixlalor.sdk.upgradecenter.utils;

import android.app.ActivityThread;

public class UpgradeCenterUtils {
    public static boolean isRequiredOpApiCompatibleWithRom(String requirement) {
        String library = requirement.split(":", 2)[0];
        String[] names = ActivityThread.currentApplication().getPackageManager().getSystemSharedLibraryNames();
        if (names != null) {
            for (String name : names) {
                if (name.equals(library)) {
                    return true;
                }
            }
        }
        return false;
    }
}
