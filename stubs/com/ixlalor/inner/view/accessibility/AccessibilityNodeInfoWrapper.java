// Stand-in for the OS vendor's framework wrapper
// com.ixlalor.inner.view.accessibility.AccessibilityNodeInfoWrapper (not in android-all): reads the
// host's hidden AccessibilityNodeInfo members.
package com.ixlalor.inner.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoWrapper {
    public static final long ROOT_NODE_ID = AccessibilityNodeInfo.ROOT_NODE_ID;

    public static int getConnectionId(AccessibilityNodeInfo info) {
        return info.getConnectionId();
    }

    /** The id of the child at the given index. */
    public static long getValueFromLongArray(AccessibilityNodeInfo info, int index) {
        return info.getChildId(index);
    }
}
