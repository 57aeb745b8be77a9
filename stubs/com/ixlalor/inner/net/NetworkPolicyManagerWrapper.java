// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.net.NetworkPolicyManagerWrapper (not
// in android-all): calls the host's hidden NetworkPolicyManager.
package com.ixlalor.inner.net;

import android.content.Context;
import android.net.NetworkPolicy;
import android.net.NetworkPolicyManager;

public class NetworkPolicyManagerWrapper {
    private final NetworkPolicyManager mManager;

    private NetworkPolicyManagerWrapper(NetworkPolicyManager manager) {
        mManager = manager;
    }

    public static NetworkPolicyManagerWrapper from(Context context) {
        return new NetworkPolicyManagerWrapper(NetworkPolicyManager.from(context));
    }

    public NetworkPolicyWrapper[] getNetworkPolicies() {
        NetworkPolicy[] policies = mManager.getNetworkPolicies();
        NetworkPolicyWrapper[] result = new NetworkPolicyWrapper[policies.length];
        for (int i = 0; i < policies.length; i++) {
            result[i] = new NetworkPolicyWrapper(policies[i]);
        }
        return result;
    }

    public void setNetworkPolicies(NetworkPolicyWrapper[] wrappers) {
        NetworkPolicy[] policies = new NetworkPolicy[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            policies[i] = wrappers[i].mPolicy;
        }
        mManager.setNetworkPolicies(policies);
    }
}
