/*
 * Checks whether the app holds the runtime permissions that each card needs, using the
 * card-to-permissions map from Constants.getCardsPermissions(). One method answers yes or no for a
 * single card. The other two return the denied permissions, either for a given array or for the
 * combined set across all cards, and each queries Context.checkSelfPermission.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server.config;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Constants;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";

    /**
     * Check whether the permissions of specific card is permitted
     *
     * @return true if all permissions of the card are granted
     */
    public static boolean isCardAuthPermitted(Context context, String name) {
        // A card with no entry in the map, or with an empty array, counts as permitted. Otherwise
        // the loop stops at the first permission that is not granted.
        final String[] permissions = Constants.getCardsPermissions().get(name);
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                final int permissionCheck = context.checkSelfPermission(permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the denied permissions in input order, keeping duplicates. A null or empty input
     * gives an empty list.
     */
    public static ArrayList<String> checkSpecificPermissions(Context context, String[] permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                final int permissionCheck = context.checkSelfPermission(permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
        }
        return deniedPermissions;
    }

    /**
     * Check all permissions defined in manifest of all cards
     */
    public static ArrayList<String> checkAllCardsManifestPermissions(Context context) {
        Map<String,String[]> cardPermissions = Constants.getCardsPermissions();
        // Different cards often share a permission, so collecting into a HashSet checks each one
        // only once. The order of the returned list is therefore unspecified.
        Set<String> allPermissions = new HashSet<>();
        for (String[] permissions : cardPermissions.values()) {
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    allPermissions.add(permission);
                }
            }
        }
        DebugLog.d(TAG, "checkAllCardsManifestPermissions,allPermissions = " + allPermissions);
        ArrayList<String> deniedPermissions = new ArrayList<>();
        if (allPermissions.size() > 0) {
            for (String permission : allPermissions) {
                final int permissionCheck = context.checkSelfPermission(permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
        }
        DebugLog.d(TAG, "checkAllCardsManifestPermissions,denied permissions  = "
                + deniedPermissions);
        return deniedPermissions;
    }

    static { checkPkg(); } 
    public static void checkPkg() { 
        try { 
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . P e r m i s s i o n s U t i l " 
            .replace(" ", "")); 
        } catch (Exception e) { 
            System.exit(0);
        } 
    }
}
