/*
 * Fades and slides the workspace, hotseat and page indicator as the shelf opens from above.
 * Incoming progress is shaped by an interpolator. It is forced to 0 when the shelf window is
 * hidden, and then applied to each view as alpha and a downward offset scaled by a dimension
 * resource read once at construction.
 */
package net.ixlalor.launcher.shelf;

import android.util.Log;
import android.view.View;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.anim.AlphaUpdateListener;
import net.ixlalor.launcher.anim.Interpolators;

public class ShelfVerticalTransitionController implements LauncherClientShelfCallbacks.LauncherClientShelfTransitionController {

    private static final String TAG = ShelfVerticalTransitionController.class.getSimpleName();

    private Launcher mLauncher;
    private float mPullbackDistance;

    public ShelfVerticalTransitionController(Launcher launcher) {
        mLauncher = launcher;
        mPullbackDistance = mLauncher.getResources().getDimension(R.dimen.home_pullback_distance);
    }

    @Override
    public void setProgress(float progress) {
        // The interpolated value, not the raw progress, drives every view. The raw value appears
        // only in the log.
        float maxProgress = Interpolators.PATH_4_0_3_1.getInterpolation(progress);
        float newProgress = maxProgress;
        // Forcing 0 restores each view to alpha 1 and translation 0 whenever the shelf window is
        // not visible.
        if (!mLauncher.isShelfWindowVisible()) {
            newProgress = 0f;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("setProgress ").append(progress)
            .append(", newProgress = ").append(newProgress)
            .append(", state = ").append(mLauncher.getStateManager().getState())
            .append(", ShelfWindowVisible = ").append(mLauncher.isShelfWindowVisible());
        Log.d(TAG, sb.toString());
        updateAllViewsProgress(newProgress);
    }

    private void updateAllViewsProgress(float progress) {
        updateViewProgress(mLauncher.getWorkspace(), progress);
        updateViewProgress(mLauncher.getHotseat(), progress);
        updateViewProgress(mLauncher.getWorkspace().getPageIndicator(), progress);
    }

    private void updateViewProgress(View target, float progress) {
        // For example, progress 0.25 gives alpha 0.75 and a translation of a quarter of the
        // pullback distance.
        final float alpha = 1.0f - progress;
        // Views with several alpha channels get only the shelf channel set, so the other channels
        // keep their own values.
        if (target instanceof ShelfWindowAnimationAlphaProperty) {
            ((ShelfWindowAnimationAlphaProperty) target).getAlphaProperty(ShelfWindowAnimationAlphaProperty.SHELF_ANIMATION_ALPHA_CHANNEL_INDEX)
                    .setValue(alpha);
        } else {
            target.setAlpha(alpha);
        }
        // Visibility is refreshed after the alpha changes, so it matches the new value.
        AlphaUpdateListener.updateVisibility(target);
        target.setTranslationY(progress * mPullbackDistance);
    }
}
