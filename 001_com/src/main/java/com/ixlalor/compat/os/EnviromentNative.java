/*
 * Builds a per-user environment object for a user id and asks it for that user's external storage
 * directory. The constructor stores an EnvironmentWrapper.UserEnvironmentWrapper on Q or later
 * with wrapper support for "11.9.0". On Q without that support, P or O it stores an
 * android.os.Environment$UserEnvironment built by reflection, and other levels throw
 * OPRuntimeException. getExternalStorageDirectory repeats the same test to decide how to treat
 * mUserEnvironment.
 */
package com.ixlalor.compat.os;

import android.os.Build;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.EnvironmentWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EnviromentNative {
    public static class UserEnvironmentNative {
        /**
         * Holds either the wrapper or the platform object, depending on which branch the
         * constructor took. It is public and assignable, so any code that replaces it must keep
         * that pairing.
         */
        public Object mUserEnvironment;
        public UserEnvironmentNative(int userId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.9.0")) {
                mUserEnvironment = new EnvironmentWrapper.UserEnvironmentWrapper(userId);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport("11.9.0")) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                Constructor constructor = ClassReflection.findConstructor("android.os.Environment$UserEnvironment", int.class);
                try {
                    if (constructor != null) {
                        mUserEnvironment = constructor.newInstance(userId);
                    }
                } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    // Failures from newInstance are rethrown as OPRuntimeException, carrying only
                    // the exception's toString text.
                    throw new OPRuntimeException(e.toString());
                }
            } else {
                throw new OPRuntimeException("cannot find constructor");
            }
        }

        public File getExternalStorageDirectory() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.9.0")) {
                // The cast relies on this version test giving the same answer as it did in the
                // constructor, so that the stored object is the wrapper.
                return ((EnvironmentWrapper.UserEnvironmentWrapper)mUserEnvironment).getExternalStorageDirectory();
            } else  if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport("11.9.0") || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O)) {
                Class clazz = ClassReflection.findClass("android.os.Environment$UserEnvironment");
                Method method = MethodReflection.findMethod(clazz, "getExternalStorageDirectory");
                return (File)MethodReflection.invokeMethod(method, mUserEnvironment);
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }
    }
}
