// Stand-in for the OS vendor's reflection helper com.oplus.utils.reflect.RefMethod (not in
// android-all): a bound java.lang.reflect.Method.
package com.oplus.utils.reflect;

import java.lang.reflect.Method;

public class RefMethod<T> {
    private final Method mMethod;

    RefMethod(Method method) {
        mMethod = method;
        mMethod.setAccessible(true);
    }

    @SuppressWarnings("unchecked")
    public T call(Object receiver, Object... args) {
        try {
            return (T) mMethod.invoke(receiver, args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
