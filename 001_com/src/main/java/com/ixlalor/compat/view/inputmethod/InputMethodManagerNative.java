/*
 * Returns the visible height of the input method window for a given InputMethodManager. It uses
 * the wrapper on Q or later when supported, reflection on the hidden no-argument method on Q or
 * later without that support or exactly on O or P, and throws OPRuntimeException on any other
 * level.
 */
package com.ixlalor.compat.view.inputmethod;

import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.inputmethod.InputMethodManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class InputMethodManagerNative {

    private static Method sGetInputMethodWindowVisibleHeightMethod;

    public static int getInputMethodWindowVisibleHeight(InputMethodManager instance) {
        int height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            height = InputMethodManagerWrapper.getInputMethodWindowVisibleHeight(instance);
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method getInputMethodWindowVisibleHeightMethod = MethodReflection.findMethod(InputMethodManager.class, "getInputMethodWindowVisibleHeight");
            // The reflective invoke returns an Object, and the cast unboxes it to int.
            height = (int) MethodReflection.invokeMethod(getInputMethodWindowVisibleHeightMethod, instance);
        } else {
            throw new OPRuntimeException("not Supported");
        }
        return height;
    }
}
