/*
 * Looks up a system service binder by name, trying routes in a fixed order. It uses the com.oplus
 * compat class on OS 11.3, then ServiceManagerWrapper on Q or later with wrapper support, then a
 * reflective call to the static android.os.ServiceManager.getService on Q without support, P or O.
 * Other levels throw OPRuntimeException.
 */
package com.ixlalor.compat.os;

import android.os.Build;
import android.os.IBinder;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.ServiceManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.reflect.Method;

public class ServiceManagerNative {

    private static final String TAG = "ServiceManagerNative";

    public static IBinder getService(String name) throws UnSupportedApiVersionException {
        if (VersionUtils.isOsVersion11_3()) {
            // The fully qualified name is needed because that class has the same simple name as
            // this one.
            return com.oplus.compat.os.ServiceManagerNative.getService(name);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return ServiceManagerWrapper.getService(name);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class clsServiceManager = ClassReflection.findClass("android.os.ServiceManager");
            Method method = MethodReflection.findMethod(clsServiceManager, "getService", String.class);
            // getService is static, so it is invoked with a null receiver, and its result is cast
            // to IBinder.
            return (IBinder)MethodReflection.invokeMethod(method, null, name);
        } else {

            throw new OPRuntimeException("not Supported");
        }
    }
}
