/*
 * Callback with one no-argument call hook, set through ITask.setTaskCallBack.
 */
package com.ixlalor.performance.starter.task;

public interface TaskCallBack {
    void call();
}
