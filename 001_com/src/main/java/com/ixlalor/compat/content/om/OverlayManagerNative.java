/*
 * Enables or disables an overlay package for a user, or enables one exclusively within its
 * category. On SDK Q and above with Utils.isWrapperSupport() true, each method delegates to
 * OverlayManagerWrapper. On Q and above without wrapper support, or on exactly P or O, it fetches
 * the "overlay" system service and invokes the matching OverlayManager method by reflection. Other
 * SDK levels, such as O_MR1 or anything below O, throw OPRuntimeException.
 */
package com.ixlalor.compat.content.om;

import android.content.Context;
import android.os.UserHandle;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.content.om.OverlayManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class OverlayManagerNative {

    public static void setEnabled(Context context, String packageName, boolean enable, UserHandle user) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            OverlayManagerWrapper.setEnabled(context,packageName, enable, user);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport() || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {

            // The class is resolved by name at runtime and the service by the string name
            // "overlay"; the reflective call then targets whatever object getSystemService
            // returns.
            Class<?> manager = ClassReflection.findClass("android.content.om.OverlayManager");
            Object service = context.getSystemService("overlay");
            final Method setEnabled = MethodReflection.findMethod(manager, "setEnabled", String.class, boolean.class, UserHandle.class);
            MethodReflection.invokeMethod(setEnabled,service,packageName,enable,user);

        }else{
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * This is an instance method, so callers need an OverlayManagerNative object, although the
     * body uses no instance state.
     */
    public void setEnabledExclusiveInCategory(Context context, String packageName, UserHandle user) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            OverlayManagerWrapper.setEnabledExclusiveInCategory(context,packageName,user);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport() || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {

            Class<?> manager = ClassReflection.findClass("android.content.om.OverlayManager");
            Object service = context.getSystemService("overlay");
            // Unlike setEnabled, this lookup takes no boolean: the signature is (String,
            // UserHandle).
            final Method setEnabledExclusiveInCategory = MethodReflection.findMethod(manager, "setEnabledExclusiveInCategory", String.class, UserHandle.class);
            MethodReflection.invokeMethod(setEnabledExclusiveInCategory,service,packageName,user);

        }else{
            throw new OPRuntimeException("not Supported");
        }
    }
}
