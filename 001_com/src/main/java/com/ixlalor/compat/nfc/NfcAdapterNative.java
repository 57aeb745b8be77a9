/*
 * Turns off an NfcAdapter: on Q or later with wrapper support it calls NfcAdapterWrapper, on Q
 * without support, P or O it calls the adapter's own disable method by reflection, and on other
 * levels it throws OPRuntimeException.
 */
package com.ixlalor.compat.nfc;

import android.nfc.NfcAdapter;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.nfc.NfcAdapterWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class NfcAdapterNative {

    public static boolean disable(NfcAdapter nfcAdapter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return NfcAdapterWrapper.disable(nfcAdapter);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method method = MethodReflection.findMethod(NfcAdapter.class, "disable");
            // The reflective result is cast to Boolean and auto-unboxed for the primitive return.
            return (Boolean) MethodReflection.invokeMethod(method, nfcAdapter);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
