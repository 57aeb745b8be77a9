package net.ixlalor.launcher.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * Warns when a traced piece of work runs longer than it should: startTracing arms a timer that
 * logs the caller's stack unless endTracing comes first.
 */
public class Watchdog {
    private static final String TAG = "Watchdog";
    private static final long TIMEOUT_MS = 3000;
    /**
     * One handler thread for all watchdogs, started on first use and never stopped.
     */
    private static Handler sHandler;

    /**
     * One runnable per watchdog, so removeCallbacks drops only this watchdog's pending timeout.
     */
    private final Runnable mTimeout = this::onTimeout;
    private String mCaller;
    private long mStartTime;

    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("launcher-watchdog");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public void startTracing(String caller) {
        mCaller = caller;
        mStartTime = System.currentTimeMillis();
        // Starting again replaces the pending timeout, so the timer counts from the latest start.
        handler().removeCallbacks(mTimeout);
        handler().postDelayed(mTimeout, TIMEOUT_MS);
    }

    public void endTracing() {
        handler().removeCallbacks(mTimeout);
    }

    private void onTimeout() {
        // The elapsed time is measured from the latest startTracing.
        Log.w(TAG, "still running after " + (System.currentTimeMillis() - mStartTime)
                + " ms, started by:\n" + mCaller);
    }
}
