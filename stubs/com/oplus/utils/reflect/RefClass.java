// Stand-in for the OS vendor's reflection helper com.oplus.utils.reflect.RefClass (not in
// android-all): binds each static RefMethod field of a holder class to the same-named method of a
// real class.
package com.oplus.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class RefClass {
    public static Class<?> load(Class<?> holder, Class<?> real) {
        for (Field field : holder.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != RefMethod.class) {
                continue;
            }
            for (Method method : real.getDeclaredMethods()) {
                if (method.getName().equals(field.getName())) {
                    try {
                        field.setAccessible(true);
                        field.set(null, new RefMethod<>(method));
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        // left unbound, as the host does for a member it lacks
                    }
                    break;
                }
            }
        }
        return real;
    }
}
