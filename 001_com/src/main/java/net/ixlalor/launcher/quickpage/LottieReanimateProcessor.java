package net.ixlalor.launcher.quickpage;

import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Restarts the Lottie animations inside a view tree that were playing when it was detached.
 */
public class LottieReanimateProcessor {

    /** Walks the tree under the view and resumes each animation that stands paused mid-way. */
    public void traverse(View view) {
        if (view instanceof LottieAnimationView) {
            LottieAnimationView lottie = (LottieAnimationView) view;
            if (!lottie.isAnimating() && lottie.getProgress() > 0f && lottie.getProgress() < 1f) {
                lottie.resumeAnimation();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                traverse(group.getChildAt(i));
            }
        }
    }
}
