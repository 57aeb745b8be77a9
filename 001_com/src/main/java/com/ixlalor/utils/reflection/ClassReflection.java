package com.ixlalor.utils.reflection;

import android.util.Log;

import com.ixlalor.utils.Constants;

import java.lang.reflect.Constructor;

/**
 * Looks up the host's classes by name. A class or constructor the host lacks gives null and a log
 * line, never an exception.
 */
public class ClassReflection {
    private ClassReflection() {
    }

    public static Class<?> findClass(String className) {
        try {
            // forName also runs static initializers. A failing one throws a LinkageError, which
            // here gives null too.
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.e(Constants.TAG, "findClass " + className + ": " + e);
            return null;
        }
    }

    /**
     * Finds a member class such as "Stub" or "DrainType", declared in the class or inherited.
     */
    public static Class<?> findInnerClass(Class<?> outer, String innerName) {
        if (outer == null) {
            return null;
        }
        // getDeclaredClasses lists non-public members as well, and superclasses are searched for
        // inherited ones.
        for (Class<?> c = outer; c != null; c = c.getSuperclass()) {
            for (Class<?> inner : c.getDeclaredClasses()) {
                if (inner.getSimpleName().equals(innerName)) {
                    return inner;
                }
            }
        }
        // Last try by the binary name Outer$Inner, for a member the listing did not show.
        return findClass(outer.getName() + "$" + innerName);
    }

    public static Constructor<?> findConstructor(String className, Class<?>... parameterTypes) {
        Class<?> clazz = findClass(className);
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
            // Lets private constructors be called. A SecurityException from either step gives
            // null.
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException | SecurityException e) {
            Log.e(Constants.TAG, "findConstructor " + className + ": " + e);
            return null;
        }
    }
}
