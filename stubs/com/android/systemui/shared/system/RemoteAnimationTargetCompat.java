// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.RemoteAnimationTargetCompat
// (not served): one window of a remote animation, taken from the host's RemoteAnimationTarget.
package com.android.systemui.shared.system;

import android.view.RemoteAnimationTarget;

public class RemoteAnimationTargetCompat {
    public final int taskId;
    public final int mode;

    public RemoteAnimationTargetCompat(RemoteAnimationTarget target) {
        taskId = target.taskId;
        mode = target.mode;
    }
}
