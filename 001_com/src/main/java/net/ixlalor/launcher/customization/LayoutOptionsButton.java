/*
 * An image button that shows selection through its drawable's alpha: 137 when selected and 51 when
 * not, set at once or faded over 225 ms. Each call first cancels any fade still running from an
 * earlier call. The new fade then starts from whatever alpha was reached, so quick reselections
 * never leave two animators writing the same drawable.
 */
package net.ixlalor.launcher.customization;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;
import android.widget.ImageButton;

public class LayoutOptionsButton extends ImageButton {
    private static final int SELECTED_ALPHA = 137;
    private static final int UNSELECTED_ALPHA = 51;
    private static final long ANIMATION_DURATION_MS = 225L;
    private static final PathInterpolator SELECT_INTERPOLATOR = new PathInterpolator(0.2f, 0, 0.2f, 1.f);
    private static final PathInterpolator UNSELECT_INTERPOLATOR = new PathInterpolator(0.8f, 0, 0.8f, 1.f);

    // Kept so a running animation can be cancelled before a new one starts.
    private AnimatorSet mCurrentAnimation = new AnimatorSet();

    public LayoutOptionsButton(Context context) {
        this(context, null);
    }

    public LayoutOptionsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutOptionsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelected(boolean selected, boolean animation) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Cancelling before the alpha is read makes the new fade start from where the old one
        // stopped.
        if (mCurrentAnimation.isRunning()) {
            mCurrentAnimation.cancel();
        }

        int destAlpha = selected ? SELECTED_ALPHA : UNSELECTED_ALPHA;
        // Without animation the alpha jumps straight to the target, and mCurrentAnimation keeps
        // the set that was just cancelled or had already finished.
        if (!animation) {
            getDrawable().setAlpha(destAlpha);
            return;
        }

        int currentAlpha = getDrawable().getAlpha();
        // When the alpha is already at the target, no animator is added, and the empty set is
        // still started and stored.
        if (destAlpha != currentAlpha) {
            // For example, selecting from 51 runs an integer animation up to 137, and each frame
            // writes the current value to the drawable.
            ValueAnimator va = ValueAnimator.ofInt(currentAlpha, destAlpha);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    getDrawable().setAlpha(value);
                }
            });
            animatorSet.play(va);
        }

        animatorSet.setDuration(ANIMATION_DURATION_MS);
        // Selecting and unselecting use different easing curves over the same duration.
        animatorSet.setInterpolator(selected ? SELECT_INTERPOLATOR : UNSELECT_INTERPOLATOR);
        animatorSet.start();

        mCurrentAnimation = animatorSet;
    }
}
