/*
 * Declares what a startup task exposes: its dependencies, executor, priority, thread and process
 * flags, a tail runnable, a context and a completion callback hook.
 */
package com.ixlalor.performance.starter.task;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

public interface ITask {
    List<Class<? extends Task>> dependsOn();

    Runnable getTailRunnable();

    Executor runOn();

    int priority();

    void run();

    void setTaskCallBack(TaskCallBack callBack);

    boolean needCall();

    boolean onlyInMainProcess();

    boolean needWait();

    boolean runOnMainThread();

    Context getContext();

    boolean isMainThread();
}
