/*
 * One-shot broadcast receiver that, on receipt, rechecks the packages recorded for each user and
 * reports to LauncherModel those that are still not enabled. A package that is not enabled and
 * still sits on the SD card is reported as unavailable; one that is not there is reported as
 * removed. Enabled packages are left alone. After handling every user it unregisters itself from
 * the app context, so it must have been registered on that same context.
 */
package net.ixlalor.launcher.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.compat.LauncherAppsCompat;
import net.ixlalor.launcher.util.MultiHashMap;
import net.ixlalor.launcher.util.PackageManagerHelper;

public class SdCardAvailableReceiver extends BroadcastReceiver {

    private final Context mContext;
    private final LauncherModel mModel;
    private final MultiHashMap<UserHandle, String> mPackages;

    public SdCardAvailableReceiver(LauncherAppState app,
            MultiHashMap<UserHandle, String> packages) {
        mModel = app.getModel();
        mContext = app.getContext();
        mPackages = packages;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
        final PackageManagerHelper pmHelper = new PackageManagerHelper(context);

        for (Map.Entry<UserHandle, ArrayList<String>> entry : mPackages.entrySet()) {
            final UserHandle user = entry.getKey();
            ArrayList<String> removedPackages = new ArrayList<String>();
            ArrayList<String> unavailablePackages = new ArrayList<String>();

            // Copying into a HashSet drops duplicate package names, so each package is checked and
            // reported once per user.
            Set<String> packageNames = new HashSet<String>(entry.getValue());
            for (String pkgName : packageNames) {
                if (!launcherApps.isPackageEnabledForProfile(pkgName, user)) {
                    // Example: a package that is not enabled but is found on the SD card goes to
                    // the unavailable list; one not found there is treated as uninstalled and goes
                    // to the removed list.
                    if (pmHelper.isAppOnSdcard(pkgName, user)) {
                        unavailablePackages.add(pkgName);
                    } else {
                        removedPackages.add(pkgName);
                    }
                }
            }
            // Removed packages are reported before unavailable ones for the same user, and an
            // empty list triggers no call.
            if (!removedPackages.isEmpty()) {
                mModel.onPackagesRemoved(user,
                        removedPackages.toArray(new String[removedPackages.size()]));
            }
            if (!unavailablePackages.isEmpty()) {
                mModel.onPackagesUnavailable(
                        unavailablePackages.toArray(new String[unavailablePackages.size()]),
                        user,
                        false);
            }
        }
        mContext.unregisterReceiver(this);
    }
}
