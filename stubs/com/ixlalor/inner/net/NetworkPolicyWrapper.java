// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.net.NetworkPolicyWrapper (not in
// android-all): holds a host android.net.NetworkPolicy.
package com.ixlalor.inner.net;

import android.net.NetworkPolicy;

public class NetworkPolicyWrapper {
    final NetworkPolicy mPolicy;

    NetworkPolicyWrapper(NetworkPolicy policy) {
        mPolicy = policy;
    }
}
