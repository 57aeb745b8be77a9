package net.ixlalor.launcher.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * Plays an AnimatorSet by hand: a touch sets the fraction it stands at, and at the end its own
 * ValueAnimator plays it on from there to the end (or back to the start). The end action runs
 * when the played animation ends; the cancel runnable when it is cancelled.
 */
public class AnimatorPlaybackController implements ValueAnimator.AnimatorUpdateListener {

    private final AnimatorSet mAnim;
    private final long mDuration;
    private final ValueAnimator mAnimationPlayer;
    private final ArrayList<ValueAnimator> mChildAnimations = new ArrayList<>();

    private float mCurrentFraction;
    private Runnable mEndAction;
    private Runnable mOnCancelRunnable;

    /** Controls anim, whose parts last duration ms in all; onCancel runs if it is cancelled. */
    public static AnimatorPlaybackController wrap(AnimatorSet anim, long duration,
            Runnable onCancel) {
        return new AnimatorPlaybackController(anim, duration, onCancel);
    }

    private AnimatorPlaybackController(AnimatorSet anim, long duration, Runnable onCancel) {
        mAnim = anim;
        mDuration = duration;
        mOnCancelRunnable = onCancel;
        collectChildAnimations(anim);

        // Runs 0 to 1 linearly, so its value is the fraction itself; the parts keep their own
        // interpolators.
        mAnimationPlayer = ValueAnimator.ofFloat(0, 1);
        mAnimationPlayer.setInterpolator(Interpolators.LINEAR);
        mAnimationPlayer.addListener(new AnimatorListenerAdapter() {
            // Reset on each start, so a player cancelled before can end normally when played
            // again.
            private boolean mCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                mCancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
                if (mOnCancelRunnable != null) {
                    mOnCancelRunnable.run();
                    // Cleared after running, so the cancel runnable runs at most once.
                    mOnCancelRunnable = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled player also gets onAnimationEnd; the end dispatch and end action are
                // skipped then.
                if (!mCancelled) {
                    dispatchOnEnd();
                    if (mEndAction != null) {
                        mEndAction.run();
                    }
                }
            }
        });
        mAnimationPlayer.addUpdateListener(this);
    }

    /**
     * Nested sets are flattened; children that are not ValueAnimators are not driven.
     */
    private void collectChildAnimations(AnimatorSet set) {
        for (Animator child : set.getChildAnimations()) {
            if (child instanceof AnimatorSet) {
                collectChildAnimations((AnimatorSet) child);
            } else if (child instanceof ValueAnimator) {
                mChildAnimations.add((ValueAnimator) child);
            }
        }
    }

    public AnimatorSet getTarget() {
        return mAnim;
    }

    /** The animator that plays the controlled animation on from the current fraction. */
    public ValueAnimator getAnimationPlayer() {
        return mAnimationPlayer;
    }

    public float getProgressFraction() {
        return mCurrentFraction;
    }

    /** Sets every part of the animation to where it stands at fraction (0..1) of its duration. */
    public void setPlayFraction(float fraction) {
        mCurrentFraction = fraction;
        long playPos = clampDuration(fraction);
        for (ValueAnimator anim : mChildAnimations) {
            // Capped at each part's duration, so a shorter part holds its end. Example: 400 ms in
            // all, fraction 0.5, a 150 ms part: 150, not 200.
            anim.setCurrentPlayTime(Math.min(playPos, anim.getDuration()));
        }
    }

    private long clampDuration(float fraction) {
        float playPos = mDuration * fraction;
        // Fractions below 0 give 0, above 1 the full duration.
        if (playPos <= 0) {
            return 0;
        }
        return (long) Math.min(playPos, mDuration);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        setPlayFraction((float) valueAnimator.getAnimatedValue());
    }

    public void setEndAction(Runnable runnable) {
        mEndAction = runnable;
    }

    public void setOnCancelRunnable(Runnable runnable) {
        mOnCancelRunnable = runnable;
    }

    /** Tells the set's listeners that it starts, as a played set would. */
    public void dispatchOnStart() {
        // Iterates a copy, so a listener may remove itself; getListeners returns null when there
        // are none.
        for (Animator.AnimatorListener l : new ArrayList<>(mAnim.getListeners() == null
                ? new ArrayList<>() : mAnim.getListeners())) {
            l.onAnimationStart(mAnim);
        }
    }

    private void dispatchOnEnd() {
        for (Animator.AnimatorListener l : new ArrayList<>(mAnim.getListeners() == null
                ? new ArrayList<>() : mAnim.getListeners())) {
            l.onAnimationEnd(mAnim);
        }
    }
}
