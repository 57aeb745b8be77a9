package net.ixlalor.launcher.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.HashMap;

/**
 * Named background threads of the launcher, each with a handler for work and one for the UI.
 */
public class TaskWorkerManager {

    private static TaskWorkerManager sInstance;

    /**
     * All five threads start when the single instance is first made and are never stopped.
     */
    private final TaskWorker mTaskWorker = new TaskWorker("launcher-task");
    private final TaskWorker mModelTaskWorker = new TaskWorker("launcher-loader");
    private final TaskWorker mShelfTaskWorker = new TaskWorker("Shelf_TaskWorker");
    private final TaskWorker mFacadeTaskWorker = new TaskWorker("launcher-facade");
    private final TaskWorker mDataCollectionTaskWorker = new TaskWorker("launcher-data-collection");
    private final HashMap<String, TaskWorker> mNamedTaskWorkers = new HashMap<>();

    /**
     * Synchronized so two threads asking at once get one instance.
     */
    public static synchronized TaskWorkerManager get() {
        if (sInstance == null) {
            sInstance = new TaskWorkerManager();
        }
        return sInstance;
    }

    public TaskWorker getTaskWorker() {
        return mTaskWorker;
    }

    /** The worker of the given name, started the first time it is asked for. */
    public synchronized TaskWorker getTaskWorker(String name) {
        // The same name always gives the same worker; a name shared with a fixed worker still gets
        // its own thread.
        TaskWorker worker = mNamedTaskWorkers.get(name);
        if (worker == null) {
            worker = new TaskWorker(name);
            mNamedTaskWorkers.put(name, worker);
        }
        return worker;
    }

    public TaskWorker getModelTaskWorker() {
        return mModelTaskWorker;
    }

    public TaskWorker getShelfTaskWorker() {
        return mShelfTaskWorker;
    }

    public TaskWorker getFacdeTaskWorker() {
        return mFacadeTaskWorker;
    }

    public TaskWorker getDataCollectionTaskWorker() {
        return mDataCollectionTaskWorker;
    }

    public static class TaskWorker {
        private final HandlerThread mThread;
        private final Handler mHandler;
        private final Handler mUiHandler = new Handler(Looper.getMainLooper());

        TaskWorker(String name) {
            // Background priority, below the main thread.
            mThread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
            mThread.start();
            // getLooper waits until the new thread has made its looper.
            mHandler = new Handler(mThread.getLooper());
        }

        public void post(Runnable task) {
            mHandler.post(task);
        }

        public void post(Runnable task, long delayMillis) {
            mHandler.postDelayed(task, delayMillis);
        }

        public void postUI(Runnable task) {
            mUiHandler.post(task);
        }

        public void postUI(Runnable task, long delayMillis) {
            mUiHandler.postDelayed(task, delayMillis);
        }

        /** Posts the task to the main thread after the delay, under a token it can be removed by. */
        public void postUI(Runnable task, Object token, long delayMillis) {
            mUiHandler.postDelayed(task, token, delayMillis);
        }

        public void cancelTask(Runnable task) {
            // Removes the task from both queues, whichever it was posted to.
            mHandler.removeCallbacks(task);
            mUiHandler.removeCallbacks(task);
        }

        public void clearPendingTask() {
            // Clears only this worker's thread queue; tasks posted to the UI handler still run.
            mHandler.removeCallbacksAndMessages(null);
        }

        public int getWorkerThreadId() {
            return mThread.getThreadId();
        }

        public Looper getLooper() {
            return mThread.getLooper();
        }
    }
}
