package com.heytap.openid.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.heytap.openid.IdentifyConstants.Information;
import com.heytap.openid.IdentifyConstants.Result;

import java.util.List;

/**
 * Client of the system's open-ID service (IdentifyConstants.Information). The service's binder
 * interface is not part of this tree, so the ids are only known where no service is installed:
 * then isSupported() is false and every id is Result.RESULT_EMPTY.
 */
public class HeytapIDSDK {
    /**
     * False until init runs. Volatile, so a value set on one thread is seen by others.
     */
    private static volatile boolean sSupported;

    /**
     * Checks once. A service installed or removed later is not seen until init runs again.
     */
    public static void init(Context context) {
        sSupported = hasService(context.getApplicationContext());
    }

    public static boolean isSupported() {
        return sSupported;
    }

    public static String getGUID(Context context) {
        return Result.RESULT_EMPTY;
    }

    public static String getOUID(Context context) {
        return Result.RESULT_EMPTY;
    }

    public static String getDUID(Context context) {
        return Result.RESULT_EMPTY;
    }

    public static String getAUID(Context context) {
        return Result.RESULT_EMPTY;
    }

    public static String getAPID(Context context) {
        return Result.RESULT_EMPTY;
    }

    private static boolean hasService(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(Information.OpenID_PackageName, 0);
            // A service below the minimum version counts as absent even when installed.
            if (info.getLongVersionCode() < Information.OpenID_min_VersionCode) {
                return false;
            }
            Intent intent = new Intent(Information.OpenID_Service_Action).setPackage(Information.OpenID_PackageName);
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            // The package must also answer the service action. A matching package without that
            // service gives false.
            return services != null && !services.isEmpty();
        } catch (Exception e) {
            // A missing package throws here, which reads as unsupported.
            return false;
        }
    }
}
