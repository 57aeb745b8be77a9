package net.ixlalor.launcher.util;

import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lets a caller wait for a command it handed to a worker thread: the worker unlocks when done.
 */
public class SyncLock {

    private static final String TAG = "SyncLock";
    private static final long TIMEOUT_SECONDS = 5;

    /**
     * Count 1: one unlock frees every waiter, and after it each later wait returns at once, so a
     * lock serves one command.
     */
    private final CountDownLatch mLatch = new CountDownLatch(1);

    public void unlock() {
        mLatch.countDown();
    }

    /** Waits until the command is done, or gives up after a timeout. */
    public void commandLocker(String command) {
        try {
            // After 5 seconds the caller goes on though the command may still be running.
            if (!mLatch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                Log.w(TAG, command + " timed out");
            }
        } catch (InterruptedException e) {
            Log.w(TAG, command + " interrupted", e);
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
