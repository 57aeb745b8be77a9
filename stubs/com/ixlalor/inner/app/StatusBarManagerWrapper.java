// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.app.StatusBarManagerWrapper (not in
// android-all): calls the host's hidden StatusBarManager members. The host's status bar takes no
// vendor UI events, so passSystemUIEvent has nothing to hand the event to.
package com.ixlalor.inner.app;

import android.app.StatusBarManager;

public class StatusBarManagerWrapper {
    public static void collapsePanels(StatusBarManager statusBarManager) {
        statusBarManager.collapsePanels();
    }

    public static void disable(StatusBarManager statusBarManager, int what) {
        statusBarManager.disable(what);
    }

    public static void disable2(StatusBarManager statusBarManager, int what) {
        statusBarManager.disable2(what);
    }

    public static void passSystemUIEvent(StatusBarManager statusBarManager, int event) {
    }
}
