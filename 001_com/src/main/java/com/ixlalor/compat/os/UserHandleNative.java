/*
 * Gives callers one static facade over Android user-handle constants and helpers, and picks a
 * backend at run time. A static initializer fills the public fields once, at class load. Each
 * method then repeats the same test. It uses the inner wrapper on API Q and later when
 * Utils.isWrapperSupport() is true. It uses reflection on hidden UserHandle members on Q and later
 * without wrapper support, or on exactly O or P. Other API levels throw OPRuntimeException. Only
 * myUserId checks VersionUtils.isOsVersion11_3() first and delegates to the com.oplus compat class
 * of the same name.
 */
package com.ixlalor.compat.os;

import android.os.Build;
import android.os.UserHandle;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.UserHandleWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

public class UserHandleNative {
    /**
     * Only the static block writes these fields; every branch gives the int fields the same
     * literals, so only the UserHandle fields depend on the chosen source.
     */
    public static int USER_SYSTEM;
    public static int USER_CURRENT;
    public static UserHandle CURRENT;
    public static int USER_ALL;
    public static UserHandle ALL;
    public static UserHandle OWNER;
    public static UserHandle PARALLEL;
    public static int USER_OWNER;
    public static boolean MU_ENABLED;

    static {
        // The OS-version check runs before the SDK check, so on a matching OS the handles come
        // straight from UserHandle, except PARALLEL, which both of the first two branches take
        // from UserHandleWrapper.
        if (VersionUtils.isOsVersion11_3()) {
            UserHandleNative.USER_SYSTEM = 0;
            UserHandleNative.USER_CURRENT = -2;
            UserHandleNative.USER_ALL = -1;
            UserHandleNative.OWNER = UserHandle.SYSTEM;
            UserHandleNative.PARALLEL = UserHandleWrapper.PARALLEL;
            UserHandleNative.ALL = UserHandle.ALL;
            UserHandleNative.MU_ENABLED = true;
            UserHandleNative.USER_OWNER = 0;
            UserHandleNative.CURRENT = UserHandle.CURRENT;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            UserHandleNative.USER_SYSTEM = 0;
            UserHandleNative.USER_CURRENT = -2;
            UserHandleNative.USER_ALL = -1;
            UserHandleNative.OWNER = UserHandleWrapper.SYSTEM;
            UserHandleNative.PARALLEL = UserHandleWrapper.PARALLEL;
            UserHandleNative.ALL = UserHandleWrapper.ALL;
            UserHandleNative.MU_ENABLED = true;
            UserHandleNative.USER_OWNER = 0;
            UserHandleNative.CURRENT = UserHandleWrapper.CURRENT;
        } else {
            UserHandleNative.USER_CURRENT = -2;
            UserHandleNative.USER_SYSTEM = 0;
            UserHandleNative.USER_ALL = -1;
            // Each handle is read as a static field found by name and type on UserHandle, hence
            // the null receiver; a null result passes the cast unchanged.
            UserHandleNative.OWNER = (UserHandle) FieldReflection.getField(FieldReflection.findField(UserHandle.class,
                    "OWNER", UserHandle.class), null);
            UserHandleNative.PARALLEL = (UserHandle) FieldReflection.getField(FieldReflection.findField(UserHandle.class,
                    "PARALLEL", UserHandle.class), null);
            UserHandleNative.ALL = (UserHandle) FieldReflection.getField(FieldReflection.findField(UserHandle.class,
                    "ALL", UserHandle.class), null);
            UserHandleNative.MU_ENABLED = true;
            UserHandleNative.USER_OWNER = 0;
            UserHandleNative.CURRENT = (UserHandle) FieldReflection.getField(FieldReflection.findField(UserHandle.class,
                    "CURRENT", UserHandle.class), null);
        }
    }

    /**
     * The signature declares UnSupportedApiVersionException, yet unsupported API levels on the
     * last branch raise OPRuntimeException instead.
     */
    public static int myUserId() throws UnSupportedApiVersionException {

        if (VersionUtils.isOsVersion11_3()) {
            return com.oplus.compat.os.UserHandleNative.myUserId();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return UserHandleWrapper.myUserId();
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // This branch covers Q and later without wrapper support plus exactly O and P, so API
            // O_MR1 matches neither equality and falls through to the throw, as does anything
            // below O; the static myUserId is called with a null receiver and its result is
            // unboxed.
            return (int) MethodReflection.invokeMethod(MethodReflection.findMethod(UserHandle.class,
                    "myUserId"), null);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static int getUserId(int uid) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return UserHandleWrapper.getUserId(uid);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // getUserId is static and is resolved by its int parameter type, so the receiver is
            // null and uid is the only argument.
            return (int) MethodReflection.invokeMethod(MethodReflection.findMethod(UserHandle.class,
                    "getUserId", int.class), null, uid);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static int getIdentifier(UserHandle userHandle) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return UserHandleWrapper.getIdentifier(userHandle);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // getIdentifier is an instance method, so userHandle is the receiver rather than an
            // argument.
            return (int) MethodReflection.invokeMethod(MethodReflection.findMethod(UserHandle.class,
                    "getIdentifier"), userHandle);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static UserHandle of(int userId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return UserHandleWrapper.of(userId);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The static factory of(int) is resolved by its int parameter and called with a null
            // receiver, and its result is cast back to UserHandle.
            return (UserHandle) MethodReflection.invokeMethod(MethodReflection.findMethod(UserHandle.class,
                    "of", int.class), null, userId);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static boolean isSystem(UserHandle userHandle) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return UserHandleWrapper.isSystem(userHandle);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The lookup passes no parameter types, so it resolves the no-argument isSystem().
            // The result is unboxed, so a null
            // return would throw NullPointerException.
            return ((Boolean) MethodReflection.invokeMethod(MethodReflection.findMethod(
                        UserHandle.class, "isSystem"), userHandle)).booleanValue();
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
