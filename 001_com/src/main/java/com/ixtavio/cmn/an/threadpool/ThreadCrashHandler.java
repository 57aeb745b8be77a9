package com.ixtavio.cmn.an.threadpool;

import com.ixtavio.cmn.an.log.LogTool;

/**
 * Handler for uncaught errors on pool threads: the error is logged with its thread.
 */
public class ThreadCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ThreadCrashHandler";
    /**
     * One shared instance, created with the class.
     */
    private static final ThreadCrashHandler sInstance = new ThreadCrashHandler();

    public static ThreadCrashHandler getInstance() {
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A null thread still logs, as "thread=null". The error is only logged, not rethrown.
        LogTool.e(TAG, "thread=" + ((t != null) ? t.toString() : "null"), e);
    }
}
