package net.ixlalor.quickstep.util;

import com.android.systemui.shared.recents.model.Task;

/**
 * Which host task a recent task is removed by.
 */
public class RemoveTaskHelper {

    private static final RemoveTaskHelper sInstance = new RemoveTaskHelper();

    public static RemoveTaskHelper getInstance() {
        return sInstance;
    }

    /** The id of the key's task; each of the taskCount recent tasks is removed by its own id. */
    public int getTaskId(Task.TaskKey key, int taskCount) {
        return key.id;
    }
}
