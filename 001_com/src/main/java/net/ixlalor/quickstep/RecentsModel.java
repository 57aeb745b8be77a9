package net.ixlalor.quickstep;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.OpUserHandleWrapper;
import com.android.systemui.shared.system.TaskStackChangeListener;
import com.ixlalor.systemui.shared.recents.OpLockStateController;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.ixlalor.launcher.util.MainThreadInitializedObject;

/**
 * Singleton for Recents data
 *
 * This is the data layer for Recents.
 */
public class RecentsModel extends TaskStackChangeListener {

    /**
     * The constructor is private, so this lazily created holder is the only way to obtain the
     * model.
     */
    public static final MainThreadInitializedObject<RecentsModel> INSTANCE =
            new MainThreadInitializedObject<>(RecentsModel::new);

    public static final int RECENT_FETCH_ALL_TASKS = 0x80000000;
    private static final String TAG = "RecentsModel";

    private final Context mContext;
    private final RecentTasksList mTaskList;
    private final TaskIconCache mIconCache;
    private final TaskThumbnailCache mThumbnailCache;

    private final List<TaskThumbnailChangeListener> mThumbnailChangeListeners = new ArrayList<>();

    private RecentsModel(Context context) {
        mContext = context;

        // Icon and thumbnail caches share this one background-priority looper, so their loads run
        // one after another on it.
        HandlerThread loaderThread = new HandlerThread("TaskThumbnailIconCache",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        loaderThread.start();
        mTaskList = new RecentTasksList(context);
        mIconCache = new TaskIconCache(context, loaderThread.getLooper());
        mThumbnailCache = new TaskThumbnailCache(context, loaderThread.getLooper());

        // Registers the singleton for task stack callbacks such as onTaskStackChangedBackground
        // and onTaskSnapshotChanged.
        ActivityManagerWrapper.getInstance().registerTaskStackListener(this);
    }

    /**
     * Gets the task icon cache
     */
    public TaskIconCache getIconCache() {
        return mIconCache;
    }

    /**
     * Gets the task thumbnail cache
     */
    public TaskThumbnailCache getThumbnailCache() {
        return mThumbnailCache;
    }

    /**
     * Gets the list of recent tasks.
     *
     * @return the request id associated with this call
     */
    public int getTasks(Consumer<ArrayList<Task>> callback) {
        return getTasks(callback, false);
    }

    /**
     * Gets the list of recent tasks.
     *
     * @return the request id associated with this call
     */
    public int getTasks(Consumer<ArrayList<Task>> callback, boolean reloadTasks) {
        return mTaskList.getTasks(false /* loadKeysOnly */, callback, reloadTasks);
    }

    /**
     * Gets the list of recent tasks, only loading the lightweight TaskKeys.
     */
    public void getTaskKeys(Consumer<ArrayList<Task>> callback) {
        // Integer.MAX_VALUE as the limit asks for the keys of every recent task.
        mTaskList.getTaskKeys(Integer.MAX_VALUE, callback);
    }

    /**
     * Gets the id of the running task, or -1 if there is none.
     */
    public static int getRunningTaskId() {
        ActivityManager.RunningTaskInfo runningTask = ActivityManagerWrapper.getInstance().getRunningTask();
        return runningTask != null ? runningTask.id : -1;
    }

    /**
     * Returns whether the cached task list is still valid for the given id.
     */
    public boolean isTaskListValid(int frontMostTaskId) {
        return mTaskList.isTaskListValid(frontMostTaskId);
    }

    /**
     * Marks the cached recents stack data as unavailable.
     */
    public void markTaskChanged() {
        mTaskList.markTaskChanged();
    }

    public int getChangedId() {
        return mTaskList.getChangedId();
    }

    public void findTaskWithId(int taskId, Consumer<Task.TaskKey> callback) {
        // Loads keys only, since only task.key.id is compared. The callback runs once, with the
        // key or with null when no task matches.
        mTaskList.getTasks(true, tasks -> {
            for (Task task : tasks) {
                if (task.key.id == taskId) {
                    callback.accept(task.key);
                    return;
                }
            }
            callback.accept(null);
        });
    }

    public void findTaskWithIdInTaskList(int taskId, Consumer<Task.TaskKey> callback) {
        if (mTaskList == null) {
            Log.d(TAG, "findTaskWithIdInTaskList: task list is null.");
            callback.accept(null);
            return;
        }
        // Reads the list mTaskList already holds without reloading it, so a task not yet loaded
        // there is reported as null.
        for (Task task : mTaskList.mTasks) {
            if (task.key.id == taskId) {
                callback.accept(task.key);
                return;
            }
        }
        Log.d(TAG, "findTaskWithIdInTaskList: not found. id= " + taskId);
        callback.accept(null);
    }

    @Override
    public void onTaskStackChangedBackground() {
        // Do not load unvisible tasks if we are not preloading
        if (!mThumbnailCache.isPreloadingEnabled()) {
            return;
        }

        // Check this user can load tasks
        int currentUserId =
                OpUserHandleWrapper.getIdentifier(android.os.Process.myUserHandle());
        // Preloading is skipped when this process's user is neither the current user nor a managed
        // one.
        if (!TaskUtils.checkCurrentOrManagedUserId(
                currentUserId, mContext)) {
            return;
        }

        final int runningTaskId = getRunningTaskId();
        // Preload thumbnails of all cached tasks except the running one.
        mTaskList.getTaskKeys(mThumbnailCache.getCacheSize(), taskList -> {
            for (Task task : taskList) {
                if (task.key.id == runningTaskId) {
                    continue;
                }
                mThumbnailCache.updateThumbnailInCache(task);
            }
        });
    }

    @Override
    public void onTaskSnapshotChanged(int taskId, ThumbnailData snapshot) {
        mThumbnailCache.updateTaskSnapShot(taskId, snapshot);
        // Iterating from the end lets a listener remove itself during its callback without another
        // listener being skipped or the index going out of range.
        for (int i = mThumbnailChangeListeners.size() - 1; i >= 0; i--) {
            Task task = mThumbnailChangeListeners.get(i).onTaskThumbnailChanged(taskId, snapshot);
            // A listener returns the Task it holds for taskId, or null if it holds none; that Task
            // then gets the new snapshot directly.
            if (task != null) {
                task.thumbnail = snapshot;
            }
        }
    }

    public void onTrimMemory(int level) {
        // If the app is being hidden (or is hidden), then load only the low-res version
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            mThumbnailCache.getHighResLoadingState().setVisible(false);
        }

        // Levels are matched exactly: only RUNNING_CRITICAL empties both caches, and only
        // UI_HIDDEN stops high-res loading. Any other level does neither.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            mThumbnailCache.clear();
            mIconCache.clear();
        }
    }

    public void addThumbnailChangeListener(TaskThumbnailChangeListener listener) {
        mThumbnailChangeListeners.add(listener);
    }

    public void removeThumbnailChangeListener(TaskThumbnailChangeListener listener) {
        mThumbnailChangeListeners.remove(listener);
    }

    public RecentTasksList getRecentTaskList() {
        return mTaskList;
    }

    public void dumpState(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Nothing is written unless the first argument is exactly "--recents"; an empty args array
        // prints nothing.
        if (args.length > 0 && TextUtils.equals(args[0], "--recents")) {
            writer.println(prefix + "Recents Model:");
            OpLockStateController.getInstance(mContext).dump(writer);
            getThumbnailCache().dump(prefix, writer);
        }
    }

    /**
     * Implementations return the Task they show for taskId, or null when they show none.
     */
    public interface TaskThumbnailChangeListener {
        Task onTaskThumbnailChanged(int taskId, ThumbnailData snapshot);
    }
}
