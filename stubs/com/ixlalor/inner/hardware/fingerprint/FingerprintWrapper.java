// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.hardware.fingerprint.FingerprintWrapper
// (not in android-all): holds a host android.hardware.fingerprint.Fingerprint.
package com.ixlalor.inner.hardware.fingerprint;

import android.hardware.fingerprint.Fingerprint;

public class FingerprintWrapper {
    private final Fingerprint mFingerprint;

    FingerprintWrapper(Fingerprint fingerprint) {
        mFingerprint = fingerprint;
    }

    Fingerprint getFingerprint() {
        return mFingerprint;
    }
}
