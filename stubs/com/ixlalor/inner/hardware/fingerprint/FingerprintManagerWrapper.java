// Stand-in for the OS vendor's framework wrapper
// com.ixlalor.inner.hardware.fingerprint.FingerprintManagerWrapper (not in android-all): calls the host's
// FingerprintManager. The host's fingerprint service follows the current user by itself, so it has no
// active-user setting to pass setActiveUser to.
package com.ixlalor.inner.hardware.fingerprint;

import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;

public class FingerprintManagerWrapper {
    public static boolean hasEnrolledFingerprints(FingerprintManager manager, int userId) {
        return manager.hasEnrolledFingerprints(userId);
    }

    public static void setActiveUser(FingerprintManager manager, int userId) {
    }

    public static void remove(FingerprintManager manager, FingerprintWrapper fp, int userId,
            RemovalCallbackWrapper callback) {
        manager.remove(fp.getFingerprint(), userId, new FingerprintManager.RemovalCallback() {
            @Override
            public void onRemovalError(Fingerprint fingerprint, int errMsgId, CharSequence errString) {
                callback.onRemovalError(new FingerprintWrapper(fingerprint), errMsgId, errString);
            }

            @Override
            public void onRemovalSucceeded(Fingerprint fingerprint, int remaining) {
                callback.onRemovalSucceeded(new FingerprintWrapper(fingerprint), remaining);
            }
        });
    }

    public abstract static class RemovalCallbackWrapper {
        public void onRemovalError(FingerprintWrapper fp, int errMsgId, CharSequence errString) {
        }

        public void onRemovalSucceeded(FingerprintWrapper fp, int remaining) {
        }
    }
}
