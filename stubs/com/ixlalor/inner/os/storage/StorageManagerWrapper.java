// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.storage.StorageManagerWrapper (not
// in android-all): calls the host's hidden StorageManager members.
package com.ixlalor.inner.os.storage;

import android.os.storage.DiskInfo;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;
import android.os.storage.VolumeRecord;

import java.io.File;
import java.util.HashMap;

public class StorageManagerWrapper {
    private static final HashMap<StorageEventListenerWrapper, StorageEventListener> sListeners = new HashMap<>();

    public static StorageVolume[] getVolumeList(StorageManager storageManager) {
        return storageManager.getVolumeList();
    }

    public static StorageVolume[] getVolumeList(StorageManager storageManager, int userId, int flags) {
        return StorageManager.getVolumeList(userId, flags);
    }

    public static String getVolumeState(StorageManager storageManager, String mountPoint) {
        return storageManager.getVolumeState(mountPoint);
    }

    public static void registerListener(StorageManager storageManager, StorageEventListenerWrapper wrapper) {
        StorageEventListener listener = new StorageEventListener() {
            @Override
            public void onUsbMassStorageConnectionChanged(boolean connected) {
                wrapper.onUsbMassStorageConnectionChanged(connected);
            }

            @Override
            public void onStorageStateChanged(String path, String oldState, String newState) {
                wrapper.onStorageStateChanged(path, oldState, newState);
            }

            @Override
            public void onVolumeStateChanged(VolumeInfo vol, int oldState, int newState) {
                wrapper.onVolumeStateChanged(new VolumeInfoWrapper(vol), oldState, newState);
            }

            @Override
            public void onVolumeRecordChanged(VolumeRecord rec) {
                wrapper.onVolumeRecordChanged(new VolumeRecordWrapper(rec));
            }

            @Override
            public void onVolumeForgotten(String fsUuid) {
                wrapper.onVolumeForgotten(fsUuid);
            }

            @Override
            public void onDiskScanned(DiskInfo disk, int volumeCount) {
                wrapper.onDiskScanned(new DiskInfoWrapper(disk), volumeCount);
            }

            @Override
            public void onDiskDestroyed(DiskInfo disk) {
                wrapper.onDiskDestroyed(new DiskInfoWrapper(disk));
            }
        };
        sListeners.put(wrapper, listener);
        storageManager.registerListener(listener);
    }

    public static void unregisterListener(StorageManager storageManager, StorageEventListenerWrapper wrapper) {
        StorageEventListener listener = sListeners.remove(wrapper);
        if (listener != null) {
            storageManager.unregisterListener(listener);
        }
    }

    /** Total or usable bytes of the volume with the given id. */
    public static long getPhoneSize(StorageManager storageManager, String id, boolean total) {
        File path = storageManager.findVolumeById(id).getPath();
        return total ? path.getTotalSpace() : path.getUsableSpace();
    }
}
