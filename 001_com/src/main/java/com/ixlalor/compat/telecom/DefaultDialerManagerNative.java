/*
 * Sets the default dialer app by package name through whichever route the running system offers.
 * It tries, in order, the compat delegate of the same name when the app platform exists, the
 * wrapper on API 29+ with wrapper support or on OS version 11.3, then reflection on the framework
 * DefaultDialerManager class; any other API level throws OPRuntimeException.
 */
package com.ixlalor.compat.telecom;

import android.content.Context;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.telecom.DefaultDialerManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.reflect.Method;

public class DefaultDialerManagerNative {
    public static boolean setDefaultDialerApplication(Context context, String packagename) throws UnSupportedApiVersionException {
        if (VersionUtils.appPlatformExists()){
            return com.oplus.compat.telecom.DefaultDialerManagerNative.setDefaultDialerApplication(context, packagename);
        }
        // The OS 11.3 check lets the wrapper run even when the API-level test fails.
        if ((29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport()) || VersionUtils.isOsVersion11_3()) {
            return DefaultDialerManagerWrapper.setDefaultDialerApplication(context, packagename);
        }
        else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport()) || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            // The class is looked up by its fully qualified name because it is reached only
            // through reflection here.
            Class<?> clazz = ClassReflection.findClass("android.telecom.DefaultDialerManager");
            Method method = MethodReflection.findMethod(clazz,"setDefaultDialerApplication",new Class[]{Context.class, String.class});
            // A null receiver calls the static framework method; the Boolean result is unboxed to
            // the primitive return.
            Object result = MethodReflection.invokeMethod(method,null,new Object[]{context, packagename});
            return (Boolean) result;
        }
        else {
            // For example SDK 27 fails every test above and lands here.
            throw new OPRuntimeException("not Supported");
        }
    }
}
