/*
 * Looks up one accessibility node by connection, window and node id, choosing among three routes
 * by API level and wrapper support. On Q or later with wrapper support for "11.5.0", the wrapper
 * does the lookup. On Q or later without that support, or exactly on O or P, it reflects into the
 * hidden AccessibilityInteractionClient singleton. Any other level throws OPRuntimeException.
 */
package com.ixlalor.compat.view.accessibility;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.accessibility.AccessibilityInteractionClientWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class AccessibilityInteractionClientNative {

    public static AccessibilityNodeInfo findAccessibilityNodeInfoByAccessibilityId(
            int connectionId, int accessibilityWindowId, long accessibilityNodeId,
            boolean bypassCache, int prefetchFlags, Bundle arguments) {
        AccessibilityNodeInfo info;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.5.0")) {
            info = AccessibilityInteractionClientWrapper.findAccessibilityNodeInfoByAccessibilityId(
                        connectionId, accessibilityWindowId, accessibilityNodeId, bypassCache, prefetchFlags, arguments);
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport("11.5.0")) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class<?> AccessibilityInteractionClientClass =
                            ClassReflection.findClass("android.view.accessibility.AccessibilityInteractionClient");
            // getInstance is static, so it is invoked with a null receiver; the lookup method is
            // then called on the instance it returns.
            Method getInstanceMethod = MethodReflection.findMethod(AccessibilityInteractionClientClass, "getInstance");
            Object AccessibilityInteractionClient = MethodReflection.invokeMethod(getInstanceMethod, null);
            // The parameter types (int, int, long, boolean, int, Bundle) must match the hidden
            // method's signature exactly for the lookup by name to find it.
            Method findAccessibilityNodeInfoByAccessibilityIdMethod =
                    MethodReflection.findMethod(AccessibilityInteractionClientClass, "findAccessibilityNodeInfoByAccessibilityId",
                            int.class, int.class, long.class, boolean.class, int.class, Bundle.class);
            info = (AccessibilityNodeInfo) MethodReflection.invokeMethod(findAccessibilityNodeInfoByAccessibilityIdMethod,
                    AccessibilityInteractionClient, connectionId, accessibilityWindowId, accessibilityNodeId, bypassCache, prefetchFlags, arguments);
        } else {
            throw new OPRuntimeException("not Supported");
       }
        return info;
    }
}
