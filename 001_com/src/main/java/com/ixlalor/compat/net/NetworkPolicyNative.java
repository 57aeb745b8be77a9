package com.ixlalor.compat.net;

import com.ixlalor.inner.net.NetworkPolicyWrapper;

/**
 * One network policy as NetworkPolicyManagerNative reads and writes it: a NetworkPolicyWrapper on
 * the wrapper path, the platform android.net.NetworkPolicy on the reflection path.
 */
public class NetworkPolicyNative {
    /**
     * Only the field set by the constructor that ran is non-null.
     */
    private NetworkPolicyWrapper mNetworkPolicyWrapper;
    private Object mNetworkPolicy;

    public NetworkPolicyNative(NetworkPolicyWrapper networkPolicyWrapper) {
        mNetworkPolicyWrapper = networkPolicyWrapper;
    }

    /**
     * Overloads resolve by static type: a NetworkPolicyWrapper held in an Object variable lands
     * here.
     */
    public NetworkPolicyNative(Object networkPolicy) {
        mNetworkPolicy = networkPolicy;
    }

    public NetworkPolicyWrapper getNetworkPolicyWrapper() {
        return mNetworkPolicyWrapper;
    }

    public Object getNetworkPolicy() {
        return mNetworkPolicy;
    }
}
