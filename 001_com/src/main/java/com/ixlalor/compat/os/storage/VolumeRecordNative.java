package com.ixlalor.compat.os.storage;

/**
 * Holds the platform android.os.storage.VolumeRecord of a storage event (or the wrapper's object for it).
 */
public class VolumeRecordNative {
    /**
     * Typed as Object so the platform object or the wrapper's object both fit.
     */
    private final Object mVolumeRecord;

    public VolumeRecordNative(Object info) {
        mVolumeRecord = info;
    }
}
