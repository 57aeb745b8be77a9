/*
 * Exposes hidden FingerprintManager calls behind one static method each: checking a user's
 * enrolled fingerprints, switching the active user, and removing a fingerprint. Every method picks
 * its route the same way: FingerprintManagerWrapper on Q and later with wrapper support,
 * reflection on O, P or Q and later without it, and OPRuntimeException below O. Removal results
 * arrive through RemovalCallbackNative. Whichever route delivers an event, the fingerprint comes
 * wrapped in a new FingerprintNative.
 */
package com.ixlalor.compat.hardware.fingerprint;

import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.hardware.fingerprint.FingerprintManagerWrapper;
import com.ixlalor.inner.hardware.fingerprint.FingerprintWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

public class FingerprintManagerNative {

    public static boolean hasEnrolledFingerprints(FingerprintManager manager, int userId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return FingerprintManagerWrapper.hasEnrolledFingerprints(manager, userId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport() || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return (boolean) MethodReflection.invokeMethod(MethodReflection.findMethod(FingerprintManager.class, "hasEnrolledFingerprints", int.class), manager, userId);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static void setActiveUser(FingerprintManager manager, int userId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            FingerprintManagerWrapper.setActiveUser(manager, userId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport() || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            MethodReflection.invokeMethod(MethodReflection.findMethod(FingerprintManager.class, "setActiveUser", int.class), manager, userId);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Callers subclass this and override only the events they need; both defaults do nothing.
     */
    public abstract static class RemovalCallbackNative {

        public void onRemovalSucceeded(FingerprintNative fp, int remaining) {}

        public void onRemovalError(FingerprintNative fp, int errMsgId, CharSequence errString) {}
   }

    public static void remove(FingerprintManager manager, FingerprintNative fp, int userId, FingerprintManagerNative.RemovalCallbackNative removalCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            // Adapts the wrapper's callback to the caller's: each event first runs the wrapper's
            // base handler, then forwards with the FingerprintWrapper repackaged as a
            // FingerprintNative.
            FingerprintManagerWrapper.RemovalCallbackWrapper wrapper = new FingerprintManagerWrapper.RemovalCallbackWrapper() {

                @Override
                public void onRemovalError(FingerprintWrapper fp, int errMsgId, CharSequence errString) {
                    super.onRemovalError(fp, errMsgId, errString);
                    removalCallback.onRemovalError(new FingerprintNative(fp), errMsgId, errString);
                }

                @Override
                public void onRemovalSucceeded(FingerprintWrapper fp, int remaining) {
                    super.onRemovalSucceeded(fp, remaining);
                    removalCallback.onRemovalSucceeded(new FingerprintNative(fp), remaining);
                }
            };
           // On this route the FingerprintNative must hold a FingerprintWrapper; otherwise the
           // cast throws ClassCastException.
           FingerprintManagerWrapper.remove(manager, (FingerprintWrapper) fp.getFingerprint(), userId, wrapper);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport() || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The hidden RemovalCallback type is resolved by name so it can serve as the parameter
            // type in the method lookup below.
            Class clazz = ClassReflection.findInnerClass(FingerprintManager.class, "RemovalCallback");
            // Forwards the hidden RemovalCallback's calls to the given callback
            FingerprintManager.RemovalCallback callback = new FingerprintManager.RemovalCallback() {
                @Override
                public void onRemovalError(Fingerprint fingerprint, int errMsgId, CharSequence errString) {
                    removalCallback.onRemovalError(new FingerprintNative(fingerprint), errMsgId, errString);
                }

                @Override
                public void onRemovalSucceeded(Fingerprint fingerprint, int remaining) {
                    removalCallback.onRemovalSucceeded(new FingerprintNative(fingerprint), remaining);
                }
            };
            // The fingerprint parameter type is not written out; it is taken from the runtime
            // class of the object the FingerprintNative holds.
            MethodReflection.invokeMethod(MethodReflection.findMethod(FingerprintManager.class, "remove",
                    fp.getFingerprint().getClass(), int.class, clazz), manager, fp.getFingerprint(), userId,
                    callback);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

}
