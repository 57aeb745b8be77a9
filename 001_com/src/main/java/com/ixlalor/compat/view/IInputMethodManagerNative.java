/*
 * Runs hideSoftInputForLongshot on the input method manager service, passing a type code and a
 * ResultReceiver. On Q or later with wrapper support it calls IInputMethodManagerWrapper. On Q
 * without wrapper support, and on P or O, it fetches the input method binder through
 * ServiceManagerNative, turns it into an IInputMethodManager through Stub.asInterface and calls
 * the method reflectively. Any other SDK level throws OPRuntimeException.
 */
package com.ixlalor.compat.view;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.compat.os.ServiceManagerNative;
import com.ixlalor.inner.view.IInputMethodManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import java.lang.reflect.Method;

public class IInputMethodManagerNative {
    /**
     * resultReceiver is passed through unchanged on every path, so any result arrives there rather
     * than as a return value; type is not checked here.
     */
    public static void hideSoftInputForLongshot(int type,
                                                ResultReceiver resultReceiver) throws RemoteException, UnSupportedApiVersionException {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()){
            IInputMethodManagerWrapper.hideSoftInputForLongshot(type,resultReceiver);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()){
            Class<?> inputMethodManagerClass = ClassReflection.findClass("com.android.internal.view.IInputMethodManager");
            // asInterface is static and is invoked with a null receiver on the binder registered
            // under Context.INPUT_METHOD_SERVICE.
            Object inputMethodManager = MethodReflection.invokeMethod(MethodReflection.findMethod(ClassReflection.findInnerClass(inputMethodManagerClass,"Stub"),"asInterface",IBinder.class),null,ServiceManagerNative.getService(Context.INPUT_METHOD_SERVICE));
            Method method = MethodReflection.findMethod(inputMethodManagerClass, "hideSoftInputForLongshot", int.class,ResultReceiver.class);
            MethodReflection.invokeMethod(method, inputMethodManager,type, resultReceiver);
        } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Same lookup and call as the Q branch above, applied to P and O.
            Class<?> inputMethodManagerClass = ClassReflection.findClass("com.android.internal.view.IInputMethodManager");
            Object inputMethodManager = MethodReflection.invokeMethod(MethodReflection.findMethod(ClassReflection.findInnerClass(inputMethodManagerClass,"Stub"),"asInterface",IBinder.class),null,ServiceManagerNative.getService(Context.INPUT_METHOD_SERVICE));
            Method method = MethodReflection.findMethod(inputMethodManagerClass, "hideSoftInputForLongshot", int.class, ResultReceiver.class);
            MethodReflection.invokeMethod(method, inputMethodManager,type, resultReceiver);
        }else{
            throw new OPRuntimeException("not Supported");
        }
    }
}
