package net.ixlalor.launcher.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

import java.util.List;

/**
 * The launcher's access to the platform's LauncherApps service.
 */
public class LauncherAppsCompat {

    private static LauncherAppsCompat sInstance;

    private final LauncherApps mLauncherApps;

    /**
     * Synchronized, so concurrent first calls create one instance. The application context keeps
     * no activity alive.
     */
    public static synchronized LauncherAppsCompat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LauncherAppsCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    private LauncherAppsCompat(Context context) {
        mLauncherApps = context.getSystemService(LauncherApps.class);
    }

    /** The launcher activities of the package for the user; empty when it has none. */
    public List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        return mLauncherApps.getActivityList(packageName, user);
    }

    /** Whether the package is installed and enabled for the user. */
    public boolean isPackageEnabledForProfile(String packageName, UserHandle user) {
        return mLauncherApps.isPackageEnabled(packageName, user);
    }

    /** The launcher activity the intent resolves to for the user, or null. */
    public LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
        return mLauncherApps.resolveActivity(intent, user);
    }

    /** The app's info for the user, or null when it is not installed for them. */
    public ApplicationInfo getApplicationInfo(String packageName, int flags, UserHandle user) {
        try {
            return mLauncherApps.getApplicationInfo(packageName, flags, user);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Opens the system's app info page of the component's app. */
    public void showAppDetailsForProfile(ComponentName component, UserHandle user,
            Rect sourceBounds, Bundle opts) {
        // The bounds and options are handed to the platform as given.
        mLauncherApps.startAppDetailsActivity(component, user, sourceBounds, opts);
    }
}
