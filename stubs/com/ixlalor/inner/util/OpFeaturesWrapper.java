// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.util.OpFeaturesWrapper (not in
// android-all): a feature query answers from the features the host declares
// (PackageManager.hasSystemFeature).
package com.ixlalor.inner.util;

import android.app.ActivityThread;

public class OpFeaturesWrapper {
    public static boolean isSupport(String feature) {
        return ActivityThread.currentApplication().getPackageManager().hasSystemFeature(feature);
    }
}
