/*
 * Moves a view along x as a ValueAnimator runs, using each animated Float as the new x but capping
 * it at endPos so the view never goes past it.
 */
package net.ixlalor.launcher.quickpage;

import android.animation.ValueAnimator;
import android.view.View;

class ClampedXAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final float endPos;
    final QuickPage quickPage;
    final View view;

    ClampedXAnimatorListener(QuickPage quickPage, float endPos, View view) {
        this.quickPage = quickPage;
        this.endPos = endPos;
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
        // With endPos 300, an animated value of 312 sets x to 300, while 250 sets x to 250.
        if (animatedValue >= this.endPos) {
            this.view.setX(this.endPos);
        } else {
            this.view.setX(animatedValue);
        }
    }
}
