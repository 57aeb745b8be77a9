// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.longshot.IViewPropCallbackWrapper (not
// in android-all): calls the long-screenshot view callback the caller holds through its own methods.
package com.ixlalor.inner.longshot;

import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;

public class IViewPropCallbackWrapper {
    public static String getViewProps(Object callback) throws RemoteException {
        return (String) call(callback, "getViewProps", new Class<?>[0]);
    }

    public static boolean performScroll(Object callback, int dx, int dy) throws RemoteException {
        return (Boolean) call(callback, "performScroll", new Class<?>[] {int.class, int.class}, dx, dy);
    }

    private static Object call(Object callback, String name, Class<?>[] types, Object... args) throws RemoteException {
        try {
            return callback.getClass().getMethod(name, types).invoke(callback, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RemoteException) {
                throw (RemoteException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
