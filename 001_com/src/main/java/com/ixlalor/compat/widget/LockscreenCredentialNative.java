package com.ixlalor.compat.widget;

/**
 * A lock-screen credential for LockPatternUtilsNative.setLockCredential: a
 * LockscreenCredentialWrapper on the wrapper path, the platform LockscreenCredential otherwise.
 */
public class LockscreenCredentialNative {
    /**
     * Typed as Object because it holds one of two unrelated credential types.
     */
    public Object mLockscreenCredential;

    public LockscreenCredentialNative(Object lockscreenCredential) {
        mLockscreenCredential = lockscreenCredential;
    }
}
