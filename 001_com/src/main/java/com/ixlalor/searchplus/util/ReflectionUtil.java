/*
 * Finds a class declared directly inside outerClass whose simple name equals name, returning null
 * if none matches.
 */
package com.ixlalor.searchplus.util;

public class ReflectionUtil {
    @SuppressWarnings("rawtypes")
    public static Class findInnerClass(Class outerClass, String name) {
        Class[] innerClasses = outerClass.getDeclaredClasses();

        for (Class clss : innerClasses) {
            if (name.equals(clss.getSimpleName())) {
                return clss;
            }
        }
        return null;
    }
}
