/*
 * Calls getViewProps and performScroll on an object passed as a plain Object, which must implement
 * com.ixlalor.longshot.IViewPropCallback. Each method resolves that interface by name and turns
 * away objects that are not instances of it. It then calls through IViewPropCallbackWrapper on Q
 * and later with wrapper version 11.5.0 support, or reflectively on O, P, or Q and later without
 * it.
 */
package com.ixlalor.compat.longshot;

import android.os.Build;
import android.os.RemoteException;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.longshot.IViewPropCallbackWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

public class IViewPropCallbackNative {
    public static String getViewProps(Object callback) throws RemoteException {
        Class clazz = ClassReflection.findClass("com.ixlalor.longshot.IViewPropCallback");
        // A non-instance, or an instance on a level below O, matches no branch and falls through
        // to the shared throw.
        if (clazz.isInstance(callback)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.5.0")) {
                return IViewPropCallbackWrapper.getViewProps(callback);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport("11.5.0") || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (String) MethodReflection.invokeMethod(MethodReflection.findMethod(clazz, "getViewProps"), callback);

            }
        }
        throw new OPRuntimeException("not Supported");
    }

    public static boolean performScroll(Object callback, int dx, int dy) throws RemoteException {
        Class clazz = ClassReflection.findClass("com.ixlalor.longshot.IViewPropCallback");
        if (clazz.isInstance(callback)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.5.0")) {
                return IViewPropCallbackWrapper.performScroll(callback, dx, dy);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport("11.5.0") || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // dx and dy are boxed and passed unchanged, and the boolean result is unboxed from
                // the reflective return value.
                return (boolean) MethodReflection.invokeMethod(MethodReflection.findMethod(clazz, "performScroll", int.class, int.class), callback, dx, dy);
            }
        }
        throw new OPRuntimeException("not Supported");
    }
}
