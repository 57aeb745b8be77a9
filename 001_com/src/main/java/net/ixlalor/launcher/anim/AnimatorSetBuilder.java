package net.ixlalor.launcher.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.util.SparseArray;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Gathers the animators of a state change, and the interpolators a caller chose for each part
 * of it (ANIM_*), into one AnimatorSet.
 */
public class AnimatorSetBuilder {

    /** The fade of the all-apps panel. */
    public static final int ANIM_ALL_APPS_FADE = 8;
    /** The vertical move of the all-apps panel, which a swipe plays as the finger goes. */
    public static final int ANIM_VERTICAL_PROGRESS = 11;

    /**
     * build() plays every animator added here together, so the order of play() calls does not set
     * the order in which they start.
     */
    protected final ArrayList<Animator> mAnims = new ArrayList<>();

    private final SparseArray<Interpolator> mInterpolators = new SparseArray<>();

    public void play(Animator anim) {
        mAnims.add(anim);
    }

    /**
     * Each call makes a new AnimatorSet over the same list of animators.
     */
    public AnimatorSet build() {
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(mAnims);
        return anim;
    }

    /** The interpolator chosen for the part animId, else the given default. */
    public Interpolator getInterpolator(int animId, Interpolator fallback) {
        // An id that was never set gives the fallback.
        return mInterpolators.get(animId, fallback);
    }

    public void setInterpolator(int animId, Interpolator interpolator) {
        mInterpolators.put(animId, interpolator);
    }
}
