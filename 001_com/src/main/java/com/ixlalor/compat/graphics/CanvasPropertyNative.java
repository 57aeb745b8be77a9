/*
 * Creates CanvasProperty values for a Paint or a float and keeps each one as an untyped object.
 * When Utils reports support for wrapper version 10.14.0, both factories call
 * CanvasPropertyWrapper. Otherwise they find android.graphics.CanvasProperty by name and invoke
 * its static factory reflectively with a null receiver. No platform-level check is made here.
 */
package com.ixlalor.compat.graphics;

import android.graphics.Paint;

import com.ixlalor.inner.graphics.CanvasPropertyWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

public class CanvasPropertyNative {
    /**
     * Holds whatever the chosen factory returned; getProperty hands it back unchanged for callers
     * to pass on.
     */
    private final Object property;

    CanvasPropertyNative(Object object) {
        property = object;
    }

    public static CanvasPropertyNative createPaint(Paint paint) {
        if (Utils.isWrapperSupport("10.14.0")) {
            return new CanvasPropertyNative(CanvasPropertyWrapper.createPaint(paint));
        } else {
            Class clazz = ClassReflection.findClass("android.graphics.CanvasProperty");
            return new CanvasPropertyNative(MethodReflection.invokeMethod(MethodReflection.findMethod(clazz, "createPaint", Paint.class), null, paint));
        }
    }

    public static CanvasPropertyNative createFloat(float x) {
        if (Utils.isWrapperSupport("10.14.0")) {
            return new CanvasPropertyNative(CanvasPropertyWrapper.createFloat(x));
        } else {
            Class clazz = ClassReflection.findClass("android.graphics.CanvasProperty");
            return new CanvasPropertyNative(MethodReflection.invokeMethod(MethodReflection.findMethod(clazz, "createFloat", float.class), null, x));
        }
    }

    public Object getProperty() {
        return property;
    }
}
