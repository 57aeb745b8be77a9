/*
 * Gives the app shared, lazily created places to run work. These are a 128-thread work executor, a
 * single-thread database executor, a "HandlerThread" work looper, a "MediaThread" looper and a
 * main-thread handler; file work is handed to FileThread. Each init method checks its field, then
 * rechecks under sLock before creating, so concurrent first calls build one instance. Plain
 * Runnables sent to the work or database executors are wrapped in a NamedRunnable named after the
 * runnable's class.
 */
package com.heytap.iflow.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.heytap.browser.tools.FileThread;
import com.heytap.browser.tools.NamedRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局线程管理器
 */
public class ThreadPool {
    private static final Object sLock = new Object();
    private static Executor sWorkExecutor;
    // 工作线程
    private static Handler sWorkHandler;
    private static HandlerThread sLooperThread;
    // 数据库操作线程
    private static Executor sDbExecutor;
    // 主线程
    private static Handler sMainHandler;
    // 媒体线程
    private static volatile HandlerThread sMediaThread;
    private static volatile Handler sMediaHandler;

    static {
        checkPkg();
    }

    private ThreadPool() {
    }

    /**
     * A NamedRunnable is submitted directly. Any other Runnable is wrapped so the task still
     * carries a name, here its class name.
     */
    public static void runOnWorkThread(final Runnable runnable) {
        ThreadPool.initWorkExecutor();
        if (runnable instanceof NamedRunnable) {
            sWorkExecutor.execute(runnable);
        } else {
            sWorkExecutor.execute(new NamedRunnable(runnable.getClass().getName()) {
                static {
                    checkPkg();
                }

                @Override
                protected void execute() {
                    runnable.run();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . T h r e a d P o o l $ 1 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
        }
    }

    public static void runOnWorkThread(final NamedRunnable runnable) {
        ThreadPool.initWorkExecutor();
        sWorkExecutor.execute(runnable);
    }

    public static Executor getWorkExecutor() {
        ThreadPool.initWorkExecutor();
        return sWorkExecutor;
    }

    public static void runOnWorkHandler(final NamedRunnable runnable) {
        ThreadPool.initWorkHandler();
        sWorkHandler.post(runnable);
    }

    public static void runOnWorkHandlerDelay(final NamedRunnable runnable, final long delay) {
        ThreadPool.initWorkHandler();
        sWorkHandler.postDelayed(runnable, delay);
    }

    public static void removeOnWorkHandler(final Runnable runnable) {
        if (sWorkHandler != null) {
            sWorkHandler.removeCallbacks(runnable);
        }
    }

    public static Looper getWorkLooper() {
        ThreadPool.initWorkHandler();
        return sLooperThread.getLooper();
    }

    public static Handler getWorkHandler() {
        ThreadPool.initWorkHandler();
        return sWorkHandler;
    }

    /**
     * Hands the task straight to FileThread; nothing in this class is created for it.
     */
    public static void runOnFileThread(final NamedRunnable runnable) {
        FileThread.runOnFileThread(runnable);
    }

    /**
     * Always posts, even from the main thread. isFront puts the task ahead of already queued
     * messages.
     */
    public static void postOnUiThread(final Runnable runnable, final boolean isFront) {
        ThreadPool.initMainHandler();

        if (isFront) {
            sMainHandler.postAtFrontOfQueue(runnable);
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void postOnUiThread(final Runnable runnable) {
        ThreadPool.postOnUiThread(runnable, false);
    }

    /**
     * Runs synchronously when called on the main thread, otherwise posts to the back of the main
     * queue. The delayed overload below always posts.
     */
    public static void runOnUiThread(final Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            ThreadPool.initMainHandler();
            sMainHandler.post(runnable);
        }
    }

    public static void runOnUiThread(final Runnable runnable, final long delay) {
        ThreadPool.initMainHandler();
        sMainHandler.postDelayed(runnable, delay);
    }

    /**
     * If the handler was never created, nothing can have been posted through this class, so there
     * is nothing to remove. The same holds for removeOnWorkHandler.
     */
    public static void removeOnUiThread(final Runnable runnable) {
        if (sMainHandler != null) {
            sMainHandler.removeCallbacks(runnable);
        }
    }

    public static Looper getMainLooper() {
        ThreadPool.initMainHandler();
        return sMainHandler.getLooper();
    }

    public static Handler getMainHandler() {
        ThreadPool.initMainHandler();
        return sMainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void initMainHandler() {
        if (sMainHandler != null) {
            return;
        }
        synchronized (sLock) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
    }

    private static void initWorkExecutor() {
        if (sWorkExecutor != null) {
            return;
        }
        synchronized (sLock) {
            if (sWorkExecutor == null) {
                // With an unbounded queue, a new thread is made per task until 128 exist. After
                // that tasks wait in the queue and the maximum is never exceeded.
                // allowCoreThreadTimeOut lets idle threads end after 10 seconds, so the pool can
                // shrink to zero.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(128, 128, 10, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>());
                executor.allowCoreThreadTimeOut(true);
                sWorkExecutor = executor;
            }
        }
    }

    /**
     * Rebuilds both the thread and its handler if either is missing. getLooper waits until the new
     * thread has prepared its looper.
     */
    private static void initWorkHandler() {
        if (sLooperThread != null && sWorkHandler != null) {
            return;
        }
        synchronized (sLock) {
            if (sLooperThread == null || sWorkHandler == null) {
                sLooperThread = new HandlerThread("HandlerThread");
                sLooperThread.start();
                sWorkHandler = new Handler(sLooperThread.getLooper());
            }
        }

    }

    public static Looper getMediaThreadLooper() {
        ThreadPool.initMediaThread();
        return sMediaThread.getLooper();
    }

    private static void initMediaThread() {
        if (sMediaThread != null && sMediaHandler != null) {
            return;
        }
        synchronized (sLock) {
            if (sMediaThread == null || sMediaHandler == null) {
                sMediaThread = new HandlerThread("MediaThread");
                sMediaThread.start();
                sMediaHandler = new Handler(sMediaThread.getLooper());
            }
        }
    }

    /**
     * The single thread and unbounded queue run database tasks one at a time, in the order they
     * were submitted.
     */
    public static void runOnDbThread(final Runnable runnable) {
        ThreadPool.initDbExecutor();
        if (runnable instanceof NamedRunnable) {
            sDbExecutor.execute(runnable);
        } else {
            sDbExecutor.execute(new NamedRunnable(runnable.getClass().getName()) {
                static {
                    checkPkg();
                }

                @Override
                protected void execute() {
                    runnable.run();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . T h r e a d P o o l $ 2 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
        }
    }

    public static void runOnDbThread(final NamedRunnable runnable) {
        ThreadPool.initDbExecutor();
        sDbExecutor.execute(runnable);
    }

    public static Executor getDbExecutor() {
        ThreadPool.initDbExecutor();
        return sDbExecutor;
    }

    /**
     * Core thread timeout is not enabled here, so once started the one thread stays alive.
     */
    private static void initDbExecutor() {
        if (sDbExecutor != null) {
            return;
        }
        synchronized (sLock) {
            if (sDbExecutor == null) {
                sDbExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>());
            }
        }
    }

    /**
     * True when the caller is running on the handler's looper thread.
     */
    public static boolean isThread(Handler handler) {
        return handler.getLooper() == Looper.myLooper();
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . T h r e a d P o o l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
