package com.ixlalor.compat.os.storage;

/**
 * Holds the platform android.os.storage.DiskInfo of a storage event (or the wrapper's object for it).
 */
public class DiskInfoNative {
    /**
     * Typed as Object so the platform object or the wrapper's object both fit.
     */
    private final Object mDiskInfo;

    public DiskInfoNative(Object info) {
        mDiskInfo = info;
    }
}
