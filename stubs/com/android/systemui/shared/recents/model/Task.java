// Stand-in for SystemUI's shared library class com.android.systemui.shared.recents.model.Task (not
// served; the vendor's build): a recent task, identified by its TaskKey.
package com.android.systemui.shared.recents.model;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

public class Task {
    public TaskKey key;
    public ThumbnailData thumbnail;
    public ActivityManager.TaskDescription taskDescription;
    public ComponentName topActivity;
    /** Whether the user locked the task against being cleared. */
    public boolean isTaskLocked;

    /** The component on top of the task, or the one it was started with. */
    public ComponentName getTopComponent() {
        return topActivity != null ? topActivity : key.baseIntent.getComponent();
    }

    public static class TaskKey {
        public final int id;
        public final int windowingMode;
        public final Intent baseIntent;
        public final ComponentName sourceComponent;
        public final int userId;
        public long lastActiveTime;
        public final boolean isTopAppLocked;

        public TaskKey(int id, int windowingMode, Intent intent, ComponentName sourceComponent, int userId,
                long lastActiveTime, boolean isTopAppLocked) {
            this.id = id;
            this.windowingMode = windowingMode;
            this.baseIntent = intent;
            this.sourceComponent = sourceComponent;
            this.userId = userId;
            this.lastActiveTime = lastActiveTime;
            this.isTopAppLocked = isTopAppLocked;
        }

        public ComponentName getComponent() {
            return baseIntent.getComponent();
        }

        public String getPackageName() {
            return baseIntent.getComponent() != null ? baseIntent.getComponent().getPackageName()
                    : baseIntent.getPackage();
        }
    }
}
