// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.storage.VolumeRecordWrapper (not in
// android-all): holds the host's hidden android.os.storage.VolumeRecord.
package com.ixlalor.inner.os.storage;

import android.os.storage.VolumeRecord;

public class VolumeRecordWrapper {
    private final VolumeRecord mVolumeRecord;

    VolumeRecordWrapper(VolumeRecord info) {
        mVolumeRecord = info;
    }
}
