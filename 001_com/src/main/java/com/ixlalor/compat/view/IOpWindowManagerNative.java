/*
 * Registers and unregisters IOpWindowStateObserverNative callbacks with a platform window-state
 * service and forwards each state Bundle to the caller's observer. When
 * Utils.isWrapperSupport("11.4.0") holds on Q or later, it adapts the observer into an
 * IOpWindowStateObserverWrapper. On Q without wrapper support, and on P or O, it builds a dynamic
 * proxy of the hidden IOpWindowStateObserver interface and registers it with the service reached
 * through ServiceManager. The two static maps record the adapter made for each observer, because
 * unregistering must hand the service that same object, not the caller's observer.
 */
package com.ixlalor.compat.view;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.IOpWindowManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class IOpWindowManagerNative {
    /**
     * Maps each caller observer to the wrapper adapter made for it; it is keyed by the observer's
     * equals and hashCode, so registering the same observer twice keeps only the newer adapter in
     * the map.
     */
    private static HashMap<IOpWindowStateObserverNative, IOpWindowManagerWrapper.IOpWindowStateObserverWrapper> sRegistredMap = new HashMap();
    /**
     * Plays the same role for the reflective path and holds the dynamic proxy objects.
     */
    private static HashMap<IOpWindowStateObserverNative, Object> sRegistredObjectMap = new HashMap();

    public static void registerOpWindowStateObserver(
            IOpWindowStateObserverNative observer)
            throws RemoteException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.4.0")) {
            IOpWindowManagerWrapper.IOpWindowStateObserverWrapper wrapper = new IOpWindowManagerWrapper.IOpWindowStateObserverWrapper() {
                @Override
                public void onWindowStateChange(Bundle info) {
                    observer.onWindowStateChange(info);
                }
            };
            // The adapter is stored before registration so that unregister can find this exact
            // object.
            sRegistredMap.put(observer, wrapper);
            IOpWindowManagerWrapper.registerOpWindowStateObserver(wrapper);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class<?> windowManagerClass = ClassReflection.findClass("android.view.IOpWindowManager");
            Class<?> serviceManagerClass = ClassReflection.findClass("android.os.ServiceManager");
            Method method = MethodReflection.findMethod(serviceManagerClass, "getService", String.class);
            // getService is static, so the reflective call passes a null receiver;
            // Stub.asInterface then wraps the returned binder into the service interface.
            IBinder binder = (IBinder) MethodReflection.invokeMethod(method, null, "oneplus_windowmanagerservice");
            Class<?> stubClass = ClassReflection.findClass("android.view.IOpWindowManager$Stub");
            Method asInterface = MethodReflection.findMethod(stubClass, "asInterface", IBinder.class);
            Object windowManager = MethodReflection.invokeMethod(asInterface, null, binder);
            // Only onWindowStateChange is forwarded; any other method called on the proxy is
            // ignored and returns null.
            InvocationHandler proxy = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if ("onWindowStateChange".equals(method.getName())) {
                        // The incoming Bundle is copied, so the observer gets its own instance
                        // rather than the one the binder call delivered.
                        observer.onWindowStateChange(new Bundle((Bundle) args[0]));
                    }
                    return null;
                }
            };
            Class<?> observerClass = ClassReflection.findClass("android.view.IOpWindowStateObserver");
            // The proxy is defined in the interface's own class loader, so it implements the
            // hidden interface type that the register method expects.
            Object observerProxy = Proxy.newProxyInstance(observerClass.getClassLoader(), new Class[]{observerClass}, proxy);
            sRegistredObjectMap.put(observer, observerProxy);
            Method registerObserverMethod = MethodReflection.findMethod(windowManagerClass, "registerOpWindowStateObserver", observerClass);
            MethodReflection.invokeMethod(registerObserverMethod, windowManager, observerProxy);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }


    public static void unregisterOpWindowStateObserver(IOpWindowStateObserverNative observer) throws RemoteException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.4.0")) {
            // For an observer never registered through this path, the lookup returns null and
            // nothing is sent to the service.
            IOpWindowManagerWrapper.IOpWindowStateObserverWrapper wrapper = sRegistredMap.get(observer);
            if (wrapper != null) {
                IOpWindowManagerWrapper.unregisterOpWindowStateObserver(wrapper);
            }
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The service is looked up again here, with the same steps used when registering,
            // rather than read from a cache.
            Object observerProxy = sRegistredObjectMap.get(observer);
            if (observerProxy != null) {
                Class<?> windowManagerClass = ClassReflection.findClass("android.view.IOpWindowManager");
                Class<?> serviceManagerClass = ClassReflection.findClass("android.os.ServiceManager");
                Method method = MethodReflection.findMethod(serviceManagerClass, "getService", String.class);
                IBinder binder = (IBinder) MethodReflection.invokeMethod(method, null, "oneplus_windowmanagerservice");
                Class<?> stubClass = ClassReflection.findClass("android.view.IOpWindowManager$Stub");
                Method asInterface = MethodReflection.findMethod(stubClass, "asInterface", IBinder.class);
                Object windowManager = MethodReflection.invokeMethod(asInterface, null, binder);
                Method unregisterObserverMethod = MethodReflection.findMethod(windowManagerClass, "unregisterOpWindowStateObserver", ClassReflection.findClass("android.view.IOpWindowStateObserver"));
                MethodReflection.invokeMethod(unregisterObserverMethod, windowManager, observerProxy);
            }
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }


    /**
     * Implemented by callers; both registration paths pass each state Bundle to
     * onWindowStateChange.
     */
    public interface IOpWindowStateObserverNative {
        void onWindowStateChange(Bundle bundle);
    }
}
