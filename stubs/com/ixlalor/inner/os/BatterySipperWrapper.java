// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.BatterySipperWrapper (not in
// android-all, whose com.android.internal.os.BatterySipper is gone): one battery consumer's share.
package com.ixlalor.inner.os;

public class BatterySipperWrapper {
    public double totalPowerMah;
    public double percent;
    public long usageTimeMs;
    public int drainType;
    public Object uidObj;
    public String[] mPackages;
    private final int mUid;

    public BatterySipperWrapper(int uid) {
        mUid = uid;
    }

    public int getUid() {
        return mUid;
    }
}
