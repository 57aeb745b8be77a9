/*
 * Exposes four Parcel operations: a string read and write named NoHelper, and a blob read and
 * write. Every method takes the Parcel as its first argument and routes the same way. It uses
 * ParcelWrapper on Q or later with wrapper support, reflection on the Parcel's own method on Q
 * without support, P or O, and OPRuntimeException on other levels. Reads and writes act at the
 * Parcel's current position, so a reader must call them in the order the writer did.
 */
package com.ixlalor.compat.os;

import android.os.Build;
import android.os.Parcel;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.ParcelWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class ParcelNative {

    public static String readStringNoHelper(Parcel p) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return ParcelWrapper.readStringNoHelper(p);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The platform method takes no arguments; p serves only as the receiver.
            Method method = MethodReflection.findMethod(Parcel.class, "readStringNoHelper");
            return (String)MethodReflection.invokeMethod(method, p);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Writes str so that readStringNoHelper can read it back from the same position.
     */
    public static void writeStringNoHelper(Parcel p, String str) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            ParcelWrapper.writeStringNoHelper(p, str);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method method = MethodReflection.findMethod(Parcel.class, "writeStringNoHelper", String.class);
            MethodReflection.invokeMethod(method, p, str);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * readBlob is the counterpart of writeBlob: bytes written with one are read back with the
     * other at the same position in the Parcel.
     */
    public static byte[] readBlob(Parcel p) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return ParcelWrapper.readBlob(p);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method method = MethodReflection.findMethod(Parcel.class, "readBlob");
            // The result is cast straight to byte[] and returned to the caller.
            return (byte[])MethodReflection.invokeMethod(method, p);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static void writeBlob(Parcel p, byte[] bytes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            ParcelWrapper.writeBlob(p, bytes);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method method = MethodReflection.findMethod(Parcel.class, "writeBlob", byte[].class);
            MethodReflection.invokeMethod(method, p, bytes);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
