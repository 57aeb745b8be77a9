package net.ixlalor.launcher.touch;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.LauncherStateManager;
import net.ixlalor.launcher.anim.AnimatorPlaybackController;
import net.ixlalor.launcher.util.TouchController;

/**
 * Moves the launcher from one state to another with a drag: the drag plays the state animation
 * as the finger goes, and its end plays it on to the state it is nearer to (or flung towards),
 * or back.
 */
public abstract class AbstractStateChangeTouchController
        implements TouchController, SwipeDetector.Listener {

    /** Share of the state animation past which a released drag goes on to the target state. */
    protected static final float SUCCESS_TRANSITION_PROGRESS = 0.5f;

    protected final Launcher mLauncher;
    protected final SwipeDetector mDetector;

    private boolean mNoIntercept;

    /** The state the launcher was at rest in when the gesture began. */
    protected LauncherState mStartState;
    protected LauncherState mFromState;
    protected LauncherState mToState;
    protected AnimatorPlaybackController mCurrentAnimation;

    private float mStartProgress;
    /** Progress of the state animation per pixel of drag. */
    private float mProgressMultiplier;
    private float mDisplacementShift;

    public AbstractStateChangeTouchController(Launcher l, SwipeDetector.Direction dir) {
        mLauncher = l;
        mDetector = new SwipeDetector(l, this, dir);
    }

    protected abstract boolean canInterceptTouch(MotionEvent ev);

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // canInterceptTouch is asked only on ACTION_DOWN. mNoIntercept keeps its answer for
            // the rest of the gesture.
            mNoIntercept = !canInterceptTouch(ev);
            if (mNoIntercept) {
                return false;
            }
            // A drag may start towards each side that leads to another state.
            int directionsToDetectScroll = 0;
            boolean ignoreSlopWhenSettling = false;
            // A settle still running can be caught by a drag in either direction, with no touch
            // slop.
            if (mCurrentAnimation != null) {
                directionsToDetectScroll = SwipeDetector.DIRECTION_BOTH;
                ignoreSlopWhenSettling = true;
            } else {
                directionsToDetectScroll = getSwipeDirection();
                // No side leads to another state, so the whole gesture is left to other handlers.
                if (directionsToDetectScroll == 0) {
                    mNoIntercept = true;
                    return false;
                }
            }
            mDetector.setDetectableScrollConditions(
                    directionsToDetectScroll, ignoreSlopWhenSettling);
        }
        if (mNoIntercept) {
            return false;
        }
        // Events go to the detector while intercepting, and the gesture is taken once it drags or
        // settles.
        onControllerTouchEvent(ev);
        return mDetector.isDraggingOrSettling();
    }

    private int getSwipeDirection() {
        LauncherState fromState = mLauncher.getStateManager().getState();
        int swipeDirection = 0;
        // onDrag treats a negative displacement as a drag towards positive.
        if (getTargetState(fromState, true) != fromState) {
            swipeDirection |= SwipeDetector.DIRECTION_POSITIVE;
        }
        if (getTargetState(fromState, false) != fromState) {
            swipeDirection |= SwipeDetector.DIRECTION_NEGATIVE;
        }
        return swipeDirection;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        if (checkGiveupEvent(ev)) {
            return false;
        }
        return mDetector.onTouchEvent(ev);
    }

    /** Whether the controller lets the rest of this gesture go, as for a second finger. */
    protected boolean checkGiveupEvent(MotionEvent ev) {
        return false;
    }

    /** How far (px) the all-apps panel moves between its two ends. */
    protected float getShiftRange() {
        return mLauncher.getAllAppsController().getShiftRange();
    }

    /** The state a drag from fromState leads to, towards the positive direction or not. */
    protected abstract LauncherState getTargetState(LauncherState fromState,
            boolean isDragTowardPositive);

    /** The log container of a gesture begun in the normal state. */
    protected abstract int getLogContainerTypeForNormalState();

    /**
     * Creates mCurrentAnimation from mFromState to mToState and returns the progress of it per
     * pixel of drag.
     */
    protected abstract float initCurrentAnimation(int animComponents);

    /**
     * Moves to the state a drag the other way leads to; returns whether it did.
     */
    private boolean reinitCurrentAnimation(boolean reachedToState, boolean isDragTowardPositive) {
        // With no animation yet, the current state is the start. After reaching the far end, the
        // old target becomes the new start.
        LauncherState newFromState = mFromState == null ? mLauncher.getStateManager().getState()
                : reachedToState ? mToState : mFromState;
        LauncherState newToState = getTargetState(newFromState, isDragTowardPositive);
        // Nothing changes when the pair is the same or the drag leads nowhere.
        if (newFromState == mFromState && newToState == mToState || (newFromState == newToState)) {
            return false;
        }
        mFromState = newFromState;
        mToState = newToState;
        // The new animation starts at 0; onDrag moves mDisplacementShift to the current
        // displacement to match.
        mStartProgress = 0;
        if (mCurrentAnimation != null) {
            // The old animation's cancel runnable is cleared before initCurrentAnimation replaces
            // it.
            mCurrentAnimation.setOnCancelRunnable(null);
        }
        // initCurrentAnimation must set mCurrentAnimation, because it is started on the next line.
        mProgressMultiplier = initCurrentAnimation(LauncherStateManager.ANIM_ALL);
        mCurrentAnimation.dispatchOnStart();
        return true;
    }

    @Override
    public void onDragStart(boolean start) {
        mStartState = mLauncher.getStateManager().getState();
        if (mCurrentAnimation == null) {
            // The state animation is made at the first move, which tells the drag's direction.
            mFromState = mStartState;
            mToState = null;
            mStartProgress = 0;
            mDisplacementShift = 0;
        } else {
            // A drag that catches a settling animation goes on from where it stands.
            mCurrentAnimation.getAnimationPlayer().cancel();
            // The cancelled settle's fraction is kept, so catching it causes no jump.
            mStartProgress = mCurrentAnimation.getProgressFraction();
        }
    }

    @Override
    public boolean onDrag(float displacement, MotionEvent event) {
        if (mCurrentAnimation == null
                && !reinitCurrentAnimation(false, displacement < 0)) {
            // No direction leads anywhere; the drag is consumed and nothing moves.
            return true;
        }
        // Example: a multiplier of -0.002 per px, displacement -150 px, shift 0 and start 0.1 give
        // progress 0.4.
        float deltaProgress = mProgressMultiplier * (displacement - mDisplacementShift);
        float progress = deltaProgress + mStartProgress;
        updateProgress(progress);
        updatePageIndicator(mLauncher.getAllAppsController().getProgress(), displacement, 0);
        boolean isDragTowardPositive = (displacement - mDisplacementShift) < 0;
        // Passing 0 or 1 swaps to the next animation the drag leads to, and the shift makes it
        // start from this displacement.
        if (progress <= 0) {
            if (reinitCurrentAnimation(false, isDragTowardPositive)) {
                mDisplacementShift = displacement;
            }
        } else if (progress >= 1) {
            if (reinitCurrentAnimation(true, isDragTowardPositive)) {
                mDisplacementShift = displacement;
            }
        }
        return true;
    }

    /**
     * Moves the caret of the page indicator with the all-apps panel, which stands at progress
     * (1: below the screen, 0: over it).
     */
    protected void updatePageIndicator(float progress, float displacement, float velocity) {
    }

    protected void updateProgress(float fraction) {
        mCurrentAnimation.setPlayFraction(fraction);
    }

    /**
     * Whether a drag released at progress goes on to the target state whatever its speed.
     */
    protected boolean toTargetState(float progress) {
        return false;
    }

    @Override
    public void onDragEnd(float velocity, boolean fling) {
        // A drag that never built an animation just ends the scroll.
        if (mCurrentAnimation == null) {
            mDetector.finishedScrolling();
            return;
        }
        final LauncherState targetState;
        final float progress = mCurrentAnimation.getProgressFraction();
        if (fling) {
            // A fling goes to mToState when its velocity has the multiplier's sign, that is, when
            // it moves the animation forward. A zero velocity never matches.
            targetState = Float.compare(Math.signum(velocity), Math.signum(mProgressMultiplier))
                    == 0 ? mToState : mFromState;
        } else {
            targetState = progress > SUCCESS_TRANSITION_PROGRESS || toTargetState(progress)
                    ? mToState : mFromState;
        }

        final float endProgress;
        final float startProgress;
        final long duration;
        if (targetState == mToState) {
            endProgress = 1;
            // Overshoot past 0..1 is clamped for the animator, and the duration covers the
            // remaining distance: from 0.7, 0.3 is left.
            startProgress = Math.min(1, progress);
            duration = SwipeDetector.calculateDuration(velocity, 1 - Math.max(progress, 0));
        } else {
            endProgress = 0;
            startProgress = Math.max(0, progress);
            // Going back covers the progress itself, so from 0.3 the distance is 0.3.
            duration = SwipeDetector.calculateDuration(velocity, Math.min(progress, 1));
        }

        // The state manager is moved only once the settle animation ends.
        mCurrentAnimation.setEndAction(() -> onSwipeInteractionCompleted(targetState, 0));
        ValueAnimator anim = mCurrentAnimation.getAnimationPlayer();
        anim.setFloatValues(startProgress, endProgress);
        updateSwipeCompleteAnimation(anim, duration, targetState, velocity, fling);
        anim.start();
    }

    /** Sets how the drag's end plays on to targetState. */
    protected void updateSwipeCompleteAnimation(ValueAnimator animator, long expectedDuration,
            LauncherState targetState, float velocity, boolean isFling) {
        animator.setDuration(expectedDuration);
    }

    /** The drag's end animation has ended at targetState. */
    protected void onSwipeInteractionCompleted(LauncherState targetState, int logAction) {
        // Dropping mCurrentAnimation first means the next ACTION_DOWN finds no settle in progress.
        clearState();
        mDetector.finishedScrolling();
        // The state animation announced the state it went to; a return to the start is set here.
        mLauncher.getStateManager().goToState(targetState, false);
        updatePageIndicator(targetState.getVerticalProgress(mLauncher), 0, 0);
    }

    protected void clearState() {
        mCurrentAnimation = null;
    }

    /** Progress of the state animation per pixel of drag. */
    protected float getProgressMultiplier() {
        return mProgressMultiplier;
    }
}
