package net.ixlalor.launcher.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

/**
 * The launcher's access to the platform's LauncherApps service.
 */
public class LauncherAppsCompat {

    private static LauncherAppsCompat sInstance;

    private final LauncherApps mLauncherApps;

    public static synchronized LauncherAppsCompat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LauncherAppsCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    private LauncherAppsCompat(Context context) {
        mLauncherApps = context.getSystemService(LauncherApps.class);
    }

    /** Opens the system's app info page of the component's app. */
    public void showAppDetailsForProfile(ComponentName component, UserHandle user,
            Rect sourceBounds, Bundle opts) {
        mLauncherApps.startAppDetailsActivity(component, user, sourceBounds, opts);
    }
}
