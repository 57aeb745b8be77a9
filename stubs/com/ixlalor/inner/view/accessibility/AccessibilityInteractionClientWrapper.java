// Stand-in for the OS vendor's framework wrapper
// com.ixlalor.inner.view.accessibility.AccessibilityInteractionClientWrapper (not in android-all): calls
// the host's hidden AccessibilityInteractionClient.
package com.ixlalor.inner.view.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityInteractionClient;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityInteractionClientWrapper {
    public static AccessibilityNodeInfo findAccessibilityNodeInfoByAccessibilityId(int connectionId,
            int accessibilityWindowId, long accessibilityNodeId, boolean bypassCache, int prefetchFlags,
            Bundle arguments) {
        return AccessibilityInteractionClient.getInstance().findAccessibilityNodeInfoByAccessibilityId(
                connectionId, accessibilityWindowId, accessibilityNodeId, bypassCache, prefetchFlags, arguments);
    }
}
