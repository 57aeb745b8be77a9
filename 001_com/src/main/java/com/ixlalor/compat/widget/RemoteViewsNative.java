/*
 * Forwards two RemoteViews calls, a memory estimate and a drawable tint, either to the wrapper or
 * by reflection on the hidden methods. The memory estimate tests the API level and throws
 * OPRuntimeException outside Q or later, P and O. The tint call tests only wrapper support for
 * "10.14.0" and otherwise always reflects.
 */
package com.ixlalor.compat.widget;

import android.graphics.PorterDuff;
import android.os.Build;
import android.widget.RemoteViews;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.widget.RemoteViewsWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class RemoteViewsNative {

    public static int estimateMemoryUsage(RemoteViews context) {
        int estimateMemoryUsage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            estimateMemoryUsage = RemoteViewsWrapper.estimateMemoryUsage(context);
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method estimateMemoryUsageMethod = MethodReflection.findMethod(RemoteViews.class, "estimateMemoryUsage");
            // The parameter named context is the RemoteViews whose estimate is read, and it serves
            // as the receiver of the invoke.
            estimateMemoryUsage = (int) MethodReflection.invokeMethod(estimateMemoryUsageMethod, context);
        } else {
            throw new OPRuntimeException("not Supported");
        }
        return estimateMemoryUsage;
    }

    public static void setDrawableTint(RemoteViews instance, int viewId, boolean targetBackground, int colorFilter, PorterDuff.Mode mode) {
        // No API level is checked here, so every level that fails the wrapper gate, including
        // those below O, takes the reflective path.
        if(Utils.isWrapperSupport("10.14.0")) {
            RemoteViewsWrapper.setDrawableTint(instance, viewId, targetBackground, colorFilter, mode);
        } else {
            Method setDrawableTintMethod = MethodReflection.findMethod(RemoteViews.class, "setDrawableTint", int.class, boolean.class, int.class, PorterDuff.Mode.class);
            MethodReflection.invokeMethod(setDrawableTintMethod, instance, viewId, targetBackground, colorFilter, mode);
        }
    }
}
