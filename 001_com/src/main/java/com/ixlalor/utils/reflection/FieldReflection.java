package com.ixlalor.utils.reflection;

import android.util.Log;

import com.ixlalor.utils.Constants;

import java.lang.reflect.Field;

/**
 * Finds, reads and writes the host's fields, hidden ones included. A field the host lacks, or one
 * of another type than asked, gives null.
 */
public class FieldReflection {
    private FieldReflection() {
    }

    public static Field findField(Class<?> clazz, String name) {
        // The nearest declaration wins, so a field of the same name in a subclass hides the
        // superclass one.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException | SecurityException e) {
                // look in the superclass
            }
        }
        Log.e(Constants.TAG, "findField " + name + " not found in " + clazz);
        return null;
    }

    public static Field findField(Class<?> clazz, String name, Class<?> type) {
        Field field = findField(clazz, name);
        // The type must match exactly: an int field asked for as Integer.class, or under a
        // supertype, gives null.
        if (field != null && field.getType() != type) {
            Log.e(Constants.TAG, "findField " + name + " is " + field.getType() + ", not " + type);
            return null;
        }
        return field;
    }

    /**
     * Reads the field of the receiver, or the static field when the receiver is null.
     */
    public static Object getField(Field field, Object receiver) {
        if (field == null) {
            return null;
        }
        try {
            // Primitive values come back boxed. A receiver of the wrong class is logged and gives
            // null.
            return field.get(receiver);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Log.e(Constants.TAG, "getField " + field.getName() + ": " + e);
            return null;
        }
    }

    public static void setField(Field field, Object receiver, Object value) {
        if (field == null) {
            return;
        }
        try {
            // A value of the wrong type is logged and leaves the field unchanged.
            field.set(receiver, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Log.e(Constants.TAG, "setField " + field.getName() + ": " + e);
        }
    }
}
