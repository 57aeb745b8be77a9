/*
 * Holds one lock-screen utility object per instance and forwards credential and lock-screen calls
 * to it. The constructor decides what that object is. On Q or later with wrapper support it is a
 * LockPatternUtilsWrapper; on Q or later without that support, or exactly on O or P, it is a
 * hidden LockPatternUtils built by reflection; on other levels it is nothing. Each method repeats
 * the level test at call time. It then either casts the field to the wrapper, after checking its
 * type, or looks up the method by name on the field's runtime class.
 */
package com.ixlalor.compat.widget;

import android.content.Context;
import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.widget.LockPatternUtilsWrapper;
import com.ixlalor.inner.widget.LockscreenCredentialWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LockPatternUtilsNative {
    /**
     * Both branches of the static block assign the same key string, so its value does not depend
     * on the level or the wrapper.
     */
    public static String PASSWORD_TYPE_KEY;
    /**
     * Holds a LockPatternUtilsWrapper, a reflectively created hidden LockPatternUtils, or null
     * when no branch matched or construction failed. It is typed as Object so one field can hold
     * either kind.
     */
    public Object mLockPatternUtils;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            PASSWORD_TYPE_KEY = "lockscreen.password_type";
        } else {
            PASSWORD_TYPE_KEY = "lockscreen.password_type";
        }
    }

    public LockPatternUtilsNative(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            mLockPatternUtils = new LockPatternUtilsWrapper(context);
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The hidden class is looked up by name and needs a constructor taking one Context. A
            // null result skips creation and leaves the field null.
            Constructor<?> constructor = ClassReflection.findConstructor("com.android.internal.widget.LockPatternUtils", Context.class);
            if(constructor != null) {
                try {
                    mLockPatternUtils = constructor.newInstance(context);
                } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    // Construction failures are only printed, so the object is still built and the
                    // field stays null.
                    e.printStackTrace();
                }
            }
        }
    }

    public int getKeyguardStoredPasswordQuality(int userId) {
        int quality;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            // The field's type is checked before the cast, so a field that is null or holds the
            // reflective object throws OPRuntimeException rather than ClassCastException.
            if(mLockPatternUtils == null || (!(mLockPatternUtils instanceof LockPatternUtilsWrapper))) {
                throw new OPRuntimeException("not Supported");
            } else {
                quality = ((LockPatternUtilsWrapper) mLockPatternUtils).getKeyguardStoredPasswordQuality(userId);
            }
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The method is looked up by name and parameter types on the field's runtime class on
            // each call, with no caching, and the userId is boxed for the invoke.
            Method getKeyguardStoredPasswordQualityMethod = MethodReflection.findMethod(mLockPatternUtils.getClass(), "getKeyguardStoredPasswordQuality", int.class);
            quality = (int) MethodReflection.invokeMethod(getKeyguardStoredPasswordQualityMethod, mLockPatternUtils, userId);
        } else {
            throw new OPRuntimeException("not Supported");
        }
        return quality;
    }

    public void setSeparateProfileChallengeEnabled(int userId, boolean enabled, byte[] current) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            // The setters behave differently from the getters here: when the field is not a
            // wrapper, the call does nothing instead of throwing.
            if(mLockPatternUtils != null && (mLockPatternUtils instanceof LockPatternUtilsWrapper)) {
                ((LockPatternUtilsWrapper) mLockPatternUtils).setSeparateProfileChallengeEnabled(userId, enabled, current);
            }
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The reflective signature (int, boolean, byte[]) follows the same order as this
            // method's parameters.
            Method setSeparateProfileChallengeEnabledMethod = MethodReflection.findMethod(mLockPatternUtils.getClass(), "setSeparateProfileChallengeEnabled", int.class, boolean.class, byte[].class);
            MethodReflection.invokeMethod(setSeparateProfileChallengeEnabledMethod, mLockPatternUtils, userId, enabled, current);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public void setLockScreenDisabled(boolean disable, int userId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            if(mLockPatternUtils != null && (mLockPatternUtils instanceof LockPatternUtilsWrapper)) {
                ((LockPatternUtilsWrapper) mLockPatternUtils).setLockScreenDisabled(disable, userId);
            }
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The hidden method takes the flag first and the user id second, the reverse of the
            // getters, which take the user id first.
            Method setLockScreenDisabledMethod = MethodReflection.findMethod(mLockPatternUtils.getClass(), "setLockScreenDisabled", boolean.class, int.class);
            MethodReflection.invokeMethod(setLockScreenDisabledMethod, mLockPatternUtils, disable, userId);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public boolean clearLock(byte[] savedCredential, int userHandle) {
        boolean res;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            if(mLockPatternUtils == null || (!(mLockPatternUtils instanceof LockPatternUtilsWrapper))) {
                throw new OPRuntimeException("not Supported");
            } else {
                res = ((LockPatternUtilsWrapper)mLockPatternUtils).clearLock(savedCredential, userHandle);
            }
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // clearLock is looked up with (byte[], int), and the cast unboxes the Boolean that the
            // invoke returns.
            Method clearLockMethod = MethodReflection.findMethod(mLockPatternUtils.getClass(), "clearLock", byte[].class, int.class);
            res = (boolean) MethodReflection.invokeMethod(clearLockMethod, mLockPatternUtils, savedCredential, userHandle);
        } else {
            throw new OPRuntimeException("not Supported");
        }
        return res;
    }

    public boolean isSeparateProfileChallengeEnabled(int userId) {
        boolean res;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            if(mLockPatternUtils == null || (!(mLockPatternUtils instanceof LockPatternUtilsWrapper))) {
                throw new OPRuntimeException("not Supported");
            } else {
                res = ((LockPatternUtilsWrapper) mLockPatternUtils).isSeparateProfileChallengeEnabled(userId);
            }
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method isSeparateProfileChallengeEnabledMethod = MethodReflection.findMethod(mLockPatternUtils.getClass(), "isSeparateProfileChallengeEnabled", int.class);
            res = (boolean) MethodReflection.invokeMethod(isSeparateProfileChallengeEnabledMethod, mLockPatternUtils, userId);
        } else {
            throw new OPRuntimeException("not Supported");
        }
        return res;
    }

    public boolean saveLockPassword(String password, String savedCredential, int requestedQuality, int userHandle) {
        boolean res;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            if(mLockPatternUtils == null || (!(mLockPatternUtils instanceof LockPatternUtilsWrapper))) {
                throw new OPRuntimeException("not Supported");
            } else {
                res = ((LockPatternUtilsWrapper) mLockPatternUtils).saveLockPassword(password, savedCredential, requestedQuality, userHandle);
            }
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The password and the saved credential are passed as Strings on both paths, and
            // requestedQuality and userHandle go through unchanged.
            Method saveLockPasswordMethod = MethodReflection.findMethod(mLockPatternUtils.getClass(), "saveLockPassword", String.class, String.class, int.class, int.class);
            res = (boolean) MethodReflection.invokeMethod(saveLockPasswordMethod, mLockPatternUtils, password, savedCredential, requestedQuality, userHandle);
        } else {
            throw new OPRuntimeException("not Supported");
        }
        return res;
    }

    public boolean isSecure(int userId) {
        boolean secure;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            if(mLockPatternUtils == null || (!(mLockPatternUtils instanceof LockPatternUtilsWrapper))) {
                throw new OPRuntimeException("not Supported");
            } else {
                secure = ((LockPatternUtilsWrapper) mLockPatternUtils).isSecure(userId);
            }
        } else if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // isSecure uses the same lookup as the other getters: its name plus one int parameter,
            // on the field's runtime class.
            Method isSecureMethod = MethodReflection.findMethod(mLockPatternUtils.getClass(), "isSecure", int.class);
            secure = (boolean) MethodReflection.invokeMethod(isSecureMethod, mLockPatternUtils, userId);
        } else {
            throw new OPRuntimeException("not Supported");
        }
        return secure;
    }

    public boolean setLockCredential(LockscreenCredentialNative password, LockscreenCredentialNative savedPassword, int userId) {
        boolean res;
        // Gated on wrapper "11.1.0". An older wrapper delegate is not supported. With no SDK check
        // in the else branch, every other case, including old APIs, tries reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.1.0")) {
            // Unlike the other wrapper branches, a field that is not a wrapper yields false here
            // rather than an exception.
            if(mLockPatternUtils == null || (!(mLockPatternUtils instanceof LockPatternUtilsWrapper))) {
                res = false;
            } else {
                // Both credentials are unwrapped to their inner objects and cast to
                // LockscreenCredentialWrapper, so on this path the LockscreenCredentialNative
                // arguments must hold wrapper objects or the cast throws.
                res = ((LockPatternUtilsWrapper) mLockPatternUtils).setLockCredential((LockscreenCredentialWrapper)password.mLockscreenCredential, (LockscreenCredentialWrapper)savedPassword.mLockscreenCredential, userId);
            }
        } else if (mLockPatternUtils instanceof LockPatternUtilsWrapper) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The hidden LockscreenCredential class is found by name so it can serve as both
            // parameter types in the lookup; the inner credential objects are passed as they are.
            Class<?> lockscreenCredentialClass = ClassReflection.findClass("com.android.internal.widget.LockscreenCredential");
            Method setLockCredentialMethod = MethodReflection.findMethod(mLockPatternUtils.getClass(), "setLockCredential", lockscreenCredentialClass, lockscreenCredentialClass, int.class);
            res = (boolean) MethodReflection.invokeMethod(setLockCredentialMethod, mLockPatternUtils, password.mLockscreenCredential, savedPassword.mLockscreenCredential, userId);
        }
        return res;
    }
}
