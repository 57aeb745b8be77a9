/*
 * Returns a screenshot Bitmap for sourceCrop, width, height and rotation. It uses
 * SurfaceControlWrapper on Q or later with wrapper support, and otherwise reflectively calls the
 * static SurfaceControl.screenshot(Rect, int, int, int) on Q without wrapper support or on P.
 */
package com.ixlalor.compat.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.SurfaceControlWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class SurfaceControlNative {
    public static Bitmap screenshot(Rect sourceCrop, int width, int height, int rotation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return SurfaceControlWrapper.screenshot(sourceCrop, width, height, rotation);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            Class<?> surfaceControlClass = ClassReflection.findClass("android.view.SurfaceControl");
            Method getScreenshot = MethodReflection.findMethod(surfaceControlClass, "screenshot", Rect.class, int.class, int.class, int.class);
            // The static method is called with a null receiver; O is not among the handled levels
            // and falls to the exception.
            return (Bitmap) MethodReflection.invokeMethod(getScreenshot, null, sourceCrop, width, height, rotation);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

}
