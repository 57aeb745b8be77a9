/*
 * Turns an upward swipe that starts on the navigation-bar edge into a return to the launcher's
 * resting state, or into the overview state if the finger pauses partway. Every touch goes from
 * onControllerInterceptTouchEvent into a vertical SwipeDetector. Its drag callbacks set the play
 * fraction of a pullback AnimatorSet that initCurrentAnimation builds for the state recorded at
 * touch-down. A MotionPauseDetector is armed only for start states other than OVERVIEW and
 * BACKGROUND_APP, and its first pause can take over the gesture; after that, mGoingToOverview
 * makes later drags be dropped and onDragEnd skip its own settle. clearState resets the shared
 * fields when an interaction completes or is cancelled, and a time-based check at the next
 * touch-down clears a stale state.
 */
package net.ixlalor.launcher.uioverrides.touchcontrollers;

import static android.view.View.TRANSLATION_X;
import static android.view.View.TRANSLATION_Y;
import static net.ixlalor.launcher.LauncherState.ALL_APPS;
import static net.ixlalor.launcher.LauncherState.BACKGROUND_APP;
import static net.ixlalor.launcher.LauncherState.NORMAL;
import static net.ixlalor.launcher.LauncherState.OPTIONS;
import static net.ixlalor.launcher.LauncherState.OVERVIEW;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherCallbacks;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.LauncherStateManager.AnimationConfig;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.Workspace;
import net.ixlalor.launcher.allapps.AllAppsTransitionController;
import net.ixlalor.launcher.anim.AnimatorPlaybackController;
import net.ixlalor.launcher.anim.AnimatorSetBuilder;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.compat.AccessibilityManagerCompat;
import net.ixlalor.launcher.touch.SwipeDetector;
import net.ixlalor.launcher.util.TouchController;
import net.ixlalor.quickstep.IInteractionWithNavBar;
import net.ixlalor.quickstep.LauncherOtherActivityTracker;
import net.ixlalor.quickstep.util.MotionPauseDetector;
import net.ixlalor.quickstep.views.RecentsView;

public class NavBarToHomeTouchController implements TouchController, SwipeDetector.Listener {

    private static final String TAG = NavBarToHomeTouchController.class.getSimpleName();

    private final Launcher mLauncher;
    private final MotionPauseDetector mMotionPauseDetector;
    /**
     * Minimum upward travel, in pixels, before a pause may count.
     */
    private final float mMotionPauseMinDisplacement;
    private final SwipeDetector mSwipeDetector;
    private final Handler mHandler;

    /**
     * How far the pulled-back views move at full play fraction, in pixels.
     */
    private final float mPullbackDistance;
    /**
     * Milliseconds, measured against SystemClock.elapsedRealtime, after which a still-set overview
     * flag counts as stale at the next touch-down.
     */
    private final int NEED_CLEAR_STATE_DURATION = 3000;

    private final static Interpolator PULLBACK_INTERPOLATOR = Interpolators.DEACCEL_3;
    private AnimatorPlaybackController mCurrentAnimation;
    /**
     * Target state for a successful swipe; only the motion-pause listener changes it to OVERVIEW,
     * and clearState sets it back to NORMAL.
     */
    private LauncherState mEndState = NORMAL;
    /**
     * Set at each ACTION_DOWN; while true, this controller ignores every event of that gesture.
     */
    private boolean mNoIntercept;
    /**
     * Captured at ACTION_DOWN; decides which views are pulled back and which state the gesture
     * settles in.
     */
    private LauncherState mStartState;
    /**
     * True once a pause has started the switch to overview; makes dropDragEvents return true.
     */
    private boolean mGoingToOverview;
    /**
     * Elapsed-realtime stamp of that switch, or -1 when none is pending.
     */
    private long mGoingToOverviewTime = -1;

    /**
     * Target for haptic feedback on pause; picked while the pullback is built and reset to null by
     * clearState.
     */
    private View mHapticView;

    /**
     * Animates the shelf window by passing each animated value to updateShowProgress, and does
     * nothing when the callbacks object is null.
     */
    public static final Property<LauncherCallbacks, Float> SHELF_WINDOW_ANIMATOR_PROPERTY =
            new Property<LauncherCallbacks, Float>(float.class, "progress") {
                @Override
                public Float get(LauncherCallbacks callbacks) {
                    return null;
                }

                @Override
                public void set(LauncherCallbacks callbacks, Float progress) {
                    if (callbacks != null) {
                        callbacks.updateShowProgress(progress);
                    }
                }
            };

    /**
     * Both dimensions are read once into final fields, and the Handler binds to the looper of the
     * thread that creates this controller, so posted completions run there.
     */
    public NavBarToHomeTouchController(Launcher l) {
        mLauncher = l;
        mSwipeDetector = new SwipeDetector(mLauncher, this, SwipeDetector.VERTICAL);

        mPullbackDistance = mLauncher.getResources().getDimension(R.dimen.home_pullback_distance);
        mMotionPauseDetector = new MotionPauseDetector(mLauncher);
        Resources res = mLauncher.getResources();
        mMotionPauseMinDisplacement = res.getDimension(R.dimen.motion_pause_detector_min_displacement_from_launcher);

        mHandler = new Handler();
    }

    @Override
    public final boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        // Per-gesture decisions are made only on ACTION_DOWN; later events reuse mStartState and
        // mNoIntercept.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mStartState = mLauncher.getStateManager().getState();

            mNoIntercept = !canInterceptTouch(ev);
            if (mNoIntercept) {
                return false;
            } else if (isNeedClearState()) {
                Log.d(TAG, "forceClearState");
                clearState();
            }

            // Turns detection back on for the positive direction, which clearState switches off by
            // passing zero.
            mSwipeDetector.setDetectableScrollConditions(SwipeDetector.DIRECTION_POSITIVE,
                    false);
        }
        if (mNoIntercept) {
            return false;
        }

        // Events reach the detector even while only intercepting, and interception begins once the
        // detector reports a drag or a settle.
        onControllerTouchEvent(ev);
        return mSwipeDetector.isDraggingOrSettling();
    }

    private boolean isNeedClearState() {
        // Example: flag stamped at 10000 ms and next touch-down at 13500 ms gives 3500 > 3000, so
        // the state is cleared; at 12500 ms it is kept.
        if (mGoingToOverview && mGoingToOverviewTime > 0) {
            final long currentElapsedTime = SystemClock.elapsedRealtime();
            return currentElapsedTime - mGoingToOverviewTime > NEED_CLEAR_STATE_DURATION;
        }
        return false;
    }

    /**
     * Past the edge check, one condition is enough: a tracked nav-bar interaction, one of the five
     * listed start states, the launcher window lacking focus, or an open floating view.
     */
    private boolean canInterceptTouch(MotionEvent ev) {
        // Only touches starting on the nav bar edge
        if ((ev.getEdgeFlags() & 0x100) == 0) {
            return false;
        }

        if (LauncherOtherActivityTracker.getCurrentInteraction() != null) {
            return true;
        }

        if (mStartState == OVERVIEW || mStartState == BACKGROUND_APP || mStartState == ALL_APPS || mStartState == OPTIONS || mStartState == NORMAL) {
            return true;
        }

        if (!mLauncher.hasWindowFocus()) {
            return true;
        }
        final AbstractFloatingView topOpenView = AbstractFloatingView.getTopOpenView(mLauncher);
        if (topOpenView != null) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean onControllerTouchEvent(MotionEvent ev) {
        // After a pause has switched to overview, the detector gets a cancel so it ends its drag.
        // The real action is then restored so callers still see the original event, which is
        // reported as consumed.
        if (dropDragEvents()) {
            final int action = ev.getAction();
            ev.setAction(MotionEvent.ACTION_CANCEL);
            mSwipeDetector.onTouchEvent(ev);
            ev.setAction(action);
            return true;
        }
        return mSwipeDetector.onTouchEvent(ev);
    }

    private float getShiftRange() {
        // Full screen height in pixels is the upward distance that spans the whole pullback.
        return mLauncher.getDeviceProfile().heightPx;
    }

    private boolean startMotionPauseDetector() {
        // Pause detection, and with it the switch to overview, is armed for every start state
        // except OVERVIEW and BACKGROUND_APP.
        return mStartState != OVERVIEW && mStartState != BACKGROUND_APP;
    }

    private boolean dropDragEvents() {
        // True only after a pause has fired for a start state where detection was armed.
        return startMotionPauseDetector() && mGoingToOverview;
    }

    @Override
    public void onDragStart(boolean start) {
        Log.d(TAG, "onDragStart start = " + start + ", startMotionPauseDetector() = " + startMotionPauseDetector());
        // The listener is replaced at each drag start and acts only on the first pause, because it
        // then sets mGoingToOverview.
        if (startMotionPauseDetector()) {
            mMotionPauseDetector.clear();
            mMotionPauseDetector.setOnMotionPauseListener(isPaused -> {
                if (isPaused && !mGoingToOverview) {
                    mEndState = OVERVIEW;
                    Log.d(TAG, "motionPause# from " + mStartState + " to " + mEndState);
                    final RecentsView overviewPanel = (RecentsView) mLauncher.getOverviewPanel();
                    // Completion shared by both transition paths: it settles in the end state,
                    // logs the change and closes any floating view still open.
                    final Runnable runnable = () -> {
                        onSwipeInteractionCompleted(mEndState);
                        if (mStartState != mEndState) {
                            // 3: swipe touch action
                            logStateChange(mStartState.containerType, 3);
                        }
                        final AbstractFloatingView topOpenView = AbstractFloatingView
                                .getTopOpenView(mLauncher);
                        if (topOpenView != null) {
                            AbstractFloatingView.closeAllOpenViews(mLauncher);
                            logStateChange(topOpenView.getLogContainerType(), 3);
                        }

                    };
                    final int duration = 375;
                    // From all apps, a customized transition is capped at 375 ms so that every
                    // nested child finishes within it; overview is enabled when it starts, and
                    // completion runs when it ends.
                    if (mStartState == ALL_APPS) {
                        AbstractFloatingView topOpenView
                                = AbstractFloatingView.getTopOpenView(mLauncher);
                        if (topOpenView != null) {
                            AbstractFloatingView.closeAllOpenViews(mLauncher);
                        }
                        mLauncher.getRootView().clearFocus();
                        AnimatorSet anim = mLauncher.getStateManager()
                                .createCustomizedAnimation(mStartState, mEndState,
                                        2, duration);
                        anim.addListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                        super.onAnimationStart(animator);
                                        overviewPanel.setOverviewStateEnabled(true);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        super.onAnimationEnd(animator);
                                        runnable.run();
                                    }
                                });
                        anim.setDuration(duration);
                        adjustAnimationDurationRecursively(anim, duration);
                        anim.setStartDelay(16);
                        anim.start();
                    } else {
                        // For other states, a tracked nav-bar interaction is closed and the state
                        // is set without animation, with completion posted to run after the
                        // current event; without an interaction, the change is animated and a
                        // cancel clears the state.
                        final IInteractionWithNavBar currentInteraction =
                                LauncherOtherActivityTracker.getCurrentInteraction();
                        if (currentInteraction != null) {
                            currentInteraction.close();
                        }
                        if (currentInteraction != null) {
                            mLauncher.getStateManager()
                                    .goToState(mEndState, false);
                            mHandler.post(runnable);
                        } else {
                            mLauncher.getStateManager()
                                    .goToState(mEndState, true,
                                            runnable,
                                            () -> clearState());
                        }
                    }
                    // mHapticView was chosen by initCurrentAnimation, which ran at the end of
                    // onDragStart before any pause could be reported.
                    RecentsView.performHapticFeedback(mHapticView);

                    // From here dropDragEvents is true, so later moves become cancels in the
                    // detector and onDragEnd leaves this transition alone.
                    mGoingToOverview = true;
                    mGoingToOverviewTime = SystemClock.elapsedRealtime();
                }
            });
        }

        // Built at every drag start, after the listener is set, so each gesture gets a fresh
        // animation for its own start state.
        initCurrentAnimation();
    }

    /**
     * Trims an animator, and recursively each child of a set, so that none ends after duration.
     * Example with 375: a child of 500 ms with no delay is shortened to 375 ms; a child of 300 ms
     * delayed by 200 ms keeps its length and gets a delay of max(0, 375 - 300) = 75, so it ends at
     * 375.
     */
    private void adjustAnimationDurationRecursively(Animator animator, final int duration) {
        if (animator.getTotalDuration() > duration) {
            if (animator.getDuration() > duration) {
                animator.setDuration(duration);
            }
            if (animator.getTotalDuration() > duration) {
                animator.setStartDelay(Math.max(0, duration - animator.getDuration()));
            }
        }

        if (animator instanceof AnimatorSet) {
            for (Animator anim : ((AnimatorSet) animator).getChildAnimations()) {
                adjustAnimationDurationRecursively(anim, duration);
            }
        }
    }

    /**
     * Builds the pullback whose fraction the drag sets. Branches are checked in order, so a
     * tracked nav-bar interaction wins over the launcher state; each branch moves its views by
     * mPullbackDistance and may set an end action that resets them.
     */
    private void initCurrentAnimation() {
        float range = getShiftRange();
        float pullbackDistance = mPullbackDistance;
        // Set the current animation
        AnimatorSet anim = new AnimatorSet();

        // The duration is twice the screen height in milliseconds, so a 2000 px screen gives 4000
        // ms. While dragging, the fraction is set directly, and onDragEnd gives the settling
        // player its own 80 ms.
        final float pullbackProgress = 2f;
        Runnable onTouchEndCallback = () -> {};

        IInteractionWithNavBar interactionWithNavBar =
                LauncherOtherActivityTracker.getCurrentInteraction();
        if (interactionWithNavBar != null) {
            final View pullbackView = interactionWithNavBar.getPullbackView();
            Animator pullback = ObjectAnimator.ofFloat(pullbackView, TRANSLATION_Y, -pullbackDistance);
            pullback.setInterpolator(PULLBACK_INTERPOLATOR);
            anim.play(pullback);
            // Only the interaction's view is reset at the end, and it is also the haptic target.
            onTouchEndCallback = () -> pullbackView.setTranslationY(0f);
            mHapticView = pullbackView;
        } else if (mStartState == OVERVIEW || mStartState == BACKGROUND_APP) {
            RecentsView overviewPanel = (RecentsView) mLauncher.getOverviewPanel();
            // Shifts the recents panel toward its start edge: left for left-to-right layouts,
            // right for right-to-left ones.
            float translateDir = overviewPanel.isRtl() ? pullbackDistance : -pullbackDistance;
            Animator pullback = ObjectAnimator.ofFloat(overviewPanel, TRANSLATION_X,
                    translateDir);
            pullback.setInterpolator(PULLBACK_INTERPOLATOR);
            anim.play(pullback);
        } else if (mStartState == ALL_APPS) {
            AnimatorSetBuilder builder = new AnimatorSetBuilder();
            AllAppsTransitionController controller = mLauncher.getAllAppsController();
            // Marks all apps as heading to overview; onSwipeInteractionCompleted and the cancel
            // path in onDragEnd reset this flag.
            controller.setRunningToOverviewStateAnimation(true /* state */);
            controller.dismissSearchViewLayout();

            // Turns the pixel distance into all-apps progress; for example, 120 px over a shift
            // range of 2400 gives -0.05.
            Animator pullback = ObjectAnimator.ofFloat(controller,
                    AllAppsTransitionController.ALL_APPS_PROGRESS,
                    -pullbackDistance / controller.getShiftRange());
            pullback.setInterpolator(PULLBACK_INTERPOLATOR);
            builder.play(pullback);

            builder.setInterpolator(8, Interpolators.mapToProgress(PULLBACK_INTERPOLATOR, 0f, 0.5f));

            AnimationConfig config = new AnimationConfig();
            config.duration = (long) (pullbackProgress * range);
            // Alphas aim at the visible elements of mEndState as it stands when the drag starts.
            controller.setAlphas(mEndState.getVisibleElements(mLauncher), config, builder);
            anim.play(builder.build());
            mHapticView = mLauncher.getAppsView();
        } else if (mStartState == OPTIONS) {
            AnimatorSetBuilder builder = new AnimatorSetBuilder();

            final View workspacePanel = mLauncher.getWorkspace();
            Animator workspacePullback =
                    ObjectAnimator.ofFloat(workspacePanel, TRANSLATION_Y, -pullbackDistance);
            workspacePullback.setInterpolator(PULLBACK_INTERPOLATOR);
            builder.play(workspacePullback);

            final View optionsPanel = mLauncher.getOptionsPanel();
            Animator optionsPullback =
                    ObjectAnimator.ofFloat(optionsPanel, TRANSLATION_Y, -pullbackDistance);
            optionsPullback.setInterpolator(PULLBACK_INTERPOLATOR);
            builder.play(optionsPullback);

            AnimationConfig config = new AnimationConfig();
            config.duration = (long) (pullbackProgress * range);
            anim.play(builder.build());
            onTouchEndCallback = () -> {
                workspacePanel.setTranslationY(0);
                optionsPanel.setTranslationY(0);
            };
            mHapticView = mLauncher.getOptionsPanel();
        } else if (mStartState == NORMAL) {
            AnimatorSetBuilder builder = new AnimatorSetBuilder();
            // While the shelf window shows, its show progress animates toward 0. A scroll
            // interaction on the active shelf callbacks opens here, and the end action closes it
            // and hides the overlay.
            final boolean isShelfWindowVisible = mLauncher.isShelfWindowVisible();
            if (isShelfWindowVisible) {
                final LauncherCallbacks shelfCallbacks = mLauncher.getShelfLauncherCallbacks();
                final Animator pullback = ObjectAnimator
                        .ofFloat(shelfCallbacks, SHELF_WINDOW_ANIMATOR_PROPERTY, 0.0f);

                mLauncher.getActiveShelfLauncherCallbacks().onScrollInteractionBegin();

                onTouchEndCallback = () -> {
                    mLauncher.getActiveShelfLauncherCallbacks()
                            .onScrollInteractionEnd();
                    mLauncher.getActiveShelfLauncherCallbacks()
                            .hideOverlay(true);

                };

                builder.play(pullback);

                AnimationConfig config = new AnimationConfig();
                config.duration = (long) (pullbackProgress * range);
                anim.play(builder.build());
            } else {
                final View workspacePanel = mLauncher.getWorkspace();
                Animator workspacePullback =
                        ObjectAnimator.ofFloat(workspacePanel, TRANSLATION_Y, -pullbackDistance);
                workspacePullback.setInterpolator(PULLBACK_INTERPOLATOR);
                builder.play(workspacePullback);

                final View pageIndicatorWidget = mLauncher.getWorkspace().getPageIndicator();
                Animator widgetPullback =
                        ObjectAnimator.ofFloat(pageIndicatorWidget, TRANSLATION_Y, -pullbackDistance);
                widgetPullback.setInterpolator(PULLBACK_INTERPOLATOR);
                builder.play(widgetPullback);

                final View hotseat = mLauncher.getHotseat();
                Animator hotseatPullback =
                        ObjectAnimator.ofFloat(hotseat, TRANSLATION_Y, -pullbackDistance);
                hotseatPullback.setInterpolator(PULLBACK_INTERPOLATOR);
                builder.play(hotseatPullback);

                AnimationConfig config = new AnimationConfig();
                config.duration = (long) (pullbackProgress * range);
                anim.play(builder.build());
                onTouchEndCallback = () -> {
                    workspacePanel.setTranslationY(0);
                    pageIndicatorWidget.setTranslationY(0);
                    hotseat.setTranslationY(0);
                };
            }
            // The drag layer is the haptic target for both NORMAL variants.
            mHapticView = mLauncher.getDragLayer();
        }
        // An open floating view adds its own hint-close animation and becomes the haptic target,
        // replacing the choice made above.
        if (interactionWithNavBar == null) {
            final AbstractFloatingView topOpenView = AbstractFloatingView.getTopOpenView(mLauncher);
            if (topOpenView != null) {
                Animator hintCloseAnim = topOpenView.createHintCloseAnim(pullbackDistance);
                if (hintCloseAnim != null) {
                    hintCloseAnim.setInterpolator(PULLBACK_INTERPOLATOR);
                    anim.play(hintCloseAnim);
                }
                mHapticView = topOpenView;
            }
        }

        anim.setDuration((long) (pullbackProgress * range));

        // Animate the progress.
        mCurrentAnimation = AnimatorPlaybackController.wrap(anim, (long) (pullbackProgress * range),
                () -> clearState());
        // The end action is the reset chosen by the branch above, or a no-op when the branch set
        // none; clearState is the callback given to wrap.
        mCurrentAnimation.setEndAction(onTouchEndCallback);
    }

    /**
     * Resets every per-gesture field and turns off scroll detection until the next ACTION_DOWN
     * turns it on again; mStartState stays until the next touch-down replaces it.
     */
    private void clearState() {
        Log.d(TAG, "clearState");
        mCurrentAnimation = null;
        mSwipeDetector.finishedScrolling();
        mSwipeDetector.setDetectableScrollConditions(0, false);
        mEndState = NORMAL;
        mGoingToOverview = false;
        mGoingToOverviewTime = -1;
        mHapticView = null;
    }

    @Override
    public boolean onDrag(float displacement, MotionEvent event) {
        if (startMotionPauseDetector()) {
            // Upward displacement is negative, so a pause counts only once the finger has risen at
            // least mMotionPauseMinDisplacement; with a 50 px minimum, a displacement of -30 still
            // disallows it.
            mMotionPauseDetector.setDisallowPause(-displacement < mMotionPauseMinDisplacement);
            mMotionPauseDetector.addPosition(displacement, event.getEventTime());
        }

        return onDrag(displacement);
    }

    @Override
    public boolean onDrag(float displacement) {
        if (dropDragEvents()) {
            return true;
        }
        // Only upward movement advances the pullback; a downward displacement such as +120 clamps
        // to 0 and leaves the views unmoved.
        float deltaProgress = Math.min(0.f, displacement);
        float progress = Utilities.getProgress(deltaProgress, 0, getShiftRange());
        mCurrentAnimation.setPlayFraction(progress);
        return true;
    }

    @Override
    public void onDragEnd(float velocity, boolean fling) {
        // 4: fling touch action, 3: swipe touch action
        final int logAction = fling ? 4 : 3;

        float progress = mCurrentAnimation.getProgressFraction();
        // We are moving in the negative direction so a negative velocity is in the
        // direction of the animation, while positive is in a direction opposite
        // to the animation. This code makes the reverse velocity positive.
        float reverseVelocity = -velocity;

        // Success needs either an interpolated fraction of at least one half or an upward fling at
        // any speed.
        boolean goingToEnd = PULLBACK_INTERPOLATOR.getInterpolation(progress) >= 0.5f;
        boolean success = goingToEnd || (reverseVelocity > 0 && fling);

        Log.d(TAG, "onDragEnd success = " + success + ", dropDragEvents = " + dropDragEvents());

        // If a pause already took over, the only step left is clearing the detector.
        if (!dropDragEvents()) {
            ValueAnimator animator = mCurrentAnimation.getAnimationPlayer();
            // Every outcome plays the pullback back to zero over 80 ms; only the steps that follow
            // differ.
            animator.setDuration(80).setFloatValues(progress, 0);
            if (success) {
                // Should close any open surfaces before exiting the app
                final IInteractionWithNavBar currentInteraction =
                        LauncherOtherActivityTracker.getCurrentInteraction();
                // With a tracked interaction, the interaction is closed, a home key is sent, and
                // completion is posted to settle in the start state.
                if (currentInteraction != null) {
                    currentInteraction.close();
                    performHomeKey("#on" + currentInteraction.getClass().getSimpleName());
                    mHandler.post(() -> onSwipeInteractionCompleted(mStartState));
                } else {
                    final AbstractFloatingView topOpenView
                            = AbstractFloatingView.getTopOpenView(mLauncher);
                    // From NORMAL to NORMAL, on the page equal to numMinusOneScreen the home key
                    // waits for the settle to finish; on other pages it is sent at once. In both
                    // cases no key is sent if a floating view was open, because that view is
                    // closed below instead.
                    if (mStartState == NORMAL && mEndState == NORMAL) {
                        final Workspace workspace = mLauncher.getWorkspace();
                        if (workspace.getCurrentPage() == workspace.numMinusOneScreen()) {
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    onSwipeInteractionCompleted(mStartState);
                                    performHomeKeyIfNeeded(topOpenView, "#onWorkspaceMainScreen");
                                }
                            });
                        } else {
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    onSwipeInteractionCompleted(mStartState);
                                }
                            });
                            performHomeKeyIfNeeded(topOpenView, "#onWorkspaceScreen");
                        }
                        animator.start();
                    } else {
                        // Other start states animate to mEndState; if that is cancelled, only the
                        // all-apps flag is reset.
                        mLauncher.getStateManager()
                                .goToState(mEndState, true,
                                        () -> onSwipeInteractionCompleted(mEndState),
                                        () -> mLauncher.getAllAppsController().setRunningToOverviewStateAnimation(false) /* onCancelRunnable */);
                    }

                    // Logged only when the state actually changes.
                    if (mStartState != mEndState) {
                        logStateChange(mStartState.containerType, logAction);
                    }
                    // topOpenView was read before this close, so the listeners above still see the
                    // view that was open at release.
                    if (topOpenView != null) {
                        AbstractFloatingView.closeAllOpenViews(mLauncher);
                        logStateChange(topOpenView.getLogContainerType(), logAction);
                    }
                }
            } else {
                // A failed swipe settles back and completes in the start state.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onSwipeInteractionCompleted(mStartState);
                    }
                });
                animator.start();
            }
        }
        mMotionPauseDetector.clear();
    }

    private void performHomeKey(String reason) {
        // The reason is prefixed with the tag, and callers' reasons already begin with '#', which
        // gives for example NavBarToHomeTouchController##onWorkspaceScreen.
        Utilities.performHomeKeyEvent(TAG + "#" + reason);
    }

    private void performHomeKeyIfNeeded(final AbstractFloatingView targetView, String reason) {
        // No key is sent when a floating view was open.
        if (targetView != null) {
            return;
        }
        Utilities.performHomeKeyEvent(TAG + "#" + reason);
    }

    private void onSwipeInteractionCompleted(LauncherState targetState) {
        Log.d(TAG, "onSwipeInteractionCompleted targetState = " + targetState);
        // Clears the gesture fields first, then sets targetState without animation, resets the
        // all-apps overview flag and reports the state's ordinal for accessibility tests.
        clearState();
        mLauncher.getStateManager().goToState(targetState, false /* animated */);
        mLauncher.getAllAppsController().setRunningToOverviewStateAnimation(false);
        AccessibilityManagerCompat.sendStateEventToTest(mLauncher, targetState.ordinal);
    }

    /**
     * Reports the swipe's touch-down position, the current end state as the target container and
     * the workspace's current page.
     */
    private void logStateChange(int srcContainerType, int logAction) {
        // 1: upward direction, 11: nav bar container
        mLauncher.getUserEventDispatcher().logStateChangeAction(logAction,
                1, mSwipeDetector.getDownX(), mSwipeDetector.getDownY(),
                11, srcContainerType,
                mEndState.containerType, mLauncher.getWorkspace().getCurrentPage());
    }
}
