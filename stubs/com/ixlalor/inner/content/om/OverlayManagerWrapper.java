// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.content.om.OverlayManagerWrapper (not
// in android-all): calls the host's hidden OverlayManager.
package com.ixlalor.inner.content.om;

import android.content.Context;
import android.content.om.OverlayManager;
import android.os.UserHandle;

public class OverlayManagerWrapper {
    public static void setEnabled(Context context, String packageName, boolean enable, UserHandle user) {
        context.getSystemService(OverlayManager.class).setEnabled(packageName, enable, user);
    }

    public static void setEnabledExclusiveInCategory(Context context, String packageName, UserHandle user) {
        context.getSystemService(OverlayManager.class).setEnabledExclusiveInCategory(packageName, user);
    }
}
