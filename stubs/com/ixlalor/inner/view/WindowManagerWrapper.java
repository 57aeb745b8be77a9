// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.view.WindowManagerWrapper (not in
// android-all): reads and writes the host's hidden WindowManager.LayoutParams.privateFlags.
package com.ixlalor.inner.view;

import android.view.WindowManager;

public class WindowManagerWrapper {
    public static void setLayoutParamsPrivateFlags(WindowManager.LayoutParams lp, int privateFlags) {
        lp.privateFlags = privateFlags;
    }

    public static int getLayoutParamsPrivateFlags(WindowManager.LayoutParams lp) {
        return lp.privateFlags;
    }
}
