/*
 * Handles vertical swipes that move the launcher between NORMAL and ALL_APPS. canInterceptTouch
 * filters touches and getTargetState picks the destination. initCurrentAnimation then sets
 * interpolators, prepares the search view and returns the pixel-to-progress multiplier. In the
 * hold-search drawer mode, the drag callbacks feed a MotionPauseDetector. A pause partway up
 * focuses the search view and records mProgressWhenPause, and toTargetState later checks that
 * value. After release, an update listener shows or hides the keyboard past 60% of the settle
 * animation. onSwipeInteractionCompleted resets the per-gesture flags mHadBeenPaused and
 * mKeyboardShown.
 */
package net.ixlalor.launcher.touch;

import static net.ixlalor.launcher.LauncherState.ALL_APPS;
import static net.ixlalor.launcher.LauncherState.NORMAL;

import android.animation.ValueAnimator;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.allapps.SearchViewController;
import net.ixlalor.launcher.anim.AnimatorSetBuilder;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.dynamicfeatureflag.DynamicFeatureManager;
import net.ixlalor.launcher.pageindicators.OnePlusWorkspacePageIndicator;
import net.ixlalor.quickstep.SysUINavigationMode;
import net.ixlalor.quickstep.util.MotionPauseDetector;

/**
 * Touch controller for handling swipe UP gestures.
 */
public class AllAppsSwipeController extends AbstractStateChangeTouchController {

    /**
     * Compared with the animator's animated fraction; below 0.6 the keyboard listener does
     * nothing.
     */
    private static final float KEYBOARD_CHANGED_ON_PROGRESS = 0.60f;

    /**
     * Ten percent of the screen height in pixels; for example, a heightPx of 2400 gives 240.
     */
    private final float mMotionPauseMinDisplacement;
    private final MotionPauseDetector mMotionPauseDetector;
    private final DynamicFeatureManager mDynamicFeatureManager;
    /**
     * A pixel distance; toTargetState turns it into progress units with the current progress
     * multiplier.
     */
    private final float mDownDisplacementToCancelSearchMode;

    private boolean mMotionPauseDetectionEnabled;
    /**
     * Set by the pause listener and cleared in onSwipeInteractionCompleted.
     */
    private boolean mHadBeenPaused;
    private float mProgressWhenPause;
    private OnePlusWorkspacePageIndicator mWorkspacePageIndicator;
    /**
     * Kept so the listener added in an earlier call can be taken off the next animator.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener;
    private boolean mKeyboardShown;
    /**
     * Holds the ACTION_DOWN event given to canInterceptTouch, for the hotseat hit test when the
     * log container type is chosen.
     */
    private MotionEvent mTouchDownEvent;

    public AllAppsSwipeController(Launcher l) {
        super(l, SwipeDetector.VERTICAL);
        mWorkspacePageIndicator =
                (OnePlusWorkspacePageIndicator) l.getWorkspace().getPageIndicator();
        mDynamicFeatureManager = LauncherAppState.getInstance(l).getDynamicFeatureManager();
        mMotionPauseDetector = new MotionPauseDetector(l);
        mMotionPauseMinDisplacement = l.getDeviceProfile().heightPx * 0.1f;

        mDownDisplacementToCancelSearchMode = l.getResources().
                getDimensionPixelSize(R.dimen.all_apps_swipe_controller_to_cancel_search_mode);
    }

    @Override
    protected boolean canInterceptTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Saved before any rejection check, so it always holds the latest down event.
            mTouchDownEvent = ev;
        }
        if (ev.getPointerCount() > 1) {
            return false;
        }
        if (AbstractFloatingView.getTopOpenView(mLauncher) != null) {
            return false;
        }
        // Ignore touches flagged as starting on the navigation bar edge
        if ((ev.getEdgeFlags() & 0x100) != 0) {
            return false;
        }
        if (!mLauncher.isInState(NORMAL) && !mLauncher.isInState(ALL_APPS)) {
            return false;
        }
        // In ALL_APPS the swipe is taken only when the apps view reports that its container should
        // move.
        if (mLauncher.isInState(ALL_APPS)
                && !mLauncher.getAppsView().shouldContainerScroll(ev)) {
            return false;
        }
        // Touches inside the system navigation swipe region are left to the system.
        return !SysUINavigationMode.INSTANCE.get(mLauncher).isInSwipeTouchRegion(ev);
    }

    @Override
    protected LauncherState getTargetState(LauncherState fromState, boolean isDragTowardPositive) {
        // Only NORMAL with a positive drag and ALL_APPS with a negative drag change state. Every
        // other case returns fromState, which means no transition.
        if (fromState == NORMAL && isDragTowardPositive) {
            return ALL_APPS;
        } else if (fromState == ALL_APPS && !isDragTowardPositive) {
            return NORMAL;
        }
        return fromState;
    }

    @Override
    protected int getLogContainerTypeForNormalState() {
        // 2: hotseat container, 1: workspace container
        return mLauncher.getDragLayer().isEventOverView(mLauncher.getHotseat(), mTouchDownEvent)
                ? 2
                : 1;
    }

    @Override
    protected float initCurrentAnimation(int animComponents) {
        AnimatorSetBuilder builder = new AnimatorSetBuilder();
        setupInterpolators(builder);

        final float range = getShiftRange();
        // For example, a shift range of 1000 gives an accuracy of 2000.
        final long accuracy = (long) (2 * range);

        // The search view is set up before the state animation is created, so it is ready as the
        // animation starts.
        requestQuickSearch();

        mCurrentAnimation = mLauncher.getStateManager().createAnimationToNewWorkspace(
                mToState, builder, accuracy,
                () -> clearState(), animComponents);
        float startProgress = mFromState.getVerticalProgress(mLauncher) * range;
        float endProgress = mToState.getVerticalProgress(mLauncher) * range;
        // Reciprocal of the pixel distance between the two states. For example, with from-progress
        // 1, to-progress 0 and range 1000, this is 1/(0 − 1000) = −0.001, so −500 px of drag is
        // 0.5 progress.
        return 1.0f / (endProgress - startProgress);
    }

    /**
     * Sets custom interpolators for the animation components when moving between the
     * normal and all apps states.
     */
    private void setupInterpolators(AnimatorSetBuilder builder) {
        // Only the NORMAL↔ALL_APPS pairs get these curves; any other pair leaves the builder
        // unchanged.
        if (mFromState == NORMAL && mToState == ALL_APPS) {
            builder.setInterpolator(8, Interpolators.PATH_0_12_0_1);
            builder.setInterpolator(9, Interpolators.PATH_4_0_3_1);

            builder.setInterpolator(10, Interpolators.PATH_0_12_0_1);
            builder.setInterpolator(11, Interpolators.LINEAR);
        } else if (mFromState == ALL_APPS && mToState == NORMAL) {
            builder.setInterpolator(11, Interpolators.LINEAR);
        }
    }

    private void requestQuickSearch() {

        final DynamicFeatureManager featureManager =
                LauncherAppState.getInstance(mLauncher).getDynamicFeatureManager();

        final boolean searchProviderEnabled = featureManager.isAppDrawerEnable();
        final boolean allAppsSearchEnable =
                Utilities.getDrawerMode(PreferencesHelper.allAppsSearchEnable(mLauncher),
                                        PreferencesHelper.getSearchModeType(mLauncher))
                                .equals(Utilities.DrawerMode.SWIPE_SEARCH);

        // Opening from NORMAL in swipe-search mode, or with no search provider, focuses the search
        // view without the keyboard. Any other move to ALL_APPS with a provider sets up the search
        // view only if it is not already enabled. The first-time flag then decides the setup and
        // the visibility of the search options.
        if (mFromState == NORMAL && mToState == ALL_APPS
                && (allAppsSearchEnable || !searchProviderEnabled)) {

            // Focus the search view without showing the keyboard
            mLauncher.getAppsView().getSearchView().requestFocusWithoutKeyboard();

            mLauncher.getAppsView().getSearchViewController().setupNewView(false);
        } else if (mToState == ALL_APPS && searchProviderEnabled) {
            if (!SearchViewController.searchViewEnable(mLauncher)) {
                boolean isFirstTime = SearchViewController.firstTime(mLauncher);

                mLauncher.getAppsView().getSearchView().setHint(false);

                mLauncher.getAppsView().getSearchViewController().setupNewView(isFirstTime);
                mLauncher.getAppsView().getSearchView().setAppsSearchOptionsVisible(isFirstTime);
            }
        }
    }

    @Override
    public void onDragStart(boolean start) {
        super.onDragStart(start);
        final boolean isHoldSearchEnabled =
                Utilities.getDrawerMode(PreferencesHelper.allAppsSearchEnable(mLauncher),
                                        PreferencesHelper.getSearchModeType(mLauncher))
                        .equals(Utilities.DrawerMode.SWIPE_UP_HOLD_SEARCH);
        // Pause detection runs only for drags that start in NORMAL, with the app drawer enabled
        // and the hold-search drawer mode selected.
        mMotionPauseDetectionEnabled = mFromState == NORMAL
                && mDynamicFeatureManager.isAppDrawerEnable()
                && isHoldSearchEnabled;

        if (mMotionPauseDetectionEnabled && isHoldSearchEnabled) {
            // Clears positions left from an earlier drag before the new listener is registered.
            mMotionPauseDetector.clear();
            mMotionPauseDetector.setOnMotionPauseListener((hadStoppedMotion) -> {
                // Ignores the pause when there is no current animation or the shelf window is
                // showing.
                if (mCurrentAnimation != null && !mLauncher.isShelfWindowVisible()) {
                    // Skip if another state animation is already running.
                    if (!mLauncher.getStateManager().isRunningAnimation()) {
                        mHadBeenPaused = true;
                        // Records the fraction at the moment of the pause; toTargetState measures
                        // later progress against it.
                        mProgressWhenPause = mCurrentAnimation.getProgressFraction();

                        mLauncher.getAppsView().getSearchView().requestFocusWithoutKeyboard();
                        mLauncher.getAppsView().performHapticFeedback(
                                HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                        ((OnePlusWorkspacePageIndicator)mLauncher.getWorkspace().getPageIndicator())
                                .allAppsModeSwitched(true, mLauncher.hasBeenResumed());
                    }
                }
                // Removing itself means at most one pause per drag is handled.
                mMotionPauseDetector.setOnMotionPauseListener(null);
            });
        }
    }

    @Override
    public boolean onDrag(float displacement, MotionEvent event) {
        if (mMotionPauseDetectionEnabled) {
            // A pause is allowed only once −displacement reaches the minimum. With a minimum of
            // 240, −100 is disallowed and −300 is allowed.
            boolean disallowPause = -displacement < mMotionPauseMinDisplacement;
            mMotionPauseDetector.setDisallowPause(disallowPause);
            mMotionPauseDetector.addPosition(displacement, event.getEventTime());
        }
        return super.onDrag(displacement, event);
    }

    @Override
    public void onDragEnd(float velocity, boolean fling) {
        super.onDragEnd(velocity, fling);
        if (mMotionPauseDetectionEnabled) {
            mMotionPauseDetector.clear();
        }
    }

    @Override
    protected boolean toTargetState(float progress) {
        // Converts the pixel threshold to progress; abs handles a negative multiplier. For
        // example, 200 px × −0.001 gives 0.2. A pause at 0.5 followed by progress 0.35 drops 0.15
        // ≤ 0.2, so this returns true, while progress 0.25 drops 0.25 and returns false.
        float displacementToCancelSearchMode =
            Math.abs(mDownDisplacementToCancelSearchMode * getProgressMultiplier());
        return mStartState == NORMAL
                && mHadBeenPaused
                && (mProgressWhenPause - progress <= displacementToCancelSearchMode);
    }

    @Override
    protected void updateSwipeCompleteAnimation(ValueAnimator animator, long expectedDuration,
                                                LauncherState targetState, float velocity,
                                                boolean isFling) {
        super.updateSwipeCompleteAnimation(animator, expectedDuration, targetState, velocity,
                                           isFling);
        final boolean simplifyLauncherEnabled =
                PreferencesHelper.isSimplifyLauncherEnabled(mLauncher);
        final boolean allAppsSearchEnable =
                Utilities.getDrawerMode(PreferencesHelper.allAppsSearchEnable(mLauncher),
                                        PreferencesHelper.getSearchModeType(mLauncher))
                        .equals(Utilities.DrawerMode.SWIPE_SEARCH);

        // The keyboard is toggled in simplified-launcher or swipe-search mode, or after a pause in
        // hold-search mode.
        final boolean showKeyboard = simplifyLauncherEnabled || allAppsSearchEnable;
        // Takes off the listener from an earlier call, so only the one built here stays on the
        // animator.
        if (mAnimatorUpdateListener != null) {
            animator.removeUpdateListener(mAnimatorUpdateListener);
        }

        // Swipes that started in ALL_APPS get no keyboard handling.
        if (mFromState != NORMAL) {
            return;
        } else if (showKeyboard || mHadBeenPaused) {
            mAnimatorUpdateListener = (a) -> {
                if (a.getAnimatedFraction() < KEYBOARD_CHANGED_ON_PROGRESS) {
                    return;
                }
                // mKeyboardShown stops the show or hide call from repeating on every frame past
                // 60%. The keyboard is shown only once the search intro has been seen, and hidden
                // only if this listener showed it.
                if (!mKeyboardShown && targetState == ALL_APPS) {
                    if (SearchViewController.introducingSearchViewShown(mLauncher)) {
                        mLauncher.getAppsView().getSearchView().getKeyboard().showKeyboard();
                        mKeyboardShown = true;
                    }
                } else if (mKeyboardShown && targetState == NORMAL) {
                    mLauncher.getAppsView().getSearchView().getKeyboard().hideKeyboard();
                    mKeyboardShown = false;
                }
            };
            animator.addUpdateListener(mAnimatorUpdateListener);
        }
    }

    @Override
    protected void updatePageIndicator(
            final float progress, final float displacement, final float velocity) {
        // While dragging, the given velocity is used; during the settle animation, velocity is
        // computed from the detector at the current time.
        final boolean isDragging = mDetector.isDraggingState();
        final float updateVelocity =
                isDragging ? velocity
                        : mDetector.computeVelocity(displacement, System.currentTimeMillis());
        mWorkspacePageIndicator.updateCaret(progress, updateVelocity, isDragging);
    }

    @Override
    protected void onSwipeInteractionCompleted(LauncherState targetState, int logAction) {
        super.onSwipeInteractionCompleted(targetState, logAction);
        // A swipe from NORMAL that settles back in NORMAL cancels the app tags animation.
        if (mFromState == NORMAL && targetState == NORMAL) {
            mLauncher.getAppsView().cancelAppTagsAnimation();
        }

        ((OnePlusWorkspacePageIndicator)mLauncher.getWorkspace().getPageIndicator()).allAppsModeSwitched(false,
                mLauncher.hasBeenResumed());
        // Per-gesture flags are cleared so the next swipe starts without a recorded pause or
        // keyboard state.
        mHadBeenPaused = false;
        mKeyboardShown = false;
    }

    @Override
    protected boolean checkGiveupEvent(MotionEvent ev) {
        // Listen for multi-touch interactions and give up control if user performs them.
        return ev.getPointerCount() > 1;
    }
}
