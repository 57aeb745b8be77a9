// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.storage.StorageEventListenerWrapper
// (not in android-all): a storage event listener; StorageManagerWrapper feeds it the host's
// StorageEventListener events.
package com.ixlalor.inner.os.storage;

public abstract class StorageEventListenerWrapper {
    public void onUsbMassStorageConnectionChanged(boolean connected) {
    }

    public void onStorageStateChanged(String path, String oldState, String newState) {
    }

    public void onVolumeStateChanged(VolumeInfoWrapper vol, int oldState, int newState) {
    }

    public void onVolumeRecordChanged(VolumeRecordWrapper rec) {
    }

    public void onVolumeForgotten(String fsUuid) {
    }

    public void onDiskScanned(DiskInfoWrapper disk, int volumeCount) {
    }

    public void onDiskDestroyed(DiskInfoWrapper disk) {
    }
}
