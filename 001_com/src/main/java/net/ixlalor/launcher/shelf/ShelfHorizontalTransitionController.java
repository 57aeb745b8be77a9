/*
 * Passes shelf scroll progress on to the launcher's overlay callbacks and logs each update. When
 * the shelf window is hidden, it sends 0 instead of the incoming value. The overlay callbacks are
 * fetched once in the constructor and reused for every call.
 */
package net.ixlalor.launcher.shelf;

import android.util.Log;

import net.ixlalor.launcher.Launcher;

public class ShelfHorizontalTransitionController implements LauncherClientShelfCallbacks.LauncherClientShelfTransitionController {

    private static final String TAG = ShelfHorizontalTransitionController.class.getSimpleName();

    private Launcher mLauncher;
    private Launcher.LauncherOverlayCallbacks mLauncherOverlayCallbacks;

    public ShelfHorizontalTransitionController(Launcher launcher) {
        mLauncher = launcher;
        mLauncherOverlayCallbacks = mLauncher.getLauncherOverlayCallbacksImpl();
    }

    @Override
    public void setProgress(float progress) {
        float newProgress = progress;
        // For example, progress 0.6 with the window hidden sends 0, so the overlay reads as fully
        // closed.
        if (!mLauncher.isShelfWindowVisible()) {
            newProgress = 0f;
        }
        mLauncherOverlayCallbacks.onScrollChanged(newProgress);

        StringBuilder sb = new StringBuilder();
        sb.append("setProgress ").append(progress)
            .append(", newProgress = ").append(newProgress)
            .append(", state = ").append(mLauncher.getStateManager().getState())
            .append(", ShelfWindowVisible = ").append(mLauncher.isShelfWindowVisible());
        Log.d(TAG, sb.toString());
    }
}
