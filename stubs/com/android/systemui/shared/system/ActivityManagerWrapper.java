// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.ActivityManagerWrapper
// (not served): asks the host's ActivityManager.
package com.android.systemui.shared.system;

import android.app.ActivityManager;

public class ActivityManagerWrapper {
    private static final ActivityManagerWrapper sInstance = new ActivityManagerWrapper();

    public static ActivityManagerWrapper getInstance() {
        return sInstance;
    }

    public int getCurrentUserId() {
        return ActivityManager.getCurrentUser();
    }
}
