// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.storage.DiskInfoWrapper (not in
// android-all): holds the host's hidden android.os.storage.DiskInfo.
package com.ixlalor.inner.os.storage;

import android.os.storage.DiskInfo;

public class DiskInfoWrapper {
    private final DiskInfo mDiskInfo;

    DiskInfoWrapper(DiskInfo info) {
        mDiskInfo = info;
    }
}
