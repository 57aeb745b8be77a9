// Stand-in for the OS vendor's SDK class com.ixlalor.sdk.utils.OpBoostFramework (not served): asks the
// vendor's performance HAL for a CPU boost during animations. The host has no such HAL, so a boost
// request changes nothing.
package com.ixlalor.sdk.utils;

public class OpBoostFramework {
    public void acquireBoostFor(int policy, int duration) {
    }

    public void releaseBoost() {
    }
}
