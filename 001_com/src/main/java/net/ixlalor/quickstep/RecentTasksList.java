package net.ixlalor.quickstep;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.OpUserHandleWrapper;
import com.ixlalor.systemui.shared.system.OpActivityManagerWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The host's recent tasks, as last loaded. A load is kept until the task stack is marked changed,
 * and each load gets the change id it was made for.
 */
public class RecentTasksList {

    private final Context mContext;
    private int mChangeId;
    /**
     * -1 matches no change id, since mChangeId starts at 0 and only goes up, so the first getTasks
     * always loads.
     */
    private int mLoadedId = -1;
    private boolean mLoadedKeysOnly;
    ArrayList<Task> mTasks = new ArrayList<>();

    public RecentTasksList(Context context) {
        mContext = context;
    }

    public int getTasks(boolean loadKeysOnly, Consumer<ArrayList<Task>> callback) {
        return getTasks(loadKeysOnly, callback, false);
    }

    /**
     * Hands the callback a copy of the tasks, loading them again when asked to, when the stack
     * changed since the last load, or when only keys were loaded and more is wanted.
     */
    public int getTasks(boolean loadKeysOnly, Consumer<ArrayList<Task>> callback, boolean reload) {
        // Reloads when forced, when the stack changed since the last load, or when only keys are
        // cached but full tasks are wanted. A full load also serves keys-only requests as it is.
        if (reload || mLoadedId != mChangeId || (mLoadedKeysOnly && !loadKeysOnly)) {
            // Integer.MAX_VALUE asks for every recent task.
            mTasks = loadTasks(Integer.MAX_VALUE, loadKeysOnly);
            mLoadedId = mChangeId;
            mLoadedKeysOnly = loadKeysOnly;
        }
        // A copy, so callers may change their list without touching the cache.
        callback.accept(new ArrayList<>(mTasks));
        // Callers keep this id and pass it to isTaskListValid later to learn whether their tasks
        // are stale.
        return mChangeId;
    }

    /** The keys of at most numTasks recent tasks, freshly loaded. */
    public void getTaskKeys(int numTasks, Consumer<ArrayList<Task>> callback) {
        // Always loads afresh and leaves the cache and its ids untouched.
        callback.accept(loadTasks(numTasks, true));
    }

    public boolean isTaskListValid(int changeId) {
        return mChangeId == changeId;
    }

    public void markTaskChanged() {
        // Makes the cached load stale; the next getTasks loads again.
        mChangeId++;
    }

    public int getChangedId() {
        return mChangeId;
    }

    private ArrayList<Task> loadTasks(int numTasks, boolean loadKeysOnly) {
        int userId = OpUserHandleWrapper.myUserId();
        List<ActivityManager.RecentTaskInfo> infos =
                ActivityManagerWrapper.getInstance().getRecentTasks(numTasks, userId);
        ArrayList<Task> tasks = new ArrayList<>();
        for (ActivityManager.RecentTaskInfo info : infos) {
            Task task = new Task();
            task.key = OpActivityManagerWrapper.getInstance().getTaskKey(info);
            ComponentName component = task.key.getComponent();
            // The lock state needs a component; a task without one counts as unlocked.
            task.isTaskLocked = component != null
                    && TaskUtils.getTaskLockState(mContext, component, task.key);
            // Keys-only tasks leave topActivity and taskDescription unset.
            if (!loadKeysOnly) {
                task.topActivity = info.topActivity;
                task.taskDescription = info.taskDescription;
            }
            tasks.add(task);
        }
        return tasks;
    }
}
