/*
 * Checks, requests and reports Android runtime permissions for an activity. Requests go through
 * ActivityCompat with request code 100, and processPermissionsResult is the counterpart to call
 * from the activity's result callback. It records which permissions need a rationale in
 * PreferenceUtil and logs an analytics event with the grant results. For code 100 only, it also
 * builds a dialog whose text names the denied permissions in one sentence. checkFilePermission
 * uses code 101, so its results get logging and preference updates but never that dialog.
 */
package com.ixlalor.searchplus.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.analytics.QMDMLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    private static final String LOG_TAG = PermissionUtil.class.getSimpleName();
    /**
     * This is the request code used by launchPermissions and requestPermissions, and the only code
     * for which processPermissionsResult builds a dialog.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;

    public static final String FILE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static final String[] GENERAL_PERMISSIONS = {
            FILE_PERMISSION,
            Manifest.permission.READ_CONTACTS
    };

    public static final String[] APP_PERMISSIONS = {
            FILE_PERMISSION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Asks for write access only when read access is already granted and write is not; if both are
     * missing, or both granted, nothing is requested.
     */
    public static void checkFilePermission(Activity activity, Context context) {
        if (isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    /**
     * Returns the permissions not yet granted, in input order; an empty list means all are held.
     */
    public static ArrayList<String> checkPermissions(Context context, String[] permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }

    /**
     * Pairs each permission with the grant result at the same index, so grantResults must be at
     * least as long as permissions.
     */
    private static List<String> checkPermissions(String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        return deniedPermissions;
    }

    /**
     * An empty list sends no request; otherwise the list is copied in order into an array for
     * ActivityCompat.
     */
    public static void launchPermissions(Activity activity, ArrayList<String> permissions) {
        if (permissions.size() > 0) {
            String[] array = new String[permissions.size()];
            int index = 0;
            for (String permission : permissions) {
                array[index] = permission;
                index++;
            }
            ActivityCompat.requestPermissions(activity, array, REQUEST_PERMISSION_CODE);
        }
    }

    /**
     * Unlike the list overload, this sends the request even for an empty array.
     */
    public static void launchPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION_CODE);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION_CODE);
    }

    /**
     * Check if can launch permission request with permission text.
     * Return true if you should show UI with rationale for requesting a permission.
     *
     * @param activity    Activity to request permission
     * @param permissions New Permissions to request
     * @return Can launch permission dialog if true
     */
    public static boolean canLaunchPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if can launch permission request with permission text.
     * Return true if you should show UI with rationale for requesting a permission.
     *
     * @param activity    Activity to request permission
     * @param permissions New Permissions to request
     * @return Can launch permission dialog if true
     */
    public static boolean canLaunchPermission(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns each known permission into an analytics attribute set to "1" when granted and "0"
     * otherwise, then sends one event holding them all.
     */
    private static void logPermissionEvents(Context context,
                                            String[] permissions,
                                            int[] grantResults) {
        Map<String, String> attributes = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            String what = "";
            int id;
            // Two steps map a permission to an id and then the id to an attribute key; READ_SMS
            // has a key although neither permission array lists it.
            switch (permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    id = 3;
                    break;
                case Manifest.permission.READ_SMS:
                    id = 1;
                    break;
                case Manifest.permission.READ_CONTACTS:
                    id = 2;
                    break;
                case FILE_PERMISSION:
                    id = 0;
                    break;
                default:
                    id = -1;
                    break;
            }

            switch (id) {
                case 0:
                    what = "user_permission_storage";
                    break;
                case 1:
                    what = "user_permission_messages";
                    break;
                case 2:
                    what = "user_permission_contacts";
                    break;
                case 3:
                    what = "user_permission_location";
                    break;
                default:
                    break;
            }

            // Permissions without a key are skipped with a warning rather than logged.
            if (TextUtils.isEmpty(what)) {
                LogUtil.w(LOG_TAG, "unknown permission to log");
                continue;
            }

            // A permission listed twice keeps the result of its last occurrence, since the map key
            // repeats.
            attributes.put(what, grantResults[i] == PackageManager.PERMISSION_GRANTED ? "1" : "0");
        }
        if (attributes.size() > 0) {
            QMDMLogger.getInstance(context).logEvent("searchplus_permissions", attributes);
        }
    }

    public static boolean isDeclared(Context context, String permissionRequest) {
        // MANAGE_EXTERNAL_STORAGE is always reported as not declared, without looking at the
        // package.
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permissionRequest)) {
            return false;
        }

        String packageName = context.getPackageName();
        try {
            // GET_PERMISSIONS fills requestedPermissions with the manifest's requested
            // permissions; it may be null when none are declared.
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String requestedPermissions[] = info.requestedPermissions;
            if (requestedPermissions != null) {
                for (String requestedPermission : requestedPermissions) {
                    if (requestedPermission.equals(permissionRequest)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Dialog processPermissionsResult(Activity activity,
                                                  int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults,
                                                  UIUtil.IDialogCallbacks dialogCallbacks) {
        boolean save = false;
        for (String permission : permissions) {
            // Coarse location is folded into fine location, so both are checked and stored under
            // one preference key.
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
            }
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                // Stores true under the permission's name for each permission that now needs a
                // rationale; nothing is written for the others.
                PreferenceUtil.getInstance(activity).put(permission, true);
                save = true;
            }
        }
        if (save) {
            // The preference store is saved once after the loop, and only when something was put.
            PreferenceUtil.getInstance(activity).save();
        }

        // Analytics use the original permission names, not the location-folded ones.
        logPermissionEvents(activity.getApplicationContext(), permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_CODE) {
            List<String> deniedPermissions = checkPermissions(permissions, grantResults);
            if (!deniedPermissions.isEmpty()) {
                if (deniedPermissions.size() > 1) {
                    // The comparator returns 1 whenever either argument is the storage permission,
                    // and otherwise orders names in reverse string order.
                    deniedPermissions.sort((p1, p2) -> {
                        if (FILE_PERMISSION.equals(p1) || FILE_PERMISSION.equals(p2)) {
                            return 1;
                        }
                        return p2.compareTo(p1);
                    });
                }

                String title = "";
                String description = "";
                int size = deniedPermissions.size();
                // Builds two parallel phrases, one of descriptions and one of permission names.
                // The first item starts each phrase, middle items are added after ", ", and the
                // last item is added after the word from R.string.opsp_and. So three items A, B
                // and C give "A, B" followed by that word and C.
                for (int i = 0; i < size; i++) {
                    String[] permissionPair = getDescriptionAndType(activity, deniedPermissions.get(i), size);
                    String pattern;
                    if (i == size - 1) {
                        // Trimming removes trailing whitespace, such as the space in the storage
                        // name's ", " suffix, before the final join.
                        title = title.trim();
                        description = description.trim();
                        pattern = "%s " + activity.getString(R.string.opsp_and) + " %s";
                    } else {
                        pattern = "%s, %s";
                    }
                    // An empty description marks the first item, which replaces the empty strings
                    // instead of being joined to them.
                    if (TextUtils.isEmpty(description)) {
                        title = permissionPair[1];
                        description = permissionPair[0];
                    } else {
                        title = String.format(pattern, title, permissionPair[1]);
                        description = String.format(pattern, description, permissionPair[0]);
                    }
                }

                // The description phrase and the name phrase fill the two placeholders of the
                // explanatory string, and the prepared dialog is returned for the caller to show.
                String content = activity.getString(R.string.permission_explanatory_desc, description, title);
                return UIUtil.preparePermissionDialog(activity, content, dialogCallbacks);
            }
        }

        // null means either a different request code or no denied permission.
        return null;
    }

    /**
     * Returns a two-item array with the explanatory text at index 0 and the display name at index
     * 1. size is the number of denied permissions and selects the plural forms. Permissions of
     * other kinds leave both items null.
     */
    private static String[] getDescriptionAndType(Activity activity, String permission, int size) {
        String[] result = new String[2];
        if (Manifest.permission.READ_CONTACTS.equals(permission)) {
            result[0] = activity.getResources().getQuantityString(R.plurals.multi_contacts_explanatory, size);
            result[1] = activity.getString(R.string.opsp_contacts);
        } else if (FILE_PERMISSION.equals(permission)) {
            // Storage uses one description for up to two denied permissions and another for more,
            // and its name gets a ", " suffix only when exactly two are denied.
            result[0] = size <= 2 ? activity.getString(R.string.storage_explanatory_desc)
                    : activity.getString(R.string.storage_explanatory_desc_other);
            result[1] = size == 2 ? activity.getString(R.string.opuni_s_storage) + ", "
                    : activity.getString(R.string.opuni_s_storage);
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            result[0] = activity.getResources().getQuantityString(R.plurals.multi_location_explanatory, size);
            result[1] = activity.getString(R.string.opuni_s_location);
        }
        return result;
    }
}
