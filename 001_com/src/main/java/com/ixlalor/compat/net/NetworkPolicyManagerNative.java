/*
 * Wraps the platform network-policy manager so callers can read and replace the whole set of
 * network policies on O, P and Q or later. The static from(Context) chooses, by SDK level and
 * Utils.isWrapperSupport(), between NetworkPolicyManagerWrapper and
 * android.net.NetworkPolicyManager obtained through its static from method by reflection. The
 * matching constructor stores one of the two handles. getNetworkPolicies and setNetworkPolicies
 * repeat that test and convert arrays element by element between NetworkPolicyNative and either
 * NetworkPolicyWrapper or the platform NetworkPolicy objects, keeping count and order. Other SDK
 * levels, such as 27 or anything below 26, throw OPRuntimeException.
 */
package com.ixlalor.compat.net;

import android.content.Context;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.NetworkPolicyManagerWrapper;
import com.ixlalor.inner.net.NetworkPolicyWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Array;

public class NetworkPolicyManagerNative {
    private NetworkPolicyManagerWrapper mNetworkPolicyManagerWrapper;
    /**
     * Set only by the Object constructor, and only when the object is a NetworkPolicyManager;
     * otherwise it stays null, as does the wrapper field in the opposite case.
     */
    private Object mNetworkPolicyManager;
    public NetworkPolicyManagerNative(NetworkPolicyManagerWrapper networkPolicyManagerWrapper) {
        mNetworkPolicyManagerWrapper = networkPolicyManagerWrapper;
    }

    /**
     * Used for the reflective result of NetworkPolicyManager.from; a null or mismatched object is
     * silently dropped.
     */
    public NetworkPolicyManagerNative(Object object) {
        Class networkPolicyManagerClass = ClassReflection.findClass("android.net.NetworkPolicyManager");
        if (networkPolicyManagerClass.isInstance(object)) {
            mNetworkPolicyManager = object;
        }
    }

    public static NetworkPolicyManagerNative from(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return new NetworkPolicyManagerNative(NetworkPolicyManagerWrapper.from(context));
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

            Class networkPolicyManagerClass = ClassReflection.findClass("android.net.NetworkPolicyManager");
            // from is a static platform method, so the receiver is null and the Context is its
            // single argument.
            return new NetworkPolicyManagerNative(
                MethodReflection.invokeMethod(MethodReflection.findMethod(networkPolicyManagerClass, "from", Context.class), null, context)
            );
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public NetworkPolicyNative[] getNetworkPolicies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            // Each wrapper becomes one NetworkPolicyNative at the same index, so three wrappers
            // give a three-element result and an empty array gives an empty one.
            NetworkPolicyWrapper[] networkPolicyWrappers = mNetworkPolicyManagerWrapper.getNetworkPolicies();
            final int policyCount = networkPolicyWrappers.length;
            NetworkPolicyNative[] result = new NetworkPolicyNative[policyCount];
            for (int index=0; index<policyCount; index++) {
                result[index] = new NetworkPolicyNative(networkPolicyWrappers[index]);
            }
            return result;
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

            Class networkPolicyManagerClass = ClassReflection.findClass("android.net.NetworkPolicyManager");
            // The platform returns a NetworkPolicy array; reading it as Object[] lets each element
            // be handed on without a compile-time reference to NetworkPolicy.
            Object[] xxx = (Object[])MethodReflection.invokeMethod(
                MethodReflection.findMethod(networkPolicyManagerClass, "getNetworkPolicies"), mNetworkPolicyManager
            );

            final int policyCount = xxx.length;
            NetworkPolicyNative[] result = new NetworkPolicyNative[policyCount];
            for (int index=0; index<policyCount; index++) {
                // Each raw platform policy object is wrapped individually, keeping the order of
                // the platform array.
                result[index] = new NetworkPolicyNative(xxx[index]);
            }
            return result;
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public void setNetworkPolicies(NetworkPolicyNative[] networkPolicyNatives) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            // Every element must carry a NetworkPolicyWrapper, since the wrapper-side setter
            // receives only the unwrapped array built here.
            final int policyCount = networkPolicyNatives.length;
            NetworkPolicyWrapper[] networkPolicyWrappers = new NetworkPolicyWrapper[policyCount];
            for (int index=0; index<policyCount; index++) {
                networkPolicyWrappers[index] = networkPolicyNatives[index].getNetworkPolicyWrapper();
            }
            mNetworkPolicyManagerWrapper.setNetworkPolicies(networkPolicyWrappers);

        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

            Class networkPolicyManagerClass = ClassReflection.findClass("android.net.NetworkPolicyManager");
            // The JVM array descriptor form makes the lookup return the NetworkPolicy[] class
            // itself. That class serves both as the parameter type for findMethod and as the
            // source of the component type below.
            Class networkPolicyArrayClass = ClassReflection.findClass("[Landroid.net.NetworkPolicy;");

            final int policyCount = networkPolicyNatives.length;
            // This is a NetworkPolicy array, passed as the single argument whose declared type is
            // that array class.
            Object[] policies = (Object[]) Array.newInstance(networkPolicyArrayClass.getComponentType(), policyCount);
            for (int index=0; index<policyCount; index++) {
                // A plain Object[] would not match the NetworkPolicy[] parameter, so each raw
                // policy is stored into the typed array built above.
                policies[index] = networkPolicyNatives[index].getNetworkPolicy();
            }

            // policies is cast to Object so that it arrives as one array argument in the varargs
            // position.
            MethodReflection.invokeMethod(
                MethodReflection.findMethod(networkPolicyManagerClass, "setNetworkPolicies", networkPolicyArrayClass), mNetworkPolicyManager, (Object) policies
            );
        } else {
            // Reached for SDK levels other than O, P or Q and above, before any policy is read.
            throw new OPRuntimeException("not Supported");
        }
    }
}
