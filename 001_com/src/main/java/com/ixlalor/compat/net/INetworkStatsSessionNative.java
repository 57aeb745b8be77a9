package com.ixlalor.compat.net;

/**
 * Holds the network stats session that INetworkStatsServiceNative.openSession opened: the
 * wrapper's session on the wrapper path, the platform INetworkStatsSession on the reflection path.
 */
public class INetworkStatsSessionNative {
    /**
     * Untyped, as the session class differs between the two paths.
     */
    private final Object mSession;

    public INetworkStatsSessionNative(Object session) {
        mSession = session;
    }
}
