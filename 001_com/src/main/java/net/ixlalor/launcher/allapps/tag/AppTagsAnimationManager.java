/*
 * Animates the tag container in and out above the all-apps list using one progress value, from 0
 * (hidden) to 1 (shown). setProgress maps that value onto the container's alpha and offset and
 * onto the opposite offset and fade of the apps list container and floating header, all scaled by
 * mFadeTranslationY. A layout listener recomputes that distance whenever the container's height
 * changes. getAnimator sets the start value and builds an ObjectAnimator that drives progress
 * through ANIMATION_PROGRESS, while the show and hide listeners update the apps view at start and
 * end; mAnimator holds the running animation until an end callback clears it.
 */
package net.ixlalor.launcher.allapps.tag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.util.Log;
import android.util.Property;
import android.view.View;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.allapps.AllAppsContainerView;
import net.ixlalor.launcher.anim.AlphaUpdateListener;
import net.ixlalor.launcher.anim.Interpolators;

/**
 * This class manages the animations for show or hide AppTags.
 */
public class AppTagsAnimationManager {

    private static final String TAG = AppTagsAnimationManager.class.getSimpleName();

    private AllAppsContainerView mAppsView;
    private AppTagContainer mAppTagView;
    private View mHeader;

    private Animator mAnimator;

    /**
     * -1 means no progress has been set yet; setProgress clamps it to 0, and because it never
     * equals an end value, the first getAnimator call always builds a real animation.
     */
    private float mProgress = -1;
    private final int mDuration;
    private final int mRecyclerViewPaddingTop;
    private float mFadeTranslationY;
    /**
     * When set, the next height change updates mFadeTranslationY without re-applying progress, and
     * the flag is then cleared.
     */
    private boolean mDirtyProgress;

    public AppTagsAnimationManager(AllAppsContainerView appsView) {
        Resources res = appsView.getResources();
        mDuration = res.getInteger(R.integer.app_category_fade_animation_duration);

        mRecyclerViewPaddingTop = res.getDimensionPixelSize(R.dimen.oneplus_contorl_padding_space2);

        mAppsView = appsView;
        mAppTagView = appsView.getAppTagView();

        mAppTagView.addOnLayoutChangeListener((v,
                                               left, top, right, bottom,
                                               oldLeft, oldTop, oldRight, oldBottom) -> {
            final int height = bottom - top;
            final int oldHeight = oldBottom - oldTop;
            if (height != oldHeight) {
                // The distance is the container height less a fixed padding; for example, a 600 px
                // height and a 48 px padding give 552 px.
                mFadeTranslationY = height - mRecyclerViewPaddingTop;
                if (mDirtyProgress) {
                    mDirtyProgress = false;
                } else {
                    // Re-applies the current progress so that the views use the new distance;
                    // before any animation mProgress is -1, which lands on the hidden state 0.
                    setProgress(mProgress);
                }
            }
        });

        mHeader = appsView.getFloatingHeaderView();
    }

    /**
     * Set mDirtyProgress as true.
     */
    public void progressDirty() {
        mDirtyProgress = true;
    }

    public Animator getRunningAnimator() {
        return mAnimator;
    }

    /**
     * Get an animator to be used for show or hide AppTags.
     *
     * @param show True for show AppTags, false for hide AppTags.
     * @param animate True to animate, false otherwise.
     * @return The animator to used.
     */
    public Animator getAnimator(boolean show, boolean animate) {
        final float progress = (!show) ? 1f : 0f;
        final float endProgress = 1f - progress;

        // The placeholder returned here has no listeners and leaves mAnimator unchanged, so no
        // show or hide callbacks run.
        if (Float.compare(mProgress, endProgress) == 0) {
            // The animation is at end, we need to do nothing.
            return ValueAnimator.ofInt(0, 1);
        }

        // Jumps to the start value first, because an ObjectAnimator given one value reads its
        // start through ANIMATION_PROGRESS, that is, from mProgress. A reversal mid-animation
        // therefore restarts: hiding at 0.4 and then asking to show jumps to 0 and runs to 1.
        setProgress(progress);
        mAnimator = ObjectAnimator.ofFloat(this, ANIMATION_PROGRESS, endProgress);
        mAnimator.addListener(show ? mShowAppTagAnimationListener : mHideAppTagAnimationListener);
        mAnimator.setInterpolator(Interpolators.PATH_4_0_3_1);
        // A zero duration still fires the start and end listeners, so an instant change updates
        // the apps view the same way as an animated one.
        mAnimator.setDuration(animate ? mDuration : 0);

        return mAnimator;
    }

    public void cancelAnimation() {
        if (mAnimator != null) {
            // Cancelling also runs the attached listener's onAnimationEnd, which finishes the show
            // or hide state and clears mAnimator.
            mAnimator.cancel();
        }
    }

    // Property to get/set progress for animation.
    private static final Property<AppTagsAnimationManager, Float> ANIMATION_PROGRESS =
        new Property<AppTagsAnimationManager, Float>(Float.class, "animationProgress") {
            @Override
            public Float get(AppTagsAnimationManager am) {
                return am.mProgress;
            }

            @Override
            public void set(AppTagsAnimationManager am, Float progress) {
                am.setProgress(progress);
            }
        };

    private AnimatorListenerAdapter mShowAppTagAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.d(TAG, "[ITN-43578]mShowAppTagAnimationListener.onAnimationStart");
            mAppTagView.onShowAnimationStart();
            mAppsView.setAppTagContainerShown(true);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // At progress 1 setProgress leaves the list shifted by mFadeTranslationY; once the
            // tags are shown, that offset is removed and the header is set up again.
            mAppsView.getRecyclerViewContainer().setTranslationY(0);
            mAppsView.setupHeader();
            mAppTagView.onShowAnimationEnd();
            mAnimator = null;
        }
    };

    private AnimatorListenerAdapter mHideAppTagAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            mAppsView.setAppTagContainerShown(false);
            // Places the list at its fully shifted position, matching the start value of 1, before
            // the animation moves it back toward 0.
            mAppsView.getRecyclerViewContainer().setTranslationY(mFadeTranslationY);
            mAppsView.setupHeader();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The container is hidden only after the fade-out has finished, and clearing mAnimator
            // makes getRunningAnimator report none.
            mAppTagView.hide();
            mAnimator = null;
        }
    };

    /**
     * Set the progress of the animation, It should between 0f to 1f.
     *
     * @param progress a number between 0f to 1f.
     */
    public void setProgress(float progress) {
        // Only negative values are clamped; there is no upper bound.
        if (progress < 0) {
            progress = 0;
        }
        mProgress = progress;
        mAppTagView.setAlpha(progress);
        // At 1 the container is in place at full alpha while the list and header are pushed down
        // by mFadeTranslationY; at 0 the container is transparent and pushed down while the list
        // and header are in place.
        mAppTagView.setTranslationY((1 - mProgress) * mFadeTranslationY);
        View rvContainer = mAppsView.getRecyclerViewContainer();
        rvContainer.setTranslationY(mProgress * mFadeTranslationY);
        // When recent searches exist, the list only moves; otherwise it also fades opposite to the
        // tags, and AlphaUpdateListener adjusts its visibility for the new alpha.
        if (!mAppTagView.hasRecentSearches()) {
            rvContainer.setAlpha(1 - mProgress);
            AlphaUpdateListener.updateVisibility(rvContainer);
        }
        if (mHeader != null) {
            mHeader.setAlpha(1 - mProgress);
            mHeader.setTranslationY(mProgress * mFadeTranslationY);
            AlphaUpdateListener.updateVisibility(mHeader);
        }
    }
}
