// Stand-in for the OS vendor's compat SDK class com.oplus.compat.fingerprint.FingerprintManagerNative
// (not in android-all): shows or hides the in-display fingerprint icon. The host draws no such icon,
// so there is nothing to show or hide.
package com.oplus.compat.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

public class FingerprintManagerNative {
    public static void hideFingerprintIcon(FingerprintManager fingerprintManager) {
    }

    public static void showFingerprintIcon(FingerprintManager fingerprintManager) {
    }
}
