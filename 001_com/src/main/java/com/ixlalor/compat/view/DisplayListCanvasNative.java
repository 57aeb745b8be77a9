/*
 * Draws a circle whose center, radius and paint are CanvasPropertyNative values. It uses
 * DisplayListCanvasWrapper when Utils.isWrapperSupport("10.14.0") holds, and otherwise makes a
 * reflective call to drawCircle on the hidden android.view.DisplayListCanvas class.
 */
package com.ixlalor.compat.view;

import android.graphics.Canvas;

import com.ixlalor.compat.graphics.CanvasPropertyNative;
import com.ixlalor.inner.graphics.CanvasPropertyWrapper;
import com.ixlalor.inner.view.DisplayListCanvasWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class DisplayListCanvasNative {


    public static void drawCircle(Canvas canvas,
                                  CanvasPropertyNative x, CanvasPropertyNative y,
                                  CanvasPropertyNative radius, CanvasPropertyNative paint) {
        if(Utils.isWrapperSupport("10.14.0")){
            // Each getProperty() result is cast to CanvasPropertyWrapper, so on this path every
            // property must hold a wrapper object, or a ClassCastException is thrown.
            DisplayListCanvasWrapper.drawCircle(canvas,(CanvasPropertyWrapper) x.getProperty(),
                    (CanvasPropertyWrapper)y.getProperty(),
                    (CanvasPropertyWrapper)radius.getProperty(),
                    (CanvasPropertyWrapper)paint.getProperty());
        }else{
            // All four parameter types are looked up as android.graphics.CanvasProperty, and the
            // raw property objects are passed as they are, with canvas as the receiver.
            Class<?> displayListCanvasClass = ClassReflection.findClass("android.view.DisplayListCanvas");
            Class<?> classCanvasProperty = ClassReflection.findClass("android.graphics.CanvasProperty");
            Method method = MethodReflection.findMethod(displayListCanvasClass, "drawCircle", classCanvasProperty, classCanvasProperty, classCanvasProperty, classCanvasProperty);
            MethodReflection.invokeMethod(method,canvas,x.getProperty(),y.getProperty(),
                    radius.getProperty(),paint.getProperty());
        }
    }

}
