/*
 * Reads two fields of an ApplicationInfo, preferring ApplicationInfoWrapper when
 * Utils.isWrapperSupport reports support and otherwise reading the field directly by reflection.
 */
package com.ixlalor.compat.content.pm;

import android.content.pm.ApplicationInfo;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.content.pm.ApplicationInfoWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;

public class ApplicationInfoNative {

    public static long getlongVersionCode(ApplicationInfo packageInfo) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {

            return ApplicationInfoWrapper.getlongVersionCode(packageInfo);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {

            // longVersionCode is looked up with its type given as long; SDK 27 and anything before
            // O skip this branch and reach the OPRuntimeException instead.
            return (long) FieldReflection.getField(FieldReflection.findField(ApplicationInfo.class, "longVersionCode", long.class), packageInfo);

        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static String[] getResourceDirs(ApplicationInfo packageInfo) {
        // Wrapper support here is checked against the version string "10.14.0", unlike the
        // no-argument check in getlongVersionCode.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && Utils.isWrapperSupport("10.14.0")) {

            return ApplicationInfoWrapper.getResourceDirs(packageInfo);
        }

        // This fallback has no SDK guard and no not-supported branch, so every case that does not
        // take the wrapper, on any SDK level, reads resourceDirs by reflection.
        return (String[]) FieldReflection.getField(FieldReflection.findField(ApplicationInfo.class, "resourceDirs"), packageInfo);
    }
}
