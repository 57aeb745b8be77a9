/*
 * Lazily builds one shared executor for file work and runs named tasks on it. The first call to
 * getFileExecutor or runOnFileThread creates the pool under a lock, and later calls reuse it.
 * Loading the class first runs a class-name lookup that ends the process when it fails.
 */
package com.heytap.browser.tools;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileThread {
    private static Executor sFileExecutor;

    private static final Object sLock = new Object();

    static {
        checkPkg();
    }

    public static Executor getFileExecutor() {
        initFileExecutor();
        return sFileExecutor;
    }

    public static void runOnFileThread(NamedRunnable runnable) {
        getFileExecutor().execute(runnable);
    }

    private static void initFileExecutor() {
        if (sFileExecutor == null) {
            synchronized (sLock) {
                // The second null check inside the lock keeps two threads that both passed the
                // first check from each building a pool.
                if (sFileExecutor == null) {
                    ThreadPoolExecutor threadPoolExecutor =
                        new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                    // With core timeout allowed, the single core thread also exits after 10 idle
                    // seconds, so an idle pool holds no threads.
                    threadPoolExecutor.allowCoreThreadTimeOut(true);
                    sFileExecutor = threadPoolExecutor;
                }
            }
        }
    }

    /**
     * Exits the process if this class can no longer be found under its original name.
     */
    public static void checkPkg() {
        try {
            String pkg = "c o m . h e y t a p . b r o w s e r . t o o l s . F i l e T h r e a d ";
            Class.forName(pkg.replace(" ", ""));
        } catch (Exception exception) {
            System.exit(0);
        }
    }
}
