// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.storage.VolumeInfoWrapper (not in
// android-all): holds the host's hidden android.os.storage.VolumeInfo.
package com.ixlalor.inner.os.storage;

import android.os.storage.VolumeInfo;

public class VolumeInfoWrapper {
    private final VolumeInfo mVolumeInfo;

    VolumeInfoWrapper(VolumeInfo info) {
        mVolumeInfo = info;
    }
}
