/*
 * Turns launcher-client shelf events into shelf window visibility changes and transition progress
 * on the Launcher. The first show or progress update creates one transition controller, vertical
 * or horizontal, and keeps it for the rest of this object's life. Hide and remove both close the
 * shelf window and reset progress to 0. After onDestroy clears the launcher, every call except
 * isScrollingAllowed returns without doing anything.
 */
package net.ixlalor.launcher.shelf;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.config.SkuHelper;

public class LauncherClientShelfCallbacks implements Launcher.LauncherClientCallbacks{

    private static final String TAG = LauncherClientShelfCallbacks.class.getSimpleName();

    public interface LauncherClientShelfTransitionController {
        void setProgress(float progress);
    }

    private Launcher mLauncher;
    private LauncherClientShelfTransitionController mTransitionController = null;

    public LauncherClientShelfCallbacks(Launcher launcher) {
        mLauncher = launcher;
    }

    @Override
    public void onShow(boolean wasTouchDown) {
        if (mLauncher == null) {
            return;
        }
        initAnimationIfNeeded();
        mLauncher.setShelfWindowVisible(true);
    }

    @Override
    public void onHide() {
        if (mLauncher == null) {
            return;
        }
        mLauncher.setShelfWindowVisible(false);
        setControllerProgress(0f);
    }

    @Override
    public void onRemove() {
        if (mLauncher == null) {
            return;
        }
        mLauncher.setShelfWindowVisible(false);
        setControllerProgress(0f);
    }

    @Override
    public void onScrollProgressChanged(float progress) {
        if (mLauncher == null) {
            return;
        }
        setControllerProgress(progress);
    }

    @Override
    public boolean isScrollingAllowed() {
        // Always false, whatever the launcher state.
        return false;
    }

    @Override
    public void onDestroy() {
        // Clearing the reference makes every later guarded callback a no-op.
        mLauncher = null;
    }

    @Override
    public void setOnResumeShow(boolean show) {
        if (mLauncher == null) {
            return;
        }
        mLauncher.setOnResumeShowShelfWindow(show);
    }

    /**
     * Chooses the controller type once. A later change in SkuHelper.showSwipeDownAccessShelf() has
     * no effect after the first call.
     */
    private void initAnimationIfNeeded() {
        if (mTransitionController != null) {
            return;
        }
        if (SkuHelper.showSwipeDownAccessShelf()) {
            mTransitionController = new ShelfVerticalTransitionController(mLauncher);
        } else {
            mTransitionController = new ShelfHorizontalTransitionController(mLauncher);
        }
    }

    /**
     * This creates the controller if needed, so a hide or progress event that arrives before any
     * show still has a controller to use.
     */
    private void setControllerProgress(float progress) {
        initAnimationIfNeeded();
        mTransitionController.setProgress(progress);
    }
}
