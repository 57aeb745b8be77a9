package net.ixlalor.launcher.allapps;

import android.animation.ObjectAnimator;
import android.util.Property;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.LauncherStateManager.AnimationConfig;
import net.ixlalor.launcher.LauncherStateManager.StateHandler;
import net.ixlalor.launcher.anim.AnimatorSetBuilder;
import net.ixlalor.launcher.anim.Interpolators;

/**
 * Moves the all-apps panel up over the home screen and down again: at progress 1 it lies below
 * the screen, at 0 it covers it. The drag layer's scrim darkens as the panel comes up.
 */
public class AllAppsTransitionController implements StateHandler {

    /**
     * Lets an ObjectAnimator drive setProgress, so every animated frame also moves the scrim.
     */
    public static final Property<AllAppsTransitionController, Float> ALL_APPS_PROGRESS =
            new Property<AllAppsTransitionController, Float>(Float.class, "allAppsProgress") {
                @Override
                public Float get(AllAppsTransitionController controller) {
                    return controller.mProgress;
                }

                @Override
                public void set(AllAppsTransitionController controller, Float progress) {
                    controller.setProgress(progress);
                }
            };

    private final Launcher mLauncher;
    private float mProgress;

    public AllAppsTransitionController(Launcher launcher) {
        mLauncher = launcher;
        // Starts at 1, below the screen, until a state is set.
        mProgress = 1f;
    }

    /** How far (px) the panel moves between its two ends: the height of the screen. */
    public float getShiftRange() {
        return mLauncher.getDeviceProfile().heightPx;
    }

    public float getProgress() {
        return mProgress;
    }

    /** Puts the panel at progress: 1 below the screen, 0 over it. */
    public void setProgress(float progress) {
        mProgress = progress;
        mLauncher.getAppsView().setTranslationY(progress * getShiftRange());
        // Progress can go below 0; the scrim then stays fully dark at 1 instead of going past it.
        mLauncher.getDragLayer().getScrim().setScrimProgress(1f - Math.max(0f, progress));
    }

    @Override
    public void setState(LauncherState state) {
        setProgress(state.getVerticalProgress(mLauncher));
    }

    @Override
    public void setStateWithAnimation(LauncherState toState, AnimatorSetBuilder builder,
            AnimationConfig config) {
        float targetProgress = toState.getVerticalProgress(mLauncher);
        // Already at the target: no animator is added to the builder.
        if (Float.compare(mProgress, targetProgress) == 0) {
            return;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, ALL_APPS_PROGRESS, mProgress,
                targetProgress);
        anim.setDuration(config.duration);
        // The builder may give its own interpolator for the vertical progress; LINEAR is only the
        // fallback.
        anim.setInterpolator(builder.getInterpolator(AnimatorSetBuilder.ANIM_VERTICAL_PROGRESS,
                Interpolators.LINEAR));
        builder.play(anim);
    }
}
