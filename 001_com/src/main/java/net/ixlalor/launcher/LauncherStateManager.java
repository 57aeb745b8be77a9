package net.ixlalor.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;

import net.ixlalor.launcher.anim.AnimatorPlaybackController;
import net.ixlalor.launcher.anim.AnimatorSetBuilder;

/**
 * Holds the state the launcher is in and moves it to another, telling the listeners when a move
 * starts and when it is complete.
 */
public class LauncherStateManager {

    /** The parts of a state animation: the one that plays at once, the one a touch controls. */
    public static final int ATOMIC_COMPONENT = 1;
    public static final int NON_ATOMIC_COMPONENT = 2;
    public static final int ANIM_ALL = ATOMIC_COMPONENT | NON_ATOMIC_COMPONENT;

    private final ArrayList<StateListener> mListeners = new ArrayList<>();
    /** The views' parts of the launcher, each set to a state or animated to it. */
    private StateHandler[] mStateHandlers = new StateHandler[0];
    /** The state animation made last, until it ends. */
    private AnimatorSet mCurrentAnimation;

    private LauncherState mState = LauncherState.NORMAL;
    private LauncherState mCurrentStableState = LauncherState.NORMAL;

    public LauncherState getState() {
        return mState;
    }

    /** The state the last completed move ended in. */
    public LauncherState getCurrentStableState() {
        return mCurrentStableState;
    }

    public void addStateListener(StateListener listener) {
        mListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        mListeners.remove(listener);
    }

    public void setStateHandlers(StateHandler... handlers) {
        mStateHandlers = handlers;
    }

    public void goToState(LauncherState state) {
        goToState(state, true);
    }

    /**
     * Moves to {@code state}; a move to the state the launcher is at rest in does nothing. The
     * launcher's views hold no state animation of their own, so the move completes at once,
     * animated or not.
     */
    public void goToState(LauncherState state, boolean animated) {
        if (state == mState && state == mCurrentStableState) {
            return;
        }
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
            mCurrentAnimation = null;
        }
        onStateTransitionStart(state);
        for (StateHandler handler : mStateHandlers) {
            handler.setState(state);
        }
        onStateTransitionEnd(state);
    }

    private void onStateTransitionStart(LauncherState state) {
        mState = state;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            mListeners.get(i).onStateTransitionStart(state);
        }
    }

    private void onStateTransitionEnd(LauncherState state) {
        mCurrentStableState = state;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            mListeners.get(i).onStateTransitionComplete(state);
        }
    }

    /**
     * The animation of the views to state, of the given parts (ANIM_ALL...) in duration ms, for a
     * touch to play: it tells the listeners of the move when it starts and when it ends;
     * onCancelRunnable runs if it is cancelled.
     */
    public AnimatorPlaybackController createAnimationToNewWorkspace(LauncherState state,
            AnimatorSetBuilder builder, long duration, Runnable onCancelRunnable,
            int animComponents) {
        AnimationConfig config = new AnimationConfig();
        config.duration = duration;
        config.animComponents = animComponents;
        for (StateHandler handler : mStateHandlers) {
            handler.setStateWithAnimation(state, builder, config);
        }
        AnimatorSet animation = builder.build();
        animation.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled = false;

            @Override
            public void onAnimationCancel(Animator anim) {
                mCancelled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                onStateTransitionStart(state);
            }

            @Override
            public void onAnimationEnd(Animator anim) {
                if (mCurrentAnimation == animation) {
                    mCurrentAnimation = null;
                }
                if (!mCancelled) {
                    onStateTransitionEnd(state);
                }
            }
        });
        mCurrentAnimation = animation;
        return AnimatorPlaybackController.wrap(animation, duration, onCancelRunnable);
    }

    /** Whether a state animation plays by itself now (not one a touch plays). */
    public boolean isRunningAnimation() {
        return mCurrentAnimation != null && mCurrentAnimation.isRunning();
    }

    /** Leaves a state the launcher does not rest in (spring-loaded, options, app in front). */
    public void moveToRestState() {
        if (mState.disableRestore) {
            goToState(LauncherState.NORMAL);
        }
    }

    /** How a state animation plays: its length and the parts of it to make. */
    public static class AnimationConfig {
        public long duration;
        public int animComponents = ANIM_ALL;

        public boolean playNonAtomicComponent() {
            return (animComponents & NON_ATOMIC_COMPONENT) != 0;
        }
    }

    /** A part of the launcher's views that a state sets or animates. */
    public interface StateHandler {

        void setState(LauncherState state);

        void setStateWithAnimation(LauncherState toState, AnimatorSetBuilder builder,
                AnimationConfig config);
    }

    public interface StateListener {

        void onStateTransitionStart(LauncherState toState);

        void onStateTransitionComplete(LauncherState finalState);
    }
}
