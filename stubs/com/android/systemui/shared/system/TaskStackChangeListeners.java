// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.TaskStackChangeListeners
// (not served): the task-stack listeners of the process, called back on the given looper.
package com.android.systemui.shared.system;

import android.os.Handler;
import android.os.Looper;

public class TaskStackChangeListeners {
    private final Handler mHandler;

    public TaskStackChangeListeners(Looper looper) {
        mHandler = new Handler(looper);
    }
}
