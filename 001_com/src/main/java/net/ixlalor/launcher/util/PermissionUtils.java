package net.ixlalor.launcher.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /** The pedometer card counts steps with the step counter sensor. */
    public static final String[] PEDOMETER_CARD_PERMISSIONS = {
            Manifest.permission.ACTIVITY_RECOGNITION,
    };

    public static boolean hasGrantedPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
