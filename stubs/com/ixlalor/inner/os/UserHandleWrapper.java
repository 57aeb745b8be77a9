// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.UserHandleWrapper (not in
// android-all): the host's android.os.UserHandle. The host has no parallel-apps user, so PARALLEL is
// the host's "no user" handle.
package com.ixlalor.inner.os;

import android.os.UserHandle;

public class UserHandleWrapper {
    public static final UserHandle ALL = UserHandle.ALL;
    public static final UserHandle CURRENT = UserHandle.CURRENT;
    public static final UserHandle SYSTEM = UserHandle.SYSTEM;
    public static final UserHandle PARALLEL = UserHandle.of(UserHandle.USER_NULL);

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static int getUserId(int uid) {
        return UserHandle.getUserId(uid);
    }

    public static int getIdentifier(UserHandle userHandle) {
        return userHandle.getIdentifier();
    }

    public static UserHandle of(int userId) {
        return UserHandle.of(userId);
    }

    public static boolean isSystem(UserHandle userHandle) {
        return userHandle.isSystem();
    }
}
