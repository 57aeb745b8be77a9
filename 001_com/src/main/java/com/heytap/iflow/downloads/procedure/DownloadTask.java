/*
 * Moves one download through the steps confirm, pre-check, mobile-data check and running, and
 * records progress in mStep so that a later start resumes after the last step passed. Each step is
 * a protected hook that receives a WorkFinishCallback. The default hooks finish at once, and
 * overrides may finish or cancel later, so the chain moves forward only through those callbacks.
 * Resume, pause, cancel and re-download work runs on the work handler through the abstract hooks.
 * Once the task is marked cancelled, the step callbacks return early, and the owner is notified at
 * most once through TaskCallBack.
 */
package com.heytap.iflow.downloads.procedure;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.heytap.iflow.common.NamedRunnable;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;

/**
 * 1. 单个下载流程的响应处理 2. 提供统一的处理模式, 不同种类的下载继承此类实现差异化的处理逻辑
 */
public abstract class DownloadTask {
    private static final String TAG = "DownloadTask";

    protected Context mContext;
    protected Download mDownload;
    private final String mKey;

    /**
     * Holds one of the TASK_STATE constants, which are compared numerically. Progress is recorded
     * only after a step's callback reports it finished.
     */
    private int mStep = TASK_STATE_INIT;
    private WorkFinishCallback mBeforeWorkCallback;
    private WorkFinishCallback mTaskConfirmCallBack;
    private WorkFinishCallback mMobileCheckCallBack;
    private TaskCallBack mTaskCallBack;
    /**
     * Set to true by start and false by resume. It is read on the work handler as the isNew
     * argument to resumeImpl, and it decides whether onExecutionStarted runs.
     */
    private boolean isNewTask;
    /**
     * Set by reload and cleared after the one reDownload it causes.
     */
    private boolean isReload;

    protected DownloadTask(Download download) {
        mContext = download.mContext;
        mKey = download.getKey();
        mDownload = download;
        onInitialize();
    }

    public void updateContext(Context context) {
        // The handler calls this when a trigger reuses the task, so isForeground and subclasses
        // see the caller's latest context.
        this.mContext = context;
    }

    /**
     * 初始化一些回调
     */
    private void onInitialize() {
        // Each callback passes a finish on to the next step. A cancel from any step calls
        // cancel(false), which stops the task without the onCancel wipe.
        mBeforeWorkCallback = new WorkFinishCallback() {
            @Override
            public void onWorkFinish() {
                onPreCheckFinish();
            }

            @Override
            public void onWorkCancel() {
                cancel(false);
            }
        };

        mTaskConfirmCallBack = new WorkFinishCallback() {
            @Override
            public void onWorkFinish() {
                onTaskConfirmed();
            }

            @Override
            public void onWorkCancel() {
                cancel(false);
            }
        };

        mMobileCheckCallBack = new WorkFinishCallback() {
            @Override
            public void onWorkFinish() {
                onMobileNoteCheckOver();
            }

            @Override
            public void onWorkCancel() {
                cancel(false);
            }
        };
    }

    void setTaskCallBack(TaskCallBack callback) {
        this.mTaskCallBack = callback;
    }

    /**
     * 交由子类重写的操作行为 接口 *
     */
    /* 任务继续*/
    protected abstract void resumeImpl(boolean isNew);

    /* 任务暂停*/
    protected abstract void pauseImpl(boolean byUser);

    /* 任务取消时的处理 */
    protected abstract void onCancel();

    /* 重新下载文件*/
    protected abstract void reDownload();

    /* 任务执行开始时的处理 */
    protected void onExecutionStarted() {
    }

    /* 任务是否需要弹框提示 */
    protected boolean shouldConfirmOverMobile(Download download) {
        return false;
    }

    private boolean isCanceled() {
        // CANCELLED is the largest constant, so with the current values this is true only for the
        // cancelled state.
        return mStep >= TASK_STATE_CANCELLED;
    }

    public boolean isDownloading() {
        // Only RUNNING counts: steps 0 to 2, and PAUSED (4), do not.
        return !isCanceled() && mStep == TASK_STATE_RUNNING;
    }

    public boolean isForeground() {
        // A context that is not a LifecycleOwner, such as an Application, always reports false.
        if (mContext instanceof LifecycleOwner) {
            return ((LifecycleOwner) mContext).getLifecycle().getCurrentState()
                    .isAtLeast(Lifecycle.State.STARTED);
        }
        return false;
    }

    /**
     * start download.
     * <pre>
     * follow the steps：
     * 1. confirm
     * 2. dispatch download parameter,before-work
     * 3. check mobile and try to resume
     * </pre>
     */
    public final void start() {
        // The flag is set before the cancel check, so it changes even when start then returns
        // early.
        isNewTask = true;
        if (isCanceled()) {
            Log.e(TAG, "start download error, the task is cancelled.");
            return;
        }

        // For example, mStep 1 skips confirm and runs preCheck, while mStep 2, 3 or 4 (PAUSED is
        // below CANCELLED) goes straight to the mobile check.
        if (mStep < TASK_STATE_CONFIRMED) {
            confirm(mTaskConfirmCallBack);
        } else if (mStep < TASK_STATE_LOCAL_CHECKED) {
            preCheck(mBeforeWorkCallback);
        } else {
            checkMobileNote(mMobileCheckCallBack);
            Log.w(TAG, "start download resume, state:%d", mStep);
        }
    }

    /**
     * 重写入口.确认任务
     */
    protected void confirm(WorkFinishCallback callback) {
        // The default confirms at once; an override may show UI first and call onWorkCancel
        // instead.
        callback.onWorkFinish();
    }

    private void onTaskConfirmed() {
        if (isCanceled()) {
            return;
        }
        // Recording the step here lets a restart after an interruption skip confirm.
        mStep = TASK_STATE_CONFIRMED;
        preCheck(mBeforeWorkCallback);
    }

    protected void preCheck(WorkFinishCallback callback) {
        callback.onWorkFinish();
    }


    private void onPreCheckFinish() {
        if (isCanceled()) {
            return;
        }
        mStep = TASK_STATE_LOCAL_CHECKED;
        checkMobileNote(mMobileCheckCallBack);
    }

    /**
     * resume download. 1. check mobile 2. try to resume if could
     */
    public final void resume() {
        isNewTask = false;
        // Resume goes straight to the mobile check whatever mStep holds, even if confirm and
        // pre-check never passed.
        checkMobileNote(mMobileCheckCallBack);
    }

    /**
     * 重写入口.检测弹窗
     */
    protected void checkMobileNote(WorkFinishCallback callback) {
        callback.onWorkFinish();
    }

    /**
     * 1. check over mobile finished 2. resume secondary to check mobile
     */
    private void onMobileNoteCheckOver() {
        if (isCanceled()) {
            return;
        }
        // Set on the calling thread before the work runs, so isDownloading is already true while
        // resumeImpl is still queued.
        mStep = TASK_STATE_RUNNING;
        ThreadPool.runOnWorkHandler(new NamedRunnable("AppDownload-Resume") {
            @Override
            protected void execute() {
                Log.d(TAG, "resume, isReload(%b),isNew(%b)", isReload, isNewTask);
                // A pending reload takes the place of resumeImpl for this one run.
                if (isReload) {
                    reDownload();
                    isReload = false;
                } else {
                    resumeImpl(isNewTask);
                }
            }
        });
        if (isNewTask) {
            // Runs on the calling thread right after posting, so it may run before resumeImpl
            // does.
            onExecutionStarted();
        }
    }

    public final void pause(final boolean byUser) {
        ThreadPool.runOnWorkHandler(new NamedRunnable("AppDownload-Pause") {
            @Override
            protected void execute() {
                Log.d(TAG, "pause download, byUser(%b)", byUser);
                pauseImpl(byUser);
            }
        });
        // Set right after posting, before pauseImpl has run on the work handler.
        mStep = TASK_STATE_PAUSED;
    }

    /**
     * 重新下载
     */
    public final void reload() {
        isReload = true;
        // Goes through start, so the steps that mStep has not passed still run, and the final step
        // calls reDownload instead of resumeImpl.
        start();
    }

    public final boolean isSameTask(String key) {
        return key != null && key.equals(mKey);
    }

    protected final boolean checkApkIntercept(Download download) {
        return download != null && download.mApkIntercept.isApkIntercept();
    }

    /**
     * cancel download task
     */
    public final void cancel(final boolean needWipe) {
        ThreadPool.runOnWorkHandler(new NamedRunnable("AppDownload-cancel") {
            @Override
            protected void execute() {
                Log.d(TAG, "cancel task:%s", mKey);
                // The cancelled state is written on the work handler, so isCanceled stays false
                // until this runnable runs.
                mStep = TASK_STATE_CANCELLED;
                // The handler passes true when it finishes or cancels with release, and the step
                // callbacks pass false, so only the first gets onCancel's clean-up.
                if (needWipe) {
                    onCancel();
                }
                finish();
            }
        });
    }

    private void finish() {
        // Clearing the callback after the call means a second cancel cannot notify the handler
        // again.
        if (mTaskCallBack != null) {
            mTaskCallBack.onTaskCanceled(mKey);
            mTaskCallBack = null;
        }
        mBeforeWorkCallback = null;
        mTaskConfirmCallBack = null;
    }

    public static final int TASK_STATE_INIT = 0;
    public static final int TASK_STATE_CONFIRMED = 1;
    public static final int TASK_STATE_LOCAL_CHECKED = 2;
    public static final int TASK_STATE_RUNNING = 3;
    public static final int TASK_STATE_PAUSED = 4;
    public static final int TASK_STATE_CANCELLED = 5;

    public interface WorkFinishCallback {

        void onWorkFinish();

        void onWorkCancel();
    }

    interface TaskCallBack {
        void onTaskCanceled(String key);
    }

}
