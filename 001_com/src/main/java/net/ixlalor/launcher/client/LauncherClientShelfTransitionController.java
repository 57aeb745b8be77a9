/*
 * Turns shelf scroll progress into a fade and slide of the workspace, hotseat and page indicator.
 * The raw progress goes through an interpolator and is forced to 0 while the shelf window is not
 * visible. Each view then gets alpha 1 - p and a downward offset of p times the pullback distance.
 */
package net.ixlalor.launcher.client;

import android.util.Log;
import android.view.View;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.anim.AlphaUpdateListener;
import net.ixlalor.launcher.anim.Interpolators;

public class LauncherClientShelfTransitionController {

    private static final String TAG = LauncherClientShelfTransitionController.class.getSimpleName();

    private Launcher mLauncher;
    private float mPullbackDistance;

    public LauncherClientShelfTransitionController(Launcher launcher) {
        mLauncher = launcher;
        mPullbackDistance = launcher.getResources().getDimension(R.dimen.home_pullback_distance);
    }

    public void setProgress(float progress) {
        float newProgress = Interpolators.PATH_4_0_3_1.getInterpolation(progress);
        // Hide and remove set visibility to false before they reset progress, so this branch is
        // what puts the views back in place.
        if (!mLauncher.isShelfWindowVisible()) {
            newProgress = 0;
        }
        Log.d(TAG, "setProgress " + progress +
                ", newProgress = " + newProgress +
                ", state = " +
                mLauncher.getStateManager().getState() +
                ", ShelfWindowVisible = " + mLauncher.isShelfWindowVisible());
        updateAllViewsProgress(newProgress);
    }

    private void updateAllViewsProgress(float progress) {
        updateViewProgress(mLauncher.getWorkspace(), progress);
        updateViewProgress(mLauncher.getHotseat(), progress);
        updateViewProgress(mLauncher.getWorkspace().getPageIndicator(), progress);
    }

    private void updateViewProgress(View view, float progress) {
        float alpha = 1 - progress;
        // These views fade through their own shelf channel, kept apart from the main alpha
        // channel; other views have their plain alpha overwritten.
        if (view instanceof ShelfWindowAnimationAlphaProperty) {
            ((ShelfWindowAnimationAlphaProperty)view)
                    .getAlphaProperty(ShelfWindowAnimationAlphaProperty.SHELF_ANIMATION_ALPHA_CHANNEL_INDEX)
                    .setValue(alpha);
        } else {
            view.setAlpha(alpha);
        }
        // Called after the alpha is written, so it sees the new value.
        AlphaUpdateListener.updateVisibility(view);
        // For example, progress 0.5 with a 100 px pullback distance moves the view 50 px down.
        view.setTranslationY(progress * mPullbackDistance);
    }
}
