/*
 * Provides the fixed thread pool that wallpaper work runs on, and an AsyncTask base for bitmap
 * loads that reports each run to a Watchdog. The pool has one thread per available processor and
 * an unbounded queue, so extra tasks wait rather than being rejected. Each load task captures a
 * call stack when constructed and brackets its run with startTracing in onPreExecute and
 * endTracing in onPostExecute.
 */
package net.ixlalor.launcher.wallpaper;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.Watchdog;

public class WallpaperWorker {
    private static final int THREAD_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private static final int THREAD_KEEP_ALIVE_TIME = 10;

    private static final ThreadFactory sWorkerThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "WallpaperWorker #" + mCount.getAndIncrement());
        }
    };

    /**
     * Core and maximum sizes are equal, so the pool never grows past the processor count. The
     * 10-second keep-alive therefore never retires threads, since core-thread timeout is off by
     * default.
     */
    private static final ExecutorService sThreadPoolExecutor = new ThreadPoolExecutor(
            THREAD_POOL_SIZE, THREAD_POOL_SIZE, THREAD_KEEP_ALIVE_TIME, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), sWorkerThreadFactory);

    public static ExecutorService getWallpaperExecutor() {
        return sThreadPoolExecutor;
    }

    public abstract static class LoadWallpaperTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Subclasses overriding onPreExecute or onPostExecute must call super, or tracing is left
         * unpaired.
         */
        private final Watchdog mWatchDog;
        private final String mCaller;

        public LoadWallpaperTask() {
            mWatchDog = new Watchdog();
            // Captured at construction, so the trace identifies the code that created the task
            // rather than the code that executed it.
            mCaller = Utilities.getCallStack(10);
        }

        @Override
        protected void onPreExecute() {
            mWatchDog.startTracing(mCaller);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mWatchDog.endTracing();
        }
    }
}
