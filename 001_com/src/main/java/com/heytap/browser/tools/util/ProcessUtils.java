/*
 * Uses the ActivityManager's list of running processes to tell whether this is the app's main
 * process, whether a named process is alive, which processes share a name prefix, and to kill
 * them. killSelf passes the package name to killProcesses, which collects matches through
 * getProcessInfos and kills each one not excluded, the calling process last. isMainProcess first
 * rules out isolated processes through isIsolated. Failures in the system calls are swallowed and
 * reported as false, null or an empty list, and each class runs its own checkPkg when initialized.
 */
package com.heytap.browser.tools.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils {
    static {
        checkPkg();
    }

    /**
     * Only the first running entry whose name equals the package name is checked, and the result
     * is whether its pid is this process's pid; an isolated process, a missing service, no
     * matching entry or any error gives false.
     */
    public static boolean isMainProcess(Context context) {
        if (isIsolated(context)) {
            return false;
        }
        String packageName = context.getPackageName();
        String processName = null;
        try {
            int pid = Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (mActivityManager == null) {
                return false;
            }
            List<RunningAppProcessInfo> run = mActivityManager.getRunningAppProcesses();
            if (run != null) {
                for (RunningAppProcessInfo info : run) {
                    processName = info.processName;
                    if (packageName.equals(processName)) {
                        return pid == info.pid;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean isProcessRunning(Context context, String processName) {
        // Matching is by exact process name, unlike getProcessInfos, which matches by prefix.
        if (TextUtils.isEmpty(processName)) {
            return false;
        }

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // get running apps
            List<RunningAppProcessInfo> run = am.getRunningAppProcesses();
            if (run != null) {
                for (RunningAppProcessInfo runningApp : run) {
                    if (processName.equals(runningApp.processName)) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Matches by prefix, so "app" selects "app", "app:push" and also "apple"; an empty name gives
     * null, while an error part way through returns the matches found so far.
     */
    public static List<ProcessInfo> getProcessInfos(Context context, String processName) {
        if (TextUtils.isEmpty(processName)) {
            return null;
        }
        List<ProcessInfo> pids = new ArrayList<>();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // get running apps
            List<RunningAppProcessInfo> run = am.getRunningAppProcesses();
            if (run != null) {
                for (RunningAppProcessInfo runningApp : run) {
                    if (runningApp.processName != null
                            && runningApp.processName.startsWith(processName)) {
                        pids.add(new ProcessInfo(runningApp.processName, runningApp.pid));
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return pids;
    }

    /**
     * Returns the name of the entry whose pid equals this process's pid, or null when none matches
     * or the list is null and the lookup throws.
     */
    public static String getProcessName(Context context) {
        String processName = null;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List processes = am.getRunningAppProcesses();
            Iterator iterator = processes.iterator();
            int myPid = Process.myPid();
            while (iterator.hasNext()) {
                RunningAppProcessInfo info = (RunningAppProcessInfo) (iterator.next());
                if (info.pid == myPid) {
                    processName = info.processName;
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
        return processName;
    }

    /**
     * Name and pid pair produced by getProcessInfos and read by killProcesses.
     */
    public static class ProcessInfo {
        static {
            checkPkg();
        }

        final String processName;
        final int pid;

        public ProcessInfo(String processName, int pid) {
            this.processName = processName;
            this.pid = pid;
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . P r o c e s s U t i l s $ P r o c e s s I n f o"
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static void killProcesses(Context context, String processName, String... excludeProcesses) {
        List<ProcessInfo> pids = getProcessInfos(context, processName);
        if (pids == null || pids.isEmpty()) {
            return;
        }
        // The exclude list is joined as ",a,b," so the comma-wrapped check below matches whole
        // names only: excluding "app:push" does not spare "app:pu".
        String exclude = "";
        if (excludeProcesses != null && excludeProcesses.length > 0) {
            StringBuilder sb = new StringBuilder(",");
            for (String ex : excludeProcesses) {
                sb.append(ex).append(",");
            }
            sb.trimToSize();
            exclude = sb.toString();
        }
        // The calling process is only marked here and killed after the loop, so every other match
        // is killed before this process ends.
        boolean semiSuicide = false;
        int myPid = Process.myPid();
        for (ProcessInfo info : pids) {
            // Whole names are matched against the joined comma-separated list, each name being
            // enclosed in commas.
            if (exclude.contains("," + info.processName + ",")) {
                continue;
            }
            if (info.pid != myPid) {
                Process.killProcess(info.pid);
            } else {
                semiSuicide = true;
            }
        }
        if (semiSuicide) {
            Process.killProcess(myPid);
        }
    }

    /**
     * Because the prefix is the package name, every process of the app is targeted, the caller
     * included unless its name is excluded.
     */
    public static void killSelf(Context context, String... excludeProcessNames) {
        killProcesses(context, context.getPackageName(), excludeProcessNames);
    }

    public static boolean isIsolated(Context context) {
        try {
            Method m = Process.class.getMethod("isIsolated");
            // Process.isIsolated is static, hence invoke(null); its result is turned into a
            // boolean through its string form.
            return Boolean.valueOf(m.invoke(null).toString());
        } catch (Throwable ignored) {
            // 反射失败时，通过能否在缓存目录创建临时文件来判断是否为隔离进程
            try {
                // The temporary file is deleted right away; failing to create it, including with a
                // null context, counts as isolated.
                File.createTempFile("test_isolated", ".tmp", context.getCacheDir()).delete();
                return false;
            } catch (Throwable ignoredToo) {
                return true;
            }
        }
    }

    /**
     * Loads the class whose name is the literal with spaces removed; any Exception ends the
     * process through System.exit(0).
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . P r o c e s s U t i l s".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
