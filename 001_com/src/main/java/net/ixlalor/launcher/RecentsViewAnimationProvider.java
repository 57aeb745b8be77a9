package net.ixlalor.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;

import net.ixlalor.quickstep.OverviewCommandHelper;

/*
 {@link RecentsViewAnimationProvider} provides the animation for the transition
 between launcher and recents.
 To customize it, override this class and inject it through the app config.
 */
public class RecentsViewAnimationProvider extends AnimatorListenerAdapter {
    /**
     * Builds the class named by the string resource, as resolved by Utilities.getOverrideObject.
     */
    public static RecentsViewAnimationProvider newInstance(Context context) {
        return Utilities.getOverrideObject(RecentsViewAnimationProvider.class, context,
                R.string.recents_view_animation_provider_class);
    }

    /**
     * Create animation from swipe up to recents.
     */
    public Animator createAnimationToRecents() {
        // The default is an empty set, so the transition happens with no extra animation.
        return new AnimatorSet();
    }

    /**
     * Create animation from full screen swipe up to recents.
     */
    public Animator createAnimationToRecents(OverviewCommandHelper.FullScreenSwipeUpProperties s) {
        // Also empty by default; the swipe properties are ignored.
        return new AnimatorSet();
    }
}
