// Stand-in for the OS vendor's framework class android.util.OpFeatures (not in android-all). Vendor
// features are numbered; a query answers from the features the host declares, where feature number
// n is the system feature "oplus.feature.n" (PackageManager.hasSystemFeature).
package android.util;

import android.app.ActivityThread;
import android.content.pm.PackageManager;
import android.os.Build;

public class OpFeatures {
    private static final String FEATURE_PREFIX = "oplus.feature.";

    public static boolean isSupport(int[] features) {
        PackageManager pm = ActivityThread.currentApplication().getPackageManager();
        for (int feature : features) {
            if (!pm.hasSystemFeature(FEATURE_PREFIX + feature)) {
                return false;
            }
        }
        return true;
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }
}
