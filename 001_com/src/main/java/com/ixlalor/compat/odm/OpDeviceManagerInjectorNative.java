/*
 * Forwards an app-data event with two string maps. On OS 11.3 it reports the event through
 * OplusTrack. On other versions it hands all four arguments to an injector object: through the
 * wrapper on Q or later with wrapper support, or by reflection on Q without support, P or O. Other
 * levels throw OPRuntimeException.
 */
package com.ixlalor.compat.odm;

import android.content.Context;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.odm.OpDeviceManagerInjectorWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.statistics.OplusTrack;

import java.lang.reflect.Method;
import java.util.Map;

public class OpDeviceManagerInjectorNative {

    public static void preserveAppData(Context context, String event, Map<String, String> map, Map<String, String> map2) {
        if (VersionUtils.isOsVersion11_3()) {
            // init runs with the context on every call, ahead of onCommon.
            OplusTrack.init(context);
            // On this path map2 is read only for its "appid" entry. A null map2 throws
            // NullPointerException here, and a missing appid throws RuntimeException below, so
            // nothing is sent.
            String appid = map2.get("appid");
            if (appid != null) {
                OplusTrack.onCommon(context, appid, "", event, map);
            } else {
                throw new RuntimeException("Appid is NULL");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                OpDeviceManagerInjectorWrapper.preserveAppData(context, event, map, map2);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                Class clsOpDeviceManagerInjector = ClassReflection.findClass("net.ixlalor.odm.OpDeviceManagerInjector");
                Method method = MethodReflection.findMethod(clsOpDeviceManagerInjector, "getInstance");
                // getInstance is static, so it is invoked with a null receiver. The instance it
                // returns is the receiver of the preserveAppData call below.
                Object object = MethodReflection.invokeMethod(method, null);

                method = MethodReflection.findMethod(clsOpDeviceManagerInjector, "preserveAppData", Context.class, String.class, Map.class, Map.class);
                MethodReflection.invokeMethod(method, object, context, event, map, map2);
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }
    }
}
