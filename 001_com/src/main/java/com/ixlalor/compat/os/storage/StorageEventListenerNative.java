package com.ixlalor.compat.os.storage;

/**
 * Storage events passed on by StorageManagerNative.registerListener. Callers override the events
 * they care about; each defaults to doing nothing.
 */
public abstract class StorageEventListenerNative {
    /**
     * Every hook is a no-op here, so adding a hook never forces existing listeners to change.
     */
    public void onUsbMassStorageConnectionChanged(boolean connected) {}

    public void onStorageStateChanged(String path, String oldState, String newState) {}

    public void onVolumeStateChanged(VolumeInfoNative vol, int oldState, int newState) {}

    public void onVolumeRecordChanged(VolumeRecordNative rec) {}

    public void onVolumeForgotten(String fsUuid) {}

    public void onDiskScanned(DiskInfoNative disk, int volumeCount) {}

    public void onDiskDestroyed(DiskInfoNative disk) {}
}
