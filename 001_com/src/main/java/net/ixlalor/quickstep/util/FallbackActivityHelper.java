/*
 * Checks whether a running task's top activity belongs to another app and is a home-screen
 * activity, by comparing its class name with every activity that answers the HOME intent.
 */
package net.ixlalor.quickstep.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

public class FallbackActivityHelper {
    private static final String MS_LAUNCHER_RESOLVEINFO_NAME = "com.microsoft.launcher.Launcher";
    private static final String MS_LAUNCHER_RUNNINGTASKINFO_NAME = "com.microsoft.launcher.LauncherActivity";
    private static final String TAG = "FallbackActivityHelper";

    public static boolean isOnFallbackHome(Context context, ActivityManager.RunningTaskInfo runningTaskInfo) {
        boolean ret = false;
        // A null task yields false, and a top activity from this app's own package never counts as
        // a fallback home.
        if (runningTaskInfo != null && !TextUtils.equals(runningTaskInfo.topActivity.getPackageName(), context.getPackageName())) {
            // With no flags, this lists all installed activities that handle MAIN with the HOME
            // category.
            for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_HOME), 0)) {
                // The Microsoft launcher resolves as one activity but runs its task under another
                if (MS_LAUNCHER_RESOLVEINFO_NAME.equals(resolveInfo.activityInfo.name) && TextUtils.equals(runningTaskInfo.topActivity.getClassName(), MS_LAUNCHER_RUNNINGTASKINFO_NAME)) {
                    return true;
                }
                // Only class names are compared, not packages; the break keeps the first true,
                // since each pass overwrites ret.
                ret = TextUtils.equals(runningTaskInfo.topActivity.getClassName(), resolveInfo.activityInfo.name);
                if (ret) {
                    break;
                }
            }
        }
        return ret;
    }
}
