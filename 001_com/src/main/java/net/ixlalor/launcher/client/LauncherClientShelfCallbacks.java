/*
 * Relays shelf window events from the launcher client to the Launcher. Show, hide and remove set
 * the Launcher's shelf window visibility flag, and scroll progress is passed to a transition
 * controller that is created on first use. Hide and remove also set progress back to 0. After
 * onDestroy clears the Launcher reference, every other callback does nothing.
 */
package net.ixlalor.launcher.client;

import net.ixlalor.launcher.Launcher;

/**
 * LauncherClient callbacks for shelf window related events
 */
public class LauncherClientShelfCallbacks implements Launcher.LauncherClientCallbacks {

    private static final String TAG = LauncherClientShelfCallbacks.class.getSimpleName();

    private LauncherClientShelfTransitionController mTransitionController = null;
    private Launcher mLauncher;

    public LauncherClientShelfCallbacks(Launcher launcher) {
        mLauncher = launcher;
    }

    @Override
    public boolean isScrollingAllowed() {
        return false;
    }

    @Override
    public void onShow(boolean fromDeviceLock) {
        if (mLauncher != null) {
            // Create the transition controller before the first scroll.
            initAnimationIfNeeded();
            mLauncher.setShelfWindowVisible(true);
        }
    }

    @Override
    public void onHide() {
        if (mLauncher != null) {
            mLauncher.setShelfWindowVisible(false);
            // The visibility flag is cleared first, so the controller turns this into 0 anyway,
            // and the views go back to full alpha with no offset.
            setControllerProgress(0);
        }
    }

    @Override
    public void onRemove() {
        if (mLauncher != null) {
            mLauncher.setShelfWindowVisible(false);
            setControllerProgress(0);
        }
    }

    @Override
    public void onScrollProgressChanged(float progress) {
        if (mLauncher != null) {
            setControllerProgress(progress);
        }
    }

    @Override
    public void setOnResumeShow(boolean showOnResume) {
        if (mLauncher != null) {
            mLauncher.setOnResumeShowShelfWindow(showOnResume);
        }
    }

    @Override
    public void onDestroy() {
        // The controller made earlier keeps its own Launcher reference; only this class stops
        // using it.
        mLauncher = null;
    }

    private void initAnimationIfNeeded() {
        if (mTransitionController == null) {
            mTransitionController =
                    new LauncherClientShelfTransitionController(mLauncher);
        }
    }

    private void setControllerProgress(float progress) {
        // Creates the controller here too, so hide, remove or scroll still work when onShow was
        // never called.
        initAnimationIfNeeded();
        mTransitionController.setProgress(progress);
    }

}
