package net.ixlalor.launcher.util;

import android.Manifest;
import android.app.Activity;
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

    public static boolean hasGrantedPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Refused and the system no longer shows its prompt ("don't ask again"). */
    public static boolean isPermissionDeniedPermanently(Activity activity, String permission) {
        return !hasGrantedPermission(activity, permission)
                && !activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // The answer comes back to the activity's onRequestPermissionsResult under requestCode.
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] permissions,
            int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean hasGrantedPermissions(Context context, String... permissions) {
        // An empty list counts as all granted; the first missing one ends the check.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
