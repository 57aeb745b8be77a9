package com.ixlalor.compat.hardware.fingerprint;

/**
 * Holds a fingerprint as the path that produced it gives it: a FingerprintWrapper on the wrapper
 * path, the platform Fingerprint on the reflection path.
 */
public class FingerprintNative {
    /**
     * Untyped because the held class depends on the path; callers cast.
     */
    private final Object mFingerprint;

    public FingerprintNative(Object fingerprint) {
        mFingerprint = fingerprint;
    }

    public Object getFingerprint() {
        return mFingerprint;
    }
}
