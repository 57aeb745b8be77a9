package com.ixlalor.performance.starter.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Base of a startup task with the common answers: no dependencies, no tail, background priority
 * on the shared thread pool, main process only, nobody waits on it. Subclasses write run() and
 * override what differs (MainTask pins it to the main thread).
 */
public abstract class Task implements ITask {
    protected Context mContext;
    private TaskCallBack mTaskCallBack;

    public Task() {
    }

    public Task(Context context) {
        mContext = context;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // null, not an empty list, means no dependencies.
        return null;
    }

    @Override
    public Runnable getTailRunnable() {
        return null;
    }

    @Override
    public Executor runOn() {
        // This executor is shared with every other AsyncTask user in the process.
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    @Override
    public int priority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public void setTaskCallBack(TaskCallBack callBack) {
        mTaskCallBack = callBack;
    }

    @Override
    public boolean needCall() {
        // True only once setTaskCallBack has been given a non-null callback; passing null turns it
        // off again.
        return mTaskCallBack != null;
    }

    @Override
    public boolean onlyInMainProcess() {
        return true;
    }

    @Override
    public boolean needWait() {
        return false;
    }

    @Override
    public boolean runOnMainThread() {
        return false;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean isMainThread() {
        // myLooper() is null on threads without a looper, and those count as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
