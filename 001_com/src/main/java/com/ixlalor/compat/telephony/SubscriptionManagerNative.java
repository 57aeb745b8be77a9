/*
 * Maps between SIM slot indices, subscription ids and phone ids, and reads the default data and
 * voice subscriptions, choosing per call between the wrapper layer and reflection on
 * SubscriptionManager. The first three methods use a three-way dispatch: wrapper on API 29+ when
 * supported, reflection on API 29+ without it or on exactly 26 or 28, and OPRuntimeException
 * otherwise. The last three only test API 29+ with wrapper version 10.14.0 and use reflection in
 * every other case, so they never throw the unsupported exception themselves. No state is kept
 * between calls.
 */
package com.ixlalor.compat.telephony;

import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.telephony.SubscriptionManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class SubscriptionManagerNative {

    /**
     * Returns the SIM slot index for a subscription id, from the wrapper or from the static
     * framework method.
     */
    public static int getSlotIndex(int subId) {
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport()) {
            return SubscriptionManagerWrapper.getSlotIndex(subId);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            Method method = MethodReflection.findMethod(SubscriptionManager.class, "getSlotIndex",new Class[]{int.class});
            // A null receiver invokes the static getSlotIndex(int); the boxed result is unboxed by
            // the cast.
            Object result = MethodReflection.invokeMethod(method,null, subId);
            return (int) result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Returns the subscription ids on a slot through the same dispatch as getSlotIndex.
     */
    public static int[] getSubId(int slotIndex) {
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport()) {
            return SubscriptionManagerWrapper.getSubId(slotIndex);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport())
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            Method method = MethodReflection.findMethod(SubscriptionManager.class, "getSubId",new Class[]{int.class});
            Object result = MethodReflection.invokeMethod(method,null, slotIndex);
            // The cast passes whatever array comes back, including an empty one or null, straight
            // to the caller.
            return (int[]) result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static int getPhoneId(int subId) {
        // The wrapper path here requires wrapper version 10.9.1, and the reflection branch tests
        // the same version; on API 29+ where the wrapper exists without 10.9.1,
        // reflection is used.
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport("10.9.1")) {
            return SubscriptionManagerWrapper.getPhoneId(subId);
        } else if ((29 <= Build.VERSION.SDK_INT && !Utils.isWrapperSupport("10.9.1"))
                || (28 == Build.VERSION.SDK_INT || 26 == Build.VERSION.SDK_INT)) {
            // Listing int.class binds the lookup to getPhoneId(int), which is then invoked
            // statically.
            Method method = MethodReflection.findMethod(SubscriptionManager.class, "getPhoneId",new Class[]{int.class});
            Object result = MethodReflection.invokeMethod(method,null, subId);
            return (int) result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Reads the default data phone id. Unlike the methods above, the given manager is the receiver
     * of the reflective call rather than null.
     */
    public static int getDefaultDataPhoneId(SubscriptionManager subscriptionManager) {
        int defaultDataPhoneId;
        // Only API 29+ with wrapper 10.14.0 uses the wrapper; for example API 28, or API 30 with
        // an older wrapper, both take the reflective branch.
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport("10.14.0")) {
            defaultDataPhoneId = SubscriptionManagerWrapper.getDefaultDataPhoneId(subscriptionManager);
        } else {
            // The parameterless lookup targets the instance method, which is then called on
            // subscriptionManager.
            Method getDefaultDataPhoneId = MethodReflection.findMethod(SubscriptionManager.class, "getDefaultDataPhoneId");
            defaultDataPhoneId = (int) MethodReflection.invokeMethod(getDefaultDataPhoneId, subscriptionManager);

        }
        return defaultDataPhoneId;
    }

    /**
     * Same dispatch as getDefaultDataPhoneId, returning the SubscriptionInfo of the default data
     * subscription; the cast lets a null result through unchanged.
     */
    public static SubscriptionInfo getDefaultDataSubscriptionInfo(SubscriptionManager subscriptionManager) {
        SubscriptionInfo defaultDataSubscriptionInfo;
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport("10.14.0")) {
            defaultDataSubscriptionInfo = SubscriptionManagerWrapper.getDefaultDataSubscriptionInfo(subscriptionManager);
        } else {
            Method getDefaultDataSubscriptionInfo = MethodReflection.findMethod(SubscriptionManager.class, "getDefaultDataSubscriptionInfo");
            defaultDataSubscriptionInfo = (SubscriptionInfo) MethodReflection.invokeMethod(getDefaultDataSubscriptionInfo, subscriptionManager);

        }
        return defaultDataSubscriptionInfo;
    }

    /**
     * Mirrors the data variant for the default voice subscription, with the same 10.14.0 test and
     * the same reflective fallback on the instance.
     */
    public static SubscriptionInfo getDefaultVoiceSubscriptionInfo(SubscriptionManager subscriptionManager) {
        SubscriptionInfo defaultVoiceSubscriptionInfo;
        if (29 <= Build.VERSION.SDK_INT && Utils.isWrapperSupport("10.14.0")) {
            defaultVoiceSubscriptionInfo = SubscriptionManagerWrapper.getDefaultVoiceSubscriptionInfo(subscriptionManager);
        } else {
            Method getDefaultVoiceSubscriptionInfo = MethodReflection.findMethod(SubscriptionManager.class, "getDefaultVoiceSubscriptionInfo");
            defaultVoiceSubscriptionInfo = (SubscriptionInfo) MethodReflection.invokeMethod(getDefaultVoiceSubscriptionInfo, subscriptionManager);

        }
        return defaultVoiceSubscriptionInfo;
    }
}
