// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.TaskStackChangeListener
// (not served): task-stack callbacks; each does nothing until overridden.
package com.android.systemui.shared.system;

import com.android.systemui.shared.recents.model.ThumbnailData;

public abstract class TaskStackChangeListener {
    public void onTaskStackChangedBackground() {
    }

    public void onTaskSnapshotChanged(int taskId, ThumbnailData snapshot) {
    }
}
