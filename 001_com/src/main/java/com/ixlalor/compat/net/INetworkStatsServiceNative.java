/*
 * Gives callers one handle to the platform network-statistics service that works across Android
 * versions. getService picks a path from the SDK level and Utils.isWrapperSupport(). On Q or later
 * with wrapper support it wraps the INetworkStatsServiceWrapper instance. On Q or later without
 * it, or on O or P, it fetches the "netstats" binder and converts it through Stub.asInterface by
 * reflection. openSession and forceUpdate repeat the same test, then call either the stored
 * wrapper or, reflectively, the stored service object, so they depend on that test taking the same
 * branch it took when the instance was built.
 */
package com.ixlalor.compat.net;

import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.compat.os.ServiceManagerNative;
import com.ixlalor.inner.net.INetworkStatsServiceWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class INetworkStatsServiceNative {
    /**
     * Only one of these two fields is set, depending on which constructor ran; the other stays
     * null.
     */
    INetworkStatsServiceWrapper mINetworkStatsServiceWrapper;
    Object mINetworkStatsService;

    public INetworkStatsServiceNative(INetworkStatsServiceWrapper iNetworkStatsServiceWrapper) {
        mINetworkStatsServiceWrapper = iNetworkStatsServiceWrapper;
    }

    /**
     * Receives the result of a reflective call. The object is kept only if it implements
     * android.net.INetworkStatsService, so null or any other object leaves mINetworkStatsService
     * null.
     */
    public INetworkStatsServiceNative(Object object) {
        Class iNetworkStatsServiceClass = ClassReflection.findClass("android.net.INetworkStatsService");
        if (iNetworkStatsServiceClass.isInstance(object)){
            mINetworkStatsService = object;
        }
    }

    public static INetworkStatsServiceNative getService() throws UnSupportedApiVersionException {
        // Branch example: SDK_INT 29 (Q) with wrapper support takes this branch. SDK_INT 26 (O) or
        // 28 (P) takes the reflection branch. SDK_INT 27 (O_MR1), or anything below 26, matches
        // neither and reaches the throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return new INetworkStatsServiceNative(INetworkStatsServiceWrapper.getService());
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class iNetworkStatsServiceClass = ClassReflection.findClass("android.net.INetworkStatsService");
            // asInterface is static, hence the null receiver; its only argument is the binder
            // registered under "netstats".
            return new INetworkStatsServiceNative(MethodReflection.invokeMethod(MethodReflection.findMethod(ClassReflection.findInnerClass(iNetworkStatsServiceClass,
                    "Stub"), "asInterface", IBinder.class), null, ServiceManagerNative.getService("netstats")));
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public INetworkStatsSessionNative openSession() throws RemoteException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return new INetworkStatsSessionNative(mINetworkStatsServiceWrapper.openSession());
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class iNetworkStatsServiceClass = ClassReflection.findClass("android.net.INetworkStatsService");
            // The no-argument openSession is invoked on mINetworkStatsService, and its result is
            // passed straight to INetworkStatsSessionNative.
            return new INetworkStatsSessionNative(MethodReflection.invokeMethod(MethodReflection.findMethod(iNetworkStatsServiceClass,
                    "openSession"), mINetworkStatsService));
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public void forceUpdate() throws RemoteException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            mINetworkStatsServiceWrapper.forceUpdate();
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class iNetworkStatsServiceClass = ClassReflection.findClass("android.net.INetworkStatsService");
            // Same no-argument reflective call pattern as openSession; any return value is
            // discarded.
            MethodReflection.invokeMethod(MethodReflection.findMethod(iNetworkStatsServiceClass,"forceUpdate"),
                    mINetworkStatsService
            );
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
