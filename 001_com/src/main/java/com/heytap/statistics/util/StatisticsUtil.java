/*
 * Provides process, thread, service and activity checks, plus small string helpers. isMainProcess
 * compares the name from getCurrentProcessName with the package name, which is the default process
 * name. isUploadServiceRunning scans the running services for the UploadService class. packOpenId
 * and disPackOpenId convert between three values and one comma-joined string.
 */
package com.heytap.statistics.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

public class StatisticsUtil {
    private static final String TAG = "StatisticsUtil";

    public static boolean isUploadServiceRunning(Context context) {
        return isServiceRunning(context, "com.heytap.statistics.upload.UploadService");
    }

    /**
     * getCurrentProcessName falls back to the package name when no process matches this pid, so
     * that case also counts as the main process.
     */
    public static boolean isMainProcess(Context context) {
        String currentProcessName = getCurrentProcessName(context);
        return TextUtils.equals(currentProcessName, context.getPackageName());
    }

    public static boolean isServiceRunning(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        } else {
            // "activity" is the value of Context.ACTIVITY_SERVICE, the same service that
            // getCurrentProcessName fetches.
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager != null) {
                // Integer.MAX_VALUE asks for every running service.
                List serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
                if (serviceList == null) {
                    return false;
                }
                // Matching uses the class name alone, not the package of the owning app.
                for (int i = 0; i < serviceList.size(); ++i) {
                    if (TextUtils.equals(className, ((ActivityManager.RunningServiceInfo) serviceList.get(i)).service.getClassName())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static boolean checkActivityIsAlive(Activity activity) {
        return null != activity && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Returns the name of the running process whose pid equals this process's pid. If the activity
     * manager, its process list or a match is missing, it returns the package name instead; it
     * returns null only for a null context.
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "The context is null");
            return null;
        }
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
            if (!CollectionUtils.isEmpty(appProcessList)) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                    if (appProcess.pid == pid) {
                        processName = appProcess.processName;
                        break;
                    }
                }
            }
        }
        if (processName == null) {
            return context.getPackageName();
        }
        return processName;
    }

    /**
     * Compares threads rather than loopers, so it is true only on the main thread itself.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean isAboveAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Treats null and "" alike; combined with emptyIfNull, both map to "".
     */
    public static String nullIfEmpty(String info) {
        return TextUtils.isEmpty(info) ? null : info;
    }

    public static String emptyIfNull(String info) {
        return null == info ? "" : info;
    }

    /**
     * Joins the three parts into one comma-separated string.
     */
    public static String packOpenId(String viewPathId, String clickIndex, String viewPageIndex) {
        // A null part is written as the text "null".
        return String.format("%s,%s,%s", viewPathId, clickIndex, viewPageIndex);
    }

    /**
     * Reverses packOpenId only for parts without commas: "v,1,2" gives {"v","1","2"}. split drops
     * trailing empty strings, so packOpenId("v","","") gives "v,,", which splits to just {"v"}. A
     * part containing a comma yields more than three elements.
     */
    public static String[] disPackOpenId(String openId) {
        if (TextUtils.isEmpty(openId)) {
            return null;
        }
        return openId.split(",");
    }


    // 进行包名校验
    static {
        checkPkg();
    }

    /**
     * Same check as in the other utilities: the class name is the literal with its spaces removed,
     * and a failed lookup exits the process with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u t i l . S t a t i s t i c s U t i l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
