// Stand-in for the vendor SystemUI shared library class com.android.systemui.shared.system.OpUserHandleWrapper
// (not served): the host's android.os.UserHandle.
package com.android.systemui.shared.system;

import android.os.UserHandle;

public class OpUserHandleWrapper {
    public static int getIdentifier(UserHandle user) {
        return user.getIdentifier();
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static UserHandle of(int userId) {
        return UserHandle.of(userId);
    }
}
