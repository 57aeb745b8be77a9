// Stand-in for the OS vendor's framework class com.oplus.content.OplusFeatureConfigManager (not in
// android-all): a feature query answers from the features the host declares
// (PackageManager.hasSystemFeature).
package com.oplus.content;

import android.app.ActivityThread;

public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager sInstance = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return sInstance;
    }

    public boolean hasFeature(String name) {
        return ActivityThread.currentApplication().getPackageManager().hasSystemFeature(name);
    }
}
