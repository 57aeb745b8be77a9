/*
 * Wraps activity and task service calls used by the recents screen: it reads recent tasks, builds
 * task keys, removes tasks, and bulk-kills running app processes while sparing protected packages.
 * A bulk kill takes a snapshot of the running processes on the calling thread. The rest runs in
 * one background runnable, which refreshes the static package caches through
 * preloadKillProcessLists. It then filters each package by user, lock state, ignore list and
 * canThisProcessBeKilled, and force-stops the ones left through a reflective call. Those static
 * caches are shared by every caller and are rewritten by both the kill pass and dump.
 */
package com.ixlalor.systemui.shared.system;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.AppGlobals;
import android.app.WallpaperManager;
import android.app.WindowConfiguration;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.BackgroundExecutor;
import com.android.systemui.shared.system.TaskStackChangeListeners;
import com.ixlalor.systemui.shared.recents.OpLockStateController;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpActivityManagerWrapper {
    private static final String TAG = "OpActivityManagerWrapper";

    public static final String CLOSE_SYSTEM_WINDOWS_REASON_RECENTS = "recentapps";
    /**
     * Created eagerly when the class is initialized, so the initial application must already be
     * available by the first use of this class.
     */
    private static final OpActivityManagerWrapper sInstance = new OpActivityManagerWrapper();
    /**
     * These four static caches are filled by preloadKillProcessLists, and the first three also
     * lazily by canThisProcessBeKilled; a null value protects no package.
     */
    private static String sCurrentInputMethodPackageName = null;
    private static String sCurrentLauncherPackageName = null;
    private static String sCurrentWallpaperPackageName = null;
    private static String sCurrentDockedPackageName = null;
    ActivityManager mAm;
    AppWidgetManager mAppWidgetManager;
    private final BackgroundExecutor mBackgroundExecutor;
    InputMethodManager mImm;
    private final PackageManager mPackageManager;
    /**
     * Holds the widget packages read by reflection; it stays null if the platform method is
     * absent, and then no package is spared for hosting a widget.
     */
    private List<String> mWidgetPkgList;
    WallpaperManager mWallpaperManager;
    private final TaskStackChangeListeners mTaskStackChangeListeners;
    /**
     * This bit is ORed with SOURCE_KEYBOARD into the source of the injected key events.
     */
    private static final int SOURCE_OEM = 268435456;

    private OpActivityManagerWrapper() {
        Context context = AppGlobals.getInitialApplication();
        mPackageManager = context.getPackageManager();
        mBackgroundExecutor = BackgroundExecutor.get();
        mTaskStackChangeListeners = new TaskStackChangeListeners(Looper.getMainLooper());
        mImm = (InputMethodManager) context.getSystemService("input_method");
        mAppWidgetManager = context.getSystemService(AppWidgetManager.class);
        mWallpaperManager = WallpaperManager.getInstance(context);
        mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static OpActivityManagerWrapper getInstance() {
        return sInstance;
    }

    /**
     * Delegates with RECENT_IGNORE_UNAVAILABLE as the flags.
     */
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(int numTasks, int userId) {
        return getRecentTasks(numTasks, userId, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
    }

    /**
     * Returns a new empty list instead of null when the service call throws, so callers can
     * iterate the result without a check.
     */
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(int numTasks, int userId, int flags) {
        try {
            return ActivityTaskManager.getService()
                    .getRecentTasks(numTasks, flags, userId).getList();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get recent tasks", e);
        }
        return new ArrayList<>();
    }

    /**
     * origActivity wins over realActivity when it is set; if the reflective read below fails, the
     * key is built with isTopAppLocked false.
     */
    public Task.TaskKey getTaskKey(ActivityManager.RecentTaskInfo td) {
        ComponentName baseComponent = (td.origActivity != null) ? td.origActivity
                : td.realActivity;

        int windowingMode = td.configuration.windowConfiguration.getWindowingMode();

        // The isTopAppLocked field only exists on some platform builds, so it is read by reflection.
        boolean isTopAppLocked = false;
        try {
            isTopAppLocked = (boolean) ActivityManager.RecentTaskInfo.class.getField("isTopAppLocked").get(td);
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            Log.w(TAG, "Failed to get the field RecentTaskInfo.isTopAppLocked. ");
        }
        return new Task.TaskKey(td.persistentId, windowingMode, td.baseIntent,
                baseComponent, td.userId, td.lastActiveTime, isTopAppLocked);
    }

    /**
     * True only when the setting reads exactly 1; when the setting is missing it defaults to 0, so
     * the method returns false.
     */
    public boolean isDeepCleanEnable() {
        return (Settings.System.getInt(
                AppGlobals.getInitialApplication().getContentResolver(), "oem_clear_way", 0) == 1);
    }

    // Removes the task and, unless all processes are being killed, force-stops its package.
    public void removeTask(final int taskId, final String pkgName, final int userId, final boolean killAll) {
        // Runs on the background executor, so the caller never blocks; a failed removal is only
        // logged and the force stop still follows.
        mBackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Task is removed: id "+taskId+" pkgName "+pkgName+", user:"+userId+", killAll:"+killAll);
                try {
                    ActivityManager.getService().removeTask(taskId);
                } catch (RemoteException e) {
                    Log.w(TAG, "Failed to remove task=" + taskId, e);
                }
                if (!killAll) forceStopPackage(pkgName, userId);
            }
        });
    }

    public void killAllRunningProcess() {
        killAllRunningProcess(new String[0]);
    }

    /**
     * The process list is captured now, at call time, so processes started after this call are not
     * considered by the background pass.
     */
    public void killAllRunningProcess(final String[] ignore) {
        final OpLockStateController lockState = OpLockStateController.getInstance(AppGlobals.getInitialApplication());
        final List<ActivityManager.RunningAppProcessInfo> processes = mAm.getRunningAppProcesses();
        Log.d(TAG, "killAllRunningProcess# performed");

        mBackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Refreshes the cached IME, launcher, wallpaper, docked and widget lists before
                // the loop, which consults them through canThisProcessBeKilled.
                preloadKillProcessLists();
                // Processes of the current user are always eligible, and user 999 processes only
                // when the current user is 0. For example, with current user 0 a process in user
                // 999 qualifies, but with current user 10 it is skipped.
                int currentUserId = ActivityManagerWrapper.getInstance().getCurrentUserId();
                boolean shouldKillApps = currentUserId == 0;
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    int userId = UserHandle.getUserId(info.uid);
                    for (String pkg : info.pkgList) {
                        if (currentUserId == userId || (shouldKillApps && userId == 999)) {
                            // The lock key has the form package#user, for example "com.example#0"
                            // for user 0.
                            String lockKey = new StringBuilder(pkg).append("#").append(userId).toString();
                            if (lockState.isTaskLocked(lockKey)) {
                                Log.d(TAG, "Package is locked:" + lockKey);
                            } else if (Arrays.asList(ignore).contains(pkg)) {
                                Log.d(TAG, "no need to kill top task and related process: " + pkg);
                            } else if (canThisProcessBeKilled(pkg)) {
                                forceStopPackage(pkg, userId);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Does its work only through reflection: if forceStopPackageSmart is absent or throws, the
     * failure is logged and the package keeps running.
     */
    private void forceStopPackage(String pkgName, int userId) {
        Log.d(TAG,"Task is killed:" + pkgName + ", " + userId);
        try {
            ActivityManager.class.getMethod("forceStopPackageSmart", String.class, int.class)
                    .invoke(mAm, pkgName, userId);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            Log.w(TAG, "Failed to invoke the method ActivityManager.forceStopPackageSmart(). ");
        }
    }

    /**
     * The checks run in order: whitelist, wallpaper, IME, launcher, docked, widgets, then the
     * reserve list; it returns true only if none of them match. Only the first three caches are
     * lazily filled here, so the docked and widget checks depend on an earlier
     * preloadKillProcessLists.
     */
    private boolean canThisProcessBeKilled(String pkgName) {
        if (sCurrentInputMethodPackageName == null) {
            sCurrentInputMethodPackageName = getCurrentInputMethod();
        }
        if (sCurrentLauncherPackageName == null) {
            sCurrentLauncherPackageName = getCurrentLauncher();
        }
        if (sCurrentWallpaperPackageName == null) {
            sCurrentWallpaperPackageName = getWallpaperPackageNameIfAvailable();
        }
        
        if (OpWhitelisting.isInWhiteList(pkgName)) {
            return false;
        }
        if (sCurrentWallpaperPackageName != null && sCurrentWallpaperPackageName.equals(pkgName)) {
            Log.d(TAG,"wallpaper: " + pkgName);
            return false;
        }
        if (sCurrentInputMethodPackageName != null && sCurrentInputMethodPackageName.equals(pkgName)) {
            Log.d(TAG,"IME: " + pkgName);
            return false;
        }
        if (sCurrentLauncherPackageName != null && sCurrentLauncherPackageName.equals(pkgName)) {
            Log.d(TAG,"launcher: " + pkgName);
            return false;
        }
        if (sCurrentDockedPackageName != null && sCurrentDockedPackageName.equals(pkgName)) {
            Log.d(TAG,"docked: " + pkgName);
            return false;
        }
        if (mWidgetPkgList != null && mWidgetPkgList.contains(pkgName)) {
            Log.d(TAG,"widget: " + pkgName);
            return false;
        }
        // add for this process need to be reserved
        if (OpReserveProcessList.isEnable()) {
            if (OpReserveProcessList.inReserveList(pkgName)) {
                Log.d(TAG, "in reserve process list: " + pkgName);
                return false;
            }
        }
        return true;
    }

    private void preloadKillProcessLists() {
        // ime
        sCurrentInputMethodPackageName = getCurrentInputMethod();
        // launcher
        sCurrentLauncherPackageName = getCurrentLauncher();
        // live wallpaper
        sCurrentWallpaperPackageName = getWallpaperPackageNameIfAvailable();
        // Reset before the scan so a docked app from an earlier pass is not kept; if several tasks
        // are in split screen (multi-window mode since API 31), the last one seen wins.
        sCurrentDockedPackageName = null;
        // Integer.MAX_VALUE asks for every running task, so no multi-window task is missed.
        List<ActivityManager.RunningTaskInfo> rt = mAm.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : rt) {
            try {
                int mode = task.configuration.windowConfiguration.getWindowingMode();
                if (mode  == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW) {
                    sCurrentDockedPackageName = task.baseActivity.getPackageName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called on every refresh, so each kill pass sees the current widget packages.
        initWidgetPkgList();
    }

    /**
     * Matches the DEFAULT_INPUT_METHOD secure setting against the listed input method ids. It
     * returns null when there is no input method manager, the list is empty or no id matches.
     */
    private String getCurrentInputMethod() {
        if (mImm != null) {
            List<InputMethodInfo> imis = mImm.getInputMethodList();
            if (imis.size() > 0) {
                String curImei = Settings.Secure.getString(
                        AppGlobals.getInitialApplication().getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD);
                for (InputMethodInfo imi : imis) {
                    if (imi.getId().equals(curImei)) {
                        return imi.getPackageName();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves the home intent with MATCH_DEFAULT_ONLY and returns the package of the resolved
     * activity.
     */
    private String getCurrentLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.activityInfo.packageName;
    }

    /**
     * getWallpaperInfo is null for a static image wallpaper, so only a live wallpaper yields a
     * package; any exception is logged and null is returned.
     */
    private String getWallpaperPackageNameIfAvailable() {
        String packageName = null;
        try {
            if (mWallpaperManager.getWallpaperInfo() != null) {
                packageName = mWallpaperManager.getWallpaperInfo().getPackageName();
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldn't get wallpaper info package name." + e);
        }
        return packageName;
    }

    private void initWidgetPkgList() {
        // Returning early leaves any earlier list in place.
        if (mAppWidgetManager == null) return;
        try {
            // Unchecked cast of the reflective result; on failure mWidgetPkgList keeps its
            // previous value.
            mWidgetPkgList = (List<String>) AppWidgetManager.class.getMethod("getAppWidgetPackageList")
                    .invoke(mAppWidgetManager);
            Log.d(TAG, "initWigetPkgList");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            Log.w(TAG, "Failed to invoke the method AppWidgetManager.getAppWidgetPackageList(). ");
        }
    }

    /**
     * Dump info for debug
     */
    public void dump(PrintWriter pw) {
        // Refreshes the shared static caches as a side effect, so a dump also changes what the
        // next kill pass starts from.
        preloadKillProcessLists();
        initWidgetPkgList();
        pw.print("  isDeepCleanEnable="); pw.println(isDeepCleanEnable());
        pw.print("  wallpaper pkg="); pw.println(sCurrentWallpaperPackageName);
        pw.print("  ime pkg="); pw.println(sCurrentInputMethodPackageName);
        pw.print("  launcher pkg="); pw.println(sCurrentLauncherPackageName);
        pw.print("  docked pkg="); pw.println(sCurrentDockedPackageName);
        if (mWidgetPkgList != null) {
            pw.println("  widget pkg=");
            for (int i = 0; i < mWidgetPkgList.size(); i++) {
                pw.print("    "); pw.println(mWidgetPkgList.get(i));
            }
        }
        OpWhitelisting.dumpWhiteList(pw);
    }
    
    /**
     * gestureAction is used as the key code. The down and up events share the same down and event
     * time, and async mode returns without waiting for dispatch.
     */
    public void triggerGestureVirtualKeypress(int gestureAction) {
        InputManager im = InputManager.getInstance();
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, gestureAction, 0,
                0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY,
                InputDevice.SOURCE_KEYBOARD | SOURCE_OEM);
        // Keeps every field of the down event and changes only the action.
        KeyEvent up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);

        im.injectInputEvent(down, InputManager.INJECT_INPUT_EVENT_MODE_ASYNC);
        im.injectInputEvent(up, InputManager.INJECT_INPUT_EVENT_MODE_ASYNC);
    }

    /**
     * A RemoteException is printed and swallowed, never rethrown.
     */
    public void resumeAppSwitches() {
        try {
            ActivityManager.resumeAppSwitches();
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }
}
