/*
 * Builds an animator that drives a CanvasPropertyNative toward a final value and keeps it in
 * mObject, either as a RenderNodeAnimatorWrapper or as a reflectively constructed platform
 * RenderNodeAnimator. The constructors choose which kind to build. setTarget then calls the
 * wrapper directly, or invokes setTarget(View) reflectively on the platform class.
 */
package com.ixlalor.compat.view;

import android.view.View;

import com.ixlalor.compat.graphics.CanvasPropertyNative;
import com.ixlalor.inner.graphics.CanvasPropertyWrapper;
import com.ixlalor.inner.view.RenderNodeAnimatorWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class RenderNodeAnimatorNative {
    /**
     * Holds a RenderNodeAnimatorWrapper or a platform RenderNodeAnimator; it stays null if the
     * reflective constructor throws, since that exception is only printed.
     */
    private Object mObject;

    /**
     * paintField is forwarded unchanged as the int argument of the three-argument constructor; on
     * the wrapper path, getProperty() must return a CanvasPropertyWrapper.
     */
    public RenderNodeAnimatorNative(CanvasPropertyNative renderProperty, int paintField, float finalValue) {
        if (Utils.isWrapperSupport("11.12.0") || VersionUtils.isOsVersion11_3()) {
            mObject = new RenderNodeAnimatorWrapper((CanvasPropertyWrapper) renderProperty.getProperty(), paintField, finalValue);
        } else {
            Constructor<?> constructor = ClassReflection.findConstructor("android.view.RenderNodeAnimator", ClassReflection.findClass("android.graphics.CanvasProperty"), int.class, float.class);
            try {
                mObject = constructor.newInstance(renderProperty.getProperty(), paintField, finalValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same selection rule as above, with the (CanvasProperty, float) constructor.
     */
    public RenderNodeAnimatorNative(CanvasPropertyNative renderProperty, float finalValue) {
        if (Utils.isWrapperSupport("11.12.0") || VersionUtils.isOsVersion11_3()) {
            mObject = new RenderNodeAnimatorWrapper((CanvasPropertyWrapper) renderProperty.getProperty(), finalValue);
        } else {
            Constructor<?> constructor = ClassReflection.findConstructor("android.view.RenderNodeAnimator", ClassReflection.findClass("android.graphics.CanvasProperty"), float.class);
            try {
                mObject = constructor.newInstance(renderProperty.getProperty(), finalValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void setTarget(View view) {
        if (Utils.isWrapperSupport("11.12.0") || VersionUtils.isOsVersion11_3()) {
            // The instanceof check lets an object built by the reflective constructor fall through
            // to the reflective setTarget call below.
            if (mObject instanceof RenderNodeAnimatorWrapper) {
                ((RenderNodeAnimatorWrapper) mObject).setTarget(view);
                return;
            }
        }
        Class<?> renderNodeAnimatorClass = ClassReflection.findClass("android.view.RenderNodeAnimator");
        Method method = MethodReflection.findMethod(renderNodeAnimatorClass, "setTarget", View.class);
        MethodReflection.invokeMethod(method, mObject, view);

    }
}
