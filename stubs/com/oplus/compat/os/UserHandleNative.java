// Stand-in for the OS vendor's compat SDK class com.oplus.compat.os.UserHandleNative (not in
// android-all): asks the host's android.os.UserHandle.
package com.oplus.compat.os;

import android.os.UserHandle;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class UserHandleNative {
    public static int myUserId() throws UnSupportedApiVersionException {
        return UserHandle.myUserId();
    }
}
