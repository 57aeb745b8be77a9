package com.ixlalor.utils.reflection;

import android.util.Log;

import com.ixlalor.utils.Constants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds and calls the host's methods, hidden ones included. A method the host lacks gives null;
 * an exception thrown by the called method itself is passed on to the caller unchanged.
 */
public class MethodReflection {
    private MethodReflection() {
    }

    /**
     * Searches the class and then its superclasses, so inherited and non-public methods are found.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        // Parameter types must match exactly (int.class is not Integer.class). Interfaces are not
        // searched, only the superclass chain.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException e) {
                // look in the superclass
            }
        }
        Log.e(Constants.TAG, "findMethod " + name + " not found in " + clazz);
        return null;
    }

    public static Object invokeMethod(Method method, Object receiver, Object... args) {
        if (method == null) {
            Log.e(Constants.TAG, "invokeMethod: no method");
            return null;
        }
        try {
            // A void method also returns null, so null does not tell a failed call from a void
            // one.
            return method.invoke(receiver, args);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Log.e(Constants.TAG, "invokeMethod " + method.getName() + ": " + e);
            return null;
        } catch (InvocationTargetException e) {
            // The target's own exception is unwrapped and thrown as it is, checked ones included,
            // though none is declared.
            throw MethodReflection.<RuntimeException>rethrow(e.getCause());
        }
    }

    /**
     * Passes the called method's own exception, checked or not, on to the caller as it is.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        // T is erased, so this cast never fails and the caller only sees a RuntimeException type.
        throw (T) t;
    }
}
