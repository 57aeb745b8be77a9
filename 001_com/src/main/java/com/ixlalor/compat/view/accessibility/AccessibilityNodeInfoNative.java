/*
 * Reads hidden AccessibilityNodeInfo members: the root node id constant, a node's connection id
 * and a child node id by index. Each method uses the wrapper when the API level is Q or later and
 * the wrapper reports support for the given version string. It falls back to reflection on Q or
 * later without that support, or exactly on O or P, and throws OPRuntimeException otherwise. The
 * static block fills the two public constants once, when the class is first loaded.
 */
package com.ixlalor.compat.view.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.accessibility.AccessibilityNodeInfoWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class AccessibilityNodeInfoNative {

    public static long ROOT_NODE_ID;
    /**
     * Fixed at 4 on both paths rather than read from the platform.
     */
    public static int FLAG_PREFETCH_DESCENDANTS;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.5.0")) {
            ROOT_NODE_ID = AccessibilityNodeInfoWrapper.ROOT_NODE_ID;
            FLAG_PREFETCH_DESCENDANTS = 4;
        } else {
            // The hidden static field is read by reflection with a null receiver. Unlike the
            // methods below, this path has no throw branch, so every level that misses the wrapper
            // gate comes here, including those below O.
            ROOT_NODE_ID = (long) FieldReflection.getField(FieldReflection.findField(AccessibilityNodeInfo.class, "ROOT_NODE_ID", long.class), null);
            FLAG_PREFETCH_DESCENDANTS = 4;
        }
    }

    public static int getConnectionId(AccessibilityNodeInfo instance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.5.0")) {
            return AccessibilityNodeInfoWrapper.getConnectionId(instance);
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport("11.5.0")) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method getConnectionIdMethod = MethodReflection.findMethod(AccessibilityNodeInfo.class, "getConnectionId");
            return (int) MethodReflection.invokeMethod(getConnectionIdMethod, instance);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static long getValueFromLongArray(AccessibilityNodeInfo instance, int index) {
        long childNodeId;
        // This method is gated on "11.7.0", not the "11.5.0" used elsewhere in this class, so a
        // wrapper that passes one gate can still fail this one and take the reflective path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.7.0")) {
            childNodeId = AccessibilityNodeInfoWrapper.getValueFromLongArray(instance, index);
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport("11.7.0")) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method getChildNodeIds = MethodReflection.findMethod(AccessibilityNodeInfo.class, "getChildNodeIds");
            // getChildNodeIds returns a hidden LongArray object, so its get(int) is also found by
            // reflection, and the cast unboxes the returned long.
            Object LongArray = MethodReflection.invokeMethod(getChildNodeIds, instance);
            Class<?> LongArrayClass = ClassReflection.findClass("android.util.LongArray");
            Method LongArrayGetMethod = MethodReflection.findMethod(LongArrayClass, "get", int.class);
            childNodeId = (long) MethodReflection.invokeMethod(LongArrayGetMethod, LongArray, index);
        } else {
            throw new OPRuntimeException("not Supported");
        }
        return childNodeId;
    }
}
