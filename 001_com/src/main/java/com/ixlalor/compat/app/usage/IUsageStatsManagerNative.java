/*
 * Queries usage events for one user over a time window from the system usage-stats service. On SDK
 * Q and above with Utils.isWrapperSupport() true it delegates to IUsageStatsManagerWrapper. On Q
 * and above without wrapper support, or on exactly P or O, it builds the service proxy by
 * reflection and calls it. Every other SDK, including O_MR1 and anything before O, throws
 * OPRuntimeException.
 */
package com.ixlalor.compat.app.usage;

import android.app.usage.UsageEvents;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.compat.os.ServiceManagerNative;
import com.ixlalor.inner.app.usage.IUsageStatsManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import java.lang.reflect.Method;

public class IUsageStatsManagerNative {

    public static UsageEvents queryEventsForUser(long beginTime, long endTime, int userId, String callingPackage) throws RemoteException, UnSupportedApiVersionException {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return IUsageStatsManagerWrapper.queryEventsForUser(beginTime, endTime, userId, callingPackage);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport() || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {

                // Each call repeats the class lookup, binder fetch and proxy creation, because
                // nothing is kept between calls.
                final Class<?> sServiceClz_IUsageStatsManager = ClassReflection.findClass("android.app.usage.IUsageStatsManager");

                Class<?> sServiceClz_IUsageStatsManager_Stub = ClassReflection.findInnerClass(sServiceClz_IUsageStatsManager,"Stub");
                Method asInterfaceMethod = MethodReflection.findMethod(sServiceClz_IUsageStatsManager_Stub, "asInterface", IBinder.class);
                // Stub.asInterface is static, hence the null receiver; it wraps the binder
                // returned for Context.USAGE_STATS_SERVICE in an IUsageStatsManager proxy.
                Object sService = MethodReflection.invokeMethod(asInterfaceMethod, null, ServiceManagerNative.getService(Context.USAGE_STATS_SERVICE));
                final Method queryEventsForUser = MethodReflection.findMethod(sServiceClz_IUsageStatsManager, "queryEventsForUser", long.class, long.class, int.class, String.class);
                return (UsageEvents) MethodReflection.invokeMethod(queryEventsForUser,sService,beginTime,endTime,userId,callingPackage);

        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
