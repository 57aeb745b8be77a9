package com.ixlalor.compat.os.storage;

/**
 * Holds the platform android.os.storage.VolumeInfo of a storage event (or the wrapper's object for it).
 */
public class VolumeInfoNative {
    /**
     * Typed as Object so the platform object or the wrapper's object both fit.
     */
    private final Object mVolumeInfo;

    public VolumeInfoNative(Object info) {
        mVolumeInfo = info;
    }
}
