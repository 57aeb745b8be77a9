/*
 * Keeps at most one home screen screenshot task for a launcher and reuses its finished bitmap
 * until invalidate is called. initialize must supply the launcher before any request. Each request
 * either delivers the cached bitmap at once or starts a fresh HomeScreenScreenshotComposer with
 * the caller's callback. cancel stops an unfinished task, and release also drops it so the next
 * request composes again.
 */
package net.ixlalor.launcher.screenshot;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.Utilities;

public class ScreenshotHolder {
    private static final String TAG = ScreenshotHolder.class.getSimpleName();

    private Launcher mLauncher;
    // Keep the last composer
    private ScreenshotComposer mScreenshotComposer;
    // Invalidate screenshot the first time when created
    private boolean mInvalidateScreenshot = true;

    public void initialize(Launcher launcher) {
        mLauncher = launcher;
    }

    public void invalidate() {
        mInvalidateScreenshot = true;
    }

    public void getHomeScreenSnapshotAsync(ScreenshotComposer.ScreenshotCallback callback) {
        getHomeScreenSnapshotAsync(callback, null);
    }

    public void getHomeScreenSnapshotAsync(
            ScreenshotComposer.ScreenshotCallback callback, Executor exec) {
        if (mLauncher == null) {
            Log.w(TAG, "There is no launcher instance. Do you enable the \"Don't keep activities\" ?");
            return;
        }
        // A still-running task is cancelled and this callback is detached from it, so the callback
        // is served only by the path below.
        if (mScreenshotComposer != null && Utilities.isTaskUnfinished(mScreenshotComposer)) {
            mScreenshotComposer.cancel(true);
            mScreenshotComposer.removeCallback(callback);
        }

        Bitmap bitmap = null;
        try {
            // A cancelled task throws CancellationException from get(), and a null result throws
            // NullPointerException at isRecycled. Both are caught and lead to a new composer, as
            // does a recycled bitmap.
            if (!mInvalidateScreenshot && mScreenshotComposer != null && !mScreenshotComposer.get().isRecycled()) {
                bitmap = mScreenshotComposer.get();
            }
        } catch (NullPointerException
                | ExecutionException
                | InterruptedException
                | CancellationException ex) {
        }
        if (bitmap != null) {
            callback.onScreenshotFinish(bitmap);
        } else {
            mScreenshotComposer = new HomeScreenScreenshotComposer(mLauncher);
            mScreenshotComposer.addCallback(callback);
            // Without an executor, AsyncTask.execute runs the task on its default executor.
            if (exec != null) {
                mScreenshotComposer.executeOnExecutor(exec);
            } else {
                mScreenshotComposer.execute();
            }
        }
        // Cleared after either path, so the next request may reuse this composer's result.
        mInvalidateScreenshot = false;
    }

    public void removeCallback(ScreenshotComposer.ScreenshotCallback callback) {
        if (mScreenshotComposer != null) {
            mScreenshotComposer.removeCallback(callback);
        }
    }

    public void cancel() {
        if (mScreenshotComposer == null) {
            return;
        }
        if (Utilities.isTaskUnfinished(mScreenshotComposer)) {
            mScreenshotComposer.cancel(true);
        }
    }

    public void release() {
        if (mScreenshotComposer == null) {
            return;
        }
        cancel();
        mScreenshotComposer = null;
    }
}
