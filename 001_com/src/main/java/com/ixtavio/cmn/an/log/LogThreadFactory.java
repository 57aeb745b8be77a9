/*
 * Creates logging threads named with the prefix "cmn_log_thread" plus a counter, running at normal
 * priority. Every thread reports uncaught throwables to one shared handler, which prints the stack
 * trace and logs it at error level. The factory and the handler class each run checkPkg when
 * loaded.
 */
package com.ixtavio.cmn.an.log;

import android.util.Log;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描述:打印线程工厂类<br>
 */
public class LogThreadFactory implements ThreadFactory {
    private static final String TAG = "LogThreadFactory";
    private static final String THREAD_NAME_PREFIX = LogInitParams.BASE_TAG + "_thread";

    static {
        checkPkg();
    }

    /**
     * The counter belongs to each factory instance and getAndIncrement returns the value before
     * adding one, so the first thread is cmn_log_thread0 and two separate factories both produce
     * that name.
     */
    private AtomicInteger threadNum = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, THREAD_NAME_PREFIX + threadNum.getAndIncrement());
        t.setUncaughtExceptionHandler(LogCrashHandler.getInstance());
        t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }

    /**
     *  检查这个类名对应的类是否存在
     *  如果找不到会 System.exit(0);
     */
    public static void checkPkg(){
        try {
            String ss = "c o m . o p o s . c m n . a n . l o g . L o g T h r e a d F a c t o r y ".replace(" ", "");
            Class.forName(ss);
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private static class LogCrashHandler implements Thread.UncaughtExceptionHandler{
        /**
         * This static field initializer appears before the static block, so the shared instance is
         * created before checkPkg runs.
         */
        private static LogCrashHandler sInstance = new LogCrashHandler();

        static {
            checkPkg();
        }

        public static LogCrashHandler getInstance() {
            return sInstance;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();
            // Guards a null thread so building the message cannot throw inside the handler.
            Log.e(TAG, "thread=" + ((t != null) ? t.toString() : "null"), e);
        }

        /**
         *  检查这个类名对应的类是否存在
         *  如果找不到会 System.exit(0);
         */
        public static void checkPkg(){
            try {
                String ss = "c o m . o p o s . c m n . a n . l o g . L o g T h r e a d F a c t o r y $ L o g C r a s h H a n d l e r ".replace(" ", "");
                Class.forName(ss);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

}
