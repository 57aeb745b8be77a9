// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.location.LocationManagerWrapper (not in
// android-all): calls the host's LocationManager.
package com.ixlalor.inner.location;

import android.location.LocationManager;
import android.os.UserHandle;

public class LocationManagerWrapper {
    public static void setLocationEnabledForUser(LocationManager manager, boolean enabled, UserHandle user) {
        manager.setLocationEnabledForUser(enabled, user);
    }
}
