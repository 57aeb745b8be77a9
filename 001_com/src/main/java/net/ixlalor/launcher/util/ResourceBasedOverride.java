package net.ixlalor.launcher.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * A class that a build can replace by a subclass named in a string resource.
 */
public interface ResourceBasedOverride {

    class Overrides {

        private static final String TAG = "Overrides";

        /**
         * A new object of the class named by the string resource, or of the given class when the
         * resource is empty or names no class that can be made.
         */
        public static <T extends ResourceBasedOverride> T getObject(
                Class<T> clazz, Context context, int resId) {
            // The resource id must exist, or getString throws Resources.NotFoundException before
            // any fallback.
            String className = context.getString(resId);
            if (!TextUtils.isEmpty(className)) {
                try {
                    Class<?> cls = Class.forName(className);
                    // The named class needs a reachable no-argument constructor and must be a T;
                    // otherwise this is logged and the given class is made instead.
                    return clazz.cast(cls.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException | ClassCastException e) {
                    Log.e(TAG, "Can't make " + className + ", so the default class is used", e);
                }
            }
            try {
                // The given class needs a reachable no-argument constructor too; there is no
                // further fallback.
                return clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
