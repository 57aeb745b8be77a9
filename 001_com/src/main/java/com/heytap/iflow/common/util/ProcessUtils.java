/*
 * Queries and kills app processes by name, using the running-process list from ActivityManager.
 * isCurrentProcess and isProcessRunning match names exactly. getProcessInfos collects every
 * process whose name starts with a prefix, and killProcesses and killSelf use that list to kill
 * matching pids, skipping names on an ignore list and killing the caller's own process last.
 * Lookup failures are swallowed and reported as false, null or an empty list.
 */
package com.heytap.iflow.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessUtils {

    /**
     * Returns true only when the first listed process with this exact name has the caller's pid; a
     * match with another pid returns false without looking further. An empty name or an isolated
     * process returns false before the list is queried.
     */
    public static boolean isCurrentProcess(Context context, String process) {
        if (TextUtils.isEmpty(process)) {
            return false;
        }
        if (isIsolated(context)) {
            return false;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager actvityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (actvityMgr == null) {
                return false;
            }
            List<RunningAppProcessInfo> processesInfoList = actvityMgr.getRunningAppProcesses();
            if (processesInfoList != null) {
				for (RunningAppProcessInfo info : processesInfoList) {
					if (process.equals(info.processName)) {
						return (pid == info.pid);
					}
				}
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * The manager is not checked for null; a null service throws inside the try, and the method
     * then returns false.
     */
    public static boolean isProcessRunning(Context context, String process) {
        if (TextUtils.isEmpty(process)) {
            return false;
        }
        try {
            ActivityManager actvityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> processesInfoList = actvityMgr.getRunningAppProcesses();
            if (processesInfoList != null) {
				for (RunningAppProcessInfo info : processesInfoList) {
					if (process.equals(info.processName)) {
						return true;
					}
				}
            }
        } catch (Throwable e) {
        }
        return false;
    }
    
    /**
     * Returns null for an empty prefix but an empty list when the lookup throws. Matching is by
     * prefix, so "com.app" matches both "com.app:push" and "com.app2".
     */
    public static List<ProcessInfo> getProcessInfos(Context context, String process) {
        if (TextUtils.isEmpty(process)) {
            return null;
        }
        List<ProcessInfo> result = new ArrayList<>();
        try {
            ActivityManager actvityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> processesInfoList = actvityMgr.getRunningAppProcesses();
            if (processesInfoList != null) {
                for (RunningAppProcessInfo info : processesInfoList) {
                    if ((info.processName != null) && info.processName.startsWith(process)) {
                        result.add(new ProcessInfo(info.processName, info.pid));
                    }
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    @Deprecated
    public static String getProcessName(Context context) {
        try{
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            if (list==null) {
                return null;
            }
            int pid = android.os.Process.myPid();
            for(RunningAppProcessInfo process:list) {
                if(process.pid == pid){
                    return process.processName;
                }
            }
        } catch (Throwable t) {
            // ignore
        }
        return null ;
    }

    /**
     * Names in ignoreProcesses must match exactly to be spared. The caller's own pid is only
     * marked inside the loop and killed after it, so every other matching process is killed before
     * this one stops. The method does nothing when no process matches the prefix.
     */
    public static void killProcesses(Context context, String process, String...ignoreProcesses) {
        List<ProcessInfo> processInfos = getProcessInfos(context, process);
        if ((processInfos == null) || processInfos.isEmpty()) {
            return;
        }
        List<String> whiteList = null;
        if (ignoreProcesses != null) {
            if (ignoreProcesses.length > 0) {
                whiteList = Arrays.asList(ignoreProcesses);
            }
        }
        boolean shouldKillSelf = false;
        int selfId = android.os.Process.myPid();
        for (ProcessInfo info : processInfos) {
            // 如果是白名单，则忽略
            if ((whiteList != null) && whiteList.contains(info.processName)) {
                continue;
            }

            if (info.pid != selfId) {
                android.os.Process.killProcess(info.pid);
            } else {
                shouldKillSelf = true;
            }
        }
        if (shouldKillSelf) {
            android.os.Process.killProcess(selfId);
        }
    }

    /**
     * The package name serves as the prefix, so every process whose name starts with it is killed,
     * including the caller's own unless it is listed in ignoreProcesses.
     */
    public static void killSelf(Context context, String...ignoreProcesses) {
        killProcesses(context, context.getPackageName(), ignoreProcesses);
    }

    /**
     * Pairs a process name with its pid. killProcesses reads the package-private fields directly.
     */
    public static class ProcessInfo {
        final String processName;
        final int pid;

        public ProcessInfo(String processName, int pid) {
            this.processName = processName;
            this.pid = pid;
        }

        /**
         * Loads this nested class by its name with the spaces removed and exits the process with
         * status 0 if the lookup throws.
         */
        @CheckPackageClassName
        public static void checkPkg() {
            String clsPath = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . P r o c e s s U t i l s $ P r o c e s s I n f o"
                    .replace(" ", "");
            try {
                Class.forName(clsPath);
            } catch (Exception ex) {
                System.exit(0);
            }
        }

        static {
            checkPkg();
        }
    }

    /**
     * First calls Process.isIsolated through reflection and parses the result's string form as a
     * boolean. If that lookup or call throws, it creates and deletes a temporary file in the cache
     * directory instead, and reports isolated only when that step throws.
     */
    public static boolean isIsolated(Context context) {
        try {
            Method method = android.os.Process.class.getMethod("isIsolated");
            return Boolean.valueOf(method.invoke(null).toString());
        } catch (Throwable ignore) {
            try {
                // 尝试创建临时文件
                File file = File.createTempFile("test_isolated", ".tmp", context.getCacheDir());
                file.delete();
                return false;
            } catch (Throwable e) {
                return true;
            }
        }
    }

    /**
     * Loads this class by its name with the spaces removed and exits the process with status 0 if
     * the lookup throws.
     */
    @CheckPackageClassName
    public static void checkPkg() {
        String clsPath = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . P r o c e s s U t i l s"
                .replace(" ", "");
        try {
            Class.forName(clsPath);
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }
}
