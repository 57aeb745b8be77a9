/*
 * Keeps the system back button's alpha in step with launcher state. An immediate state change only
 * asks UiFactory to refresh. An animated change fades from the last alpha that SystemUiProxy
 * reported to 0 when the target state hides the navigation bar, or to 1 otherwise, over the
 * transition's duration, and then refreshes again.
 */
package net.ixlalor.launcher.uioverrides.touchcontrollers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.LauncherStateManager;
import net.ixlalor.launcher.LauncherStateManager.AnimationConfig;
import net.ixlalor.launcher.anim.AnimatorSetBuilder;
import net.ixlalor.launcher.uioverrides.UiFactory;
import net.ixlalor.quickstep.SystemUiProxy;

public class NavigationBarAlphaHandler implements LauncherStateManager.StateHandler {

    private final Launcher mLauncher;

    public NavigationBarAlphaHandler(Launcher launcher) {
        mLauncher = launcher;
    }

    @Override
    public void setState(LauncherState state) {
        UiFactory.onLauncherStateOrFocusChanged(mLauncher);
    }

    @Override
    public void setStateWithAnimation(LauncherState toState,
                                      AnimatorSetBuilder builder, AnimationConfig config) {
        // Nothing is added when the config skips its non-atomic part.
        if (!config.playNonAtomicComponent()) {
            return;
        }
        final float currentAlpha = SystemUiProxy.INSTANCE.get(mLauncher).getLastBackButtonAlpha();
        final float targetAlpha = toState.hideNavigationBar ? 0f : 1f;
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(currentAlpha, targetAlpha);
        alphaAnimator.setDuration(config.duration);
        // Equal start and end values need no updates, but the animator still plays so that the
        // refresh at its end runs.
        if (Float.compare(currentAlpha, targetAlpha) != 0) {
            alphaAnimator.addUpdateListener((valueAnimator) -> {
                final float alpha = (float) valueAnimator.getAnimatedValue();
                SystemUiProxy.INSTANCE.get(mLauncher).setBackButtonAlpha(alpha, false);
            });
        }
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UiFactory.onLauncherStateOrFocusChanged(mLauncher);
            }
        });
        builder.play(alphaAnimator);
    }

}
