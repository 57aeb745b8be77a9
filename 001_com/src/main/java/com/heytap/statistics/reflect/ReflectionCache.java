package com.heytap.statistics.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Caches classes and methods looked up by name. */
public class ReflectionCache {
    private static final ReflectionCache INSTANCE = new ReflectionCache();
    private final Map<String, Class<?>> mClasses = new HashMap<>();
    private final Map<String, Method> mMethods = new HashMap<>();

    public static ReflectionCache build() {
        return INSTANCE;
    }

    /**
     * The cache key is the name alone, so the initialize flag only matters on the first call for a
     * name.
     */
    public synchronized Class<?> forName(String name, boolean initialize) throws ClassNotFoundException {
        Class<?> clazz = mClasses.get(name);
        if (clazz == null) {
            // A failed lookup throws before anything is stored, so the same name is tried again on
            // the next call.
            clazz = Class.forName(name, initialize, ReflectionCache.class.getClassLoader());
            mClasses.put(name, clazz);
        }
        return clazz;
    }

    /** A public method without parameters. */
    public synchronized Method getMethod(Class<?> clazz, String name) throws NoSuchMethodException {
        // Key such as "a.B#run" carries no parameter types, which holds only because parameterless
        // methods are looked up.
        String key = clazz.getName() + "#" + name;
        Method method = mMethods.get(key);
        if (method == null) {
            method = clazz.getMethod(name);
            mMethods.put(key, method);
        }
        return method;
    }
}
