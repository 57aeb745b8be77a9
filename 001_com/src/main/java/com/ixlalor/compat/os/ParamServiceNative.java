/*
 * Reads an integer parameter by id from the "ParamService" binder service. On Q or later with
 * wrapper support it calls ParamServiceWrapper. On Q without support, P or O it gets the binder
 * through ServiceManagerNative, turns it into an interface object with the stub's asInterface, and
 * calls getParamIntSYNC on that object by reflection. Other levels throw OPRuntimeException.
 */
package com.ixlalor.compat.os;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.ParamServiceWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import java.lang.reflect.Method;

public class ParamServiceNative {

    private static final int PARAM_CUST_FLAG = 24;
    private static final String PARAMSERVICE_STUB_Q = "com.ixlalor.os.IParamService$Stub";
    private static final String PARAMSERVICE_STUB_PRIOR_TO_Q = "com.oem.os.IParamService$Stub";

    public static int getParamIntSYNC(Context context, int paramID)
            throws RemoteException, UnSupportedApiVersionException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return ParamServiceWrapper.getParamIntSYNC(paramID);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            IBinder service = ServiceManagerNative.getService("ParamService");
            Class clazzParamService = ClassReflection.findClass(PARAMSERVICE_STUB_Q);

            // API 28 and below use the com.oem stub; 29 and above use the com.ixlalor stub. Both
            // expose a static asInterface(IBinder).
            Method method = MethodReflection.findMethod(
                    ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) ? ClassReflection.findClass(PARAMSERVICE_STUB_PRIOR_TO_Q)
                            : clazzParamService),
                    "asInterface", IBinder.class);
            // asInterface is static, hence the null receiver, and the binder from getService is
            // its only argument.
            Object iParamService = MethodReflection.invokeMethod(method, null, service);

            // The method is found on the runtime class of the returned object, not on a named
            // interface class.
            method = MethodReflection.findMethod(iParamService.getClass(), "getParamIntSYNC", int.class);
            // The Integer from the reflective call is unboxed into the int result.
            return (int)MethodReflection.invokeMethod(method, iParamService, paramID);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
