// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.ActivityManagerWrapper
// (not served): asks the host's ActivityManager.
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.AppGlobals;
import android.os.Looper;

import java.util.List;

public class ActivityManagerWrapper {
    private static final ActivityManagerWrapper sInstance = new ActivityManagerWrapper();

    private final TaskStackChangeListeners mTaskStackChangeListeners =
            new TaskStackChangeListeners(Looper.getMainLooper());

    public static ActivityManagerWrapper getInstance() {
        return sInstance;
    }

    public int getCurrentUserId() {
        return ActivityManager.getCurrentUser();
    }

    private static ActivityManager activityManager() {
        return AppGlobals.getInitialApplication().getSystemService(ActivityManager.class);
    }

    /** The task on top, or null when none runs. */
    public ActivityManager.RunningTaskInfo getRunningTask() {
        List<ActivityManager.RunningTaskInfo> tasks = activityManager().getRunningTasks(1);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /** The user's recent tasks, most recent first, at most numTasks of them. */
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(int numTasks, int userId) {
        // Ignores userId and lists the calling user's tasks; SystemUI's wrapper passes userId on.
        return activityManager().getRecentTasks(numTasks, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
    }

    public void registerTaskStackListener(TaskStackChangeListener listener) {
        mTaskStackChangeListeners.addListener(listener);
    }
}
