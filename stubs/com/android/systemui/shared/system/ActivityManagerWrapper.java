// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.ActivityManagerWrapper
// (not served): asks the host's ActivityManager / ActivityTaskManager.
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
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

    /** The task on top, or null when none runs. */
    public ActivityManager.RunningTaskInfo getRunningTask() {
        List<ActivityManager.RunningTaskInfo> tasks = ActivityTaskManager.getInstance().getTasks(1);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public void registerTaskStackListener(TaskStackChangeListener listener) {
        mTaskStackChangeListeners.addListener(listener);
    }
}
