package com.ixtavio.cmn.an.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadFactoryImpl implements ThreadFactory {

    private static final String TAG = "ThreadFactoryImpl";

    static {
        // This runs once, when the class loads, before any factory is constructed.
        checkPkg();
    }

    private String threadTag;
    private AtomicInteger threadNum;

    /**
     * ThreadFactory for ThreadPool
     * 
     * @param poolTag
     *            it will be used as Thread's prefix-name
     */
    public ThreadFactoryImpl(String poolTag) {
        threadTag = poolTag + "_";
        threadNum = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The atomic counter gives each thread a distinct name even when the factory is called
        // concurrently, and numbering starts at 1. For example, poolTag "io" produces threads
        // named "io_1", "io_2", and so on.
        Thread t = new Thread(runnable, threadTag + threadNum.incrementAndGet());
        t.setUncaughtExceptionHandler(ThreadCrashHandler.getInstance());
        // A new thread otherwise takes its creating thread's priority, so this pins every pooled
        // thread to normal priority.
        t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }

    // Exits the process if this class cannot be loaded under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . o p o s . c m n . a n . t h r e a d p o o l . T h r e a d F a c t o r y I m p l "
                    .replace(" ", ""));
        } catch (Exception e) {
            // The process ends with status 0 on any lookup failure.
            System.exit(0);
        }
    }

}
