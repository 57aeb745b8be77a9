package net.ixlalor.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads system resources by name and tells where the app's resources come from.
 */
public class ResourceUtils {

    private static final int DEFAULT_NAVBAR_VALUE_DP = 48;

    /**
     * The system's dimension {@code resName} (a navigation bar size) in pixels, or 48dp when the
     * system has no such dimension.
     */
    public static int getNavbarSize(String resName, Resources res) {
        // getIdentifier gives 0 when the system has no dimension by that name.
        int resId = res.getIdentifier(resName, "dimen", "android");
        if (resId != 0) {
            return res.getDimensionPixelSize(resId);
        }
        // For example, 48dp at density 2.75 is 132 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_NAVBAR_VALUE_DP, res.getDisplayMetrics());
    }

    /**
     * The package files the app's resources are loaded from: its base APK and its splits.
     */
    public static String[] getResourceDirectories(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        List<String> dirs = new ArrayList<>();
        if (info.sourceDir != null) {
            dirs.add(info.sourceDir);
        }
        // Null when the app is installed without splits, which leaves only the base APK.
        if (info.splitSourceDirs != null) {
            Collections.addAll(dirs, info.splitSourceDirs);
        }
        return dirs.toArray(new String[0]);
    }
}
