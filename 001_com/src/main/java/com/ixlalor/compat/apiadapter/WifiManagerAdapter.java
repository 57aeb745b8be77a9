/*
 * Static facade over ApiAdapterWrapper for soft-AP settings and callbacks. Each method forwards
 * its argument and hands back the wrapper's result unchanged, with no checks, caching or state of
 * its own.
 */
package com.ixlalor.compat.apiadapter;

import android.net.wifi.SoftApConfiguration;

import com.ixlalor.inner.apiadapter.ApiAdapterWrapper;
import com.ixlalor.inner.apiadapter.ISoftApCallbackNative;

public class WifiManagerAdapter {

    public static SoftApConfiguration getSoftApConfiguration() {
        return ApiAdapterWrapper.getSoftApConfiguration();
    }

    public static boolean setSoftApConfiguration(SoftApConfiguration config){
        return ApiAdapterWrapper.setSoftApConfiguration(config);
    }

    /**
     * Registration and unregistration each forward the caller's callback instance itself, so
     * pairing them is left to the wrapper.
     */
    public static void registerSoftApCallback(ISoftApCallbackNative callback){
        ApiAdapterWrapper.registerSoftApCallback(callback);
    }

    public static void unregisterSoftApCallback(ISoftApCallbackNative callback){
        ApiAdapterWrapper.unregisterSoftApCallback(callback);
    }

}
