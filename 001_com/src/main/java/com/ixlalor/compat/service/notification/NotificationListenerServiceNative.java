/*
 * Registers and unregisters a NotificationListenerService as a system service, picking the route
 * from the platform API level and whether the wrapper layer is supported. Both methods share one
 * three-way dispatch: the wrapper on API 29+ when it is supported, reflective calls to the
 * framework methods on API 29+ without it or on exactly 26 or 28, and an OPRuntimeException
 * otherwise. No state is kept between calls.
 */
package com.ixlalor.compat.service.notification;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.service.notification.NotificationListenerServiceWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class NotificationListenerServiceNative {
    public static void registerAsSystemService(NotificationListenerService service, Context context,
                                               ComponentName componentName, int currentUser) throws RemoteException {
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport()) {
            NotificationListenerServiceWrapper.registerAsSystemService(service,context, componentName, currentUser);
        } else if  ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            // The lookup matches by name and the exact parameter types (Context, ComponentName,
            // int), so currentUser stays a primitive int and is boxed only inside the argument
            // array.
            Method method = MethodReflection.findMethod(NotificationListenerService.class, "registerAsSystemService",
                    new Class[] {Context.class,ComponentName.class, int.class});
            MethodReflection.invokeMethod(method, service,new Object[]{context, componentName, currentUser});
        } else {
            // API 27 and anything below 26 fail both tests and end here; for example SDK 27 is
            // neither 29+ nor 26 nor 28.
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Undoes registerAsSystemService through the same dispatch, so it reaches the wrapper or
     * reflection on exactly the same API levels.
     */
    public static void unregisterAsSystemService(NotificationListenerService service) throws RemoteException {
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport()) {
            NotificationListenerServiceWrapper.unregisterAsSystemService(service);
        } else if  ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            // The parameterless lookup binds to the no-argument method, which is then invoked on
            // the given service with an empty argument array.
            Method method = MethodReflection.findMethod(NotificationListenerService.class, "unregisterAsSystemService");
            MethodReflection.invokeMethod(method, service,new Object[]{});
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
