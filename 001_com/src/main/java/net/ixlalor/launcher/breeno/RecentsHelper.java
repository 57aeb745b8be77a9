/*
 * Clears recent tasks on request, either through a visible recents view or directly through the
 * task list. breenoKillTask first looks for a visible recents view via the observer's control
 * helper. If it finds one, it clicks that view's clear-all button. Otherwise it loads tasks
 * asynchronously, removes every unlocked task except the running one and the speech-assist
 * package's, dismisses tasks in a resumed overview, and passes those two kept package names to
 * killAllRunningProcess. setOverviewComponentObserver must be called first, or both the
 * visible-view path and dismissAllTasks are skipped.
 */
package net.ixlalor.launcher.breeno;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.ixlalor.systemui.shared.system.OpActivityManagerWrapper;

import net.ixlalor.launcher.BaseDraggingActivity;
import net.ixlalor.quickstep.ActivityControlHelper;
import net.ixlalor.quickstep.OverviewComponentObserver;
import net.ixlalor.quickstep.RecentsModel;
import net.ixlalor.quickstep.util.RemoveTaskHelper;
import net.ixlalor.quickstep.views.RecentsView;

public class RecentsHelper {
    private static final String TAG = RecentsHelper.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call and shared by every later caller.
     */
    private static RecentsHelper sInstance = null;
    private OverviewComponentObserver mOverviewComponentObserver;
    private RecentsModel mModel;
    private Context mContext;
    protected BaseDraggingActivity mActivity;

    public static RecentsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RecentsHelper();
        }
        return sInstance;
    }

    public void breenoKillTask(Context context) {
        Log.d(TAG, "breenoKillTask# performed");
        // Kept in a field because removeTask runs later, inside the getTasks callback, and reads
        // mContext rather than taking a context argument.
        mContext = context;
        mModel = RecentsModel.INSTANCE.get(context);
        RecentsView visibleRecentsView = null;
        if (mOverviewComponentObserver != null) {
            ActivityControlHelper controlHelper =
                    mOverviewComponentObserver.getActivityControlHelper();
            visibleRecentsView =
                    (RecentsView) controlHelper.getVisibleRecentsView();
        }

        if (visibleRecentsView != null) {
            Log.d(TAG, "VisibleRecentsView: " + visibleRecentsView.toString());
            // The flag is set before performClick so it is already true while the click is
            // handled.
            BreenoReceiver.sCallByBreeno = true;
            visibleRecentsView.getClearAllButton().performClick();
        } else {
            killTasksExceptTopTask();
        }
    }

    private void killTasksExceptTopTask() {
        Log.d(TAG, "killTasksExceptTopTask# performed");
        mModel.getTasks((tasks) -> {
            // Index 0 always holds the speech-assist package; index 1 stays "" unless some
            // unlocked task's id matches the running task's id.
            String[] TASK_FILTER_PKGS = {
                    BreenoReceiver.getSpeechAssistPkg(),
                    ""
            };
            final int TASK_SPEECH_ASSIST_INDEX = 0;
            final int TASK_TOP_TASK_INDEX = 1;
            Task task;

            if (tasks == null || tasks.isEmpty()) {
                Log.w(TAG, "killTasksExceptTopTask: tasks is null.");
                return;
            }
            ActivityManager.RunningTaskInfo runningTaskInfo =
                    ActivityManagerWrapper.getInstance().getRunningTask();
            final int taskCount = tasks.size();
            for (int i = 0; i < taskCount; i++) {
                task = tasks.get(i);
                // Locked tasks are neither removed nor added to the filter, so their package is
                // not protected from the process kill.
                if (task.isTaskLocked) {
                    Log.d(TAG, "killTasksExceptTopTask: " + task.key.getPackageName() +
                            " is Locked");
                    continue;
                }
                if (runningTaskInfo.taskId == task.key.id) {
                    TASK_FILTER_PKGS[TASK_TOP_TASK_INDEX] = task.key.getPackageName();
                } else if (BreenoReceiver.sSpeechAssistPkg.equals(task.key.getPackageName())) {
                    Log.d(TAG, "killTasksExceptTopTask: no need to kill breeno task: " +
                            task.key.getPackageName());
                } else {
                    // Each removal passes true as the dismiss-all flag, plus the full list size,
                    // which RemoveTaskHelper uses to work out the task id.
                    removeTask(task, true,  taskCount);
                    Log.d(TAG, "killTasksExceptTopTask: remove " + task.key.getPackageName());
                }
            }
            // Runs after the removal loop, so a resumed overview clears its own views as well.
            dismissAllTasks();
            // Any exception from the process kill is logged and swallowed, so the callback returns
            // normally.
            try {
                Log.d(TAG, "killTasksExceptTopTask: filter package: speech: "
                        + TASK_FILTER_PKGS[TASK_SPEECH_ASSIST_INDEX]
                        + " , top task: " + TASK_FILTER_PKGS[TASK_TOP_TASK_INDEX]);
                OpActivityManagerWrapper.getInstance().killAllRunningProcess(TASK_FILTER_PKGS);
            } catch (Exception e) {
                Log.w(TAG, "killTasksExceptTopTask# ex: " + e.getMessage());
                e.printStackTrace();
            }
        }, true);
    }

    /**
     * Does nothing for a null task and only logs when the base intent has no component. Otherwise
     * it marks the model changed before asking the wrapper to remove the task.
     */
    private void removeTask(Task task, boolean isDismissAllTaskes, int taskCount) {
        ComponentName cn;
        if (task == null) {
            return;
        }

        cn = task.key.baseIntent.getComponent();
        if (cn != null) {
            RecentsModel.INSTANCE.get(mContext).markTaskChanged();
            OpActivityManagerWrapper.getInstance().removeTask(
                    RemoveTaskHelper.getInstance().getTaskId(task.key, taskCount),
                    cn.getPackageName(), task.key.userId, isDismissAllTaskes);
        } else {
            Log.w(TAG, "removeTask: ComponentName is null. " + task.key.id);
        }
    }

    public void setOverviewComponentObserver(OverviewComponentObserver observer) {
        mOverviewComponentObserver = observer;
    }

    public OverviewComponentObserver getOverviewComponentObserver() {
        return mOverviewComponentObserver;
    }

    /**
     * Acts only when the control helper reports its activity resumed. A missing observer or
     * overview panel just logs and returns.
     */
    private void dismissAllTasks() {
        Log.d(TAG, "dismissAllTasks# performed");
        RecentsView recentsView = null;
        if (mOverviewComponentObserver == null) {
            Log.w(TAG, "dismissAllTasks: mOverviewComponentObserver is null.");
            return;
        }
        ActivityControlHelper controlHelper =
                mOverviewComponentObserver.getActivityControlHelper();
        if (controlHelper.isResumed()) {
            recentsView = (RecentsView) controlHelper.getCreatedActivity().getOverviewPanel();
            if (recentsView == null) {
                Log.w(TAG, "dismissAllTasks: recentsView is null.");
                return;
            }
            recentsView.dismissAllTasks();
        }
    }
}
