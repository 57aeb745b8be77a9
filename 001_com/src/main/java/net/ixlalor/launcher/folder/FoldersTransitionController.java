/*
 * Drives the swipe and animated transition between the workspace and the folders view through one
 * progress value: 0 is folders fully shown and 1 is the workspace. Touches reach the SwipeDetector
 * only while the folders view is visible and no ignore condition held at touch down. Drag
 * callbacks turn displacement over half the container height into progress, and drag end picks a
 * target by fling direction or a 0.33 threshold and asks the launcher to show or close.
 * animateToFolders and animateToWorkspace add named progress and contentAlpha animators to a
 * caller's AnimatorSet, and endAnimation applies the final state. setupViews must run before
 * setProgress, which uses the workspace, page indicator and container.
 */
package net.ixlalor.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.Hotseat;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.Workspace;
import net.ixlalor.launcher.pageindicators.PageIndicator;
import net.ixlalor.launcher.touch.SwipeDetector;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.util.TouchController;

/**
 * Touch controller for switching between workspace and all folders.
 */
public class FoldersTransitionController implements View.OnLayoutChangeListener,
        SwipeDetector.Listener, TouchController {
    private static final String logTag = FoldersTransitionController.class.getSimpleName();
    /**
     * Static and package-visible so FoldersContainerView.addFolder can start its content at the
     * same offset; each constructor call overwrites it.
     */
    static float contentTranslationDistance;
    /**
     * For a 400 ms duration this is (400 - 175) / 400 = 0.5625; below it the hotseat and workspace
     * stay hidden.
     */
    private final float closeThreshold;
    private final SwipeDetector swipeDetector;
    private final float maxBackgroundAlpha;
    private final PathInterpolator decelerateInterpolator;
    private final PathInterpolator standardInterpolator;
    private FoldersContainerView foldersContainerView;
    private Launcher launcher;
    private PageIndicator pageIndicator;
    private Workspace workspace;
    /**
     * Starts at 1 (workspace shown) and is only written through setProgress or the one-frame
     * adjustment in the animate methods.
     */
    private float progress;
    private float contentAlpha;
    /**
     * Decided on each ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean isIgnoringTouch;
    /**
     * Updated only from the container's layout changes; drag displacement and animation durations
     * are measured against it.
     */
    private float foldersHalfHeight;
    private long animationDuration;
    /**
     * Set from drag callbacks or estimated in setProgress; the animate methods use it to project
     * one 16 ms frame of motion.
     */
    private float lastDragVelocity;
    /**
     * Drag displacement is added to this, so progress follows the finger from where the drag
     * began.
     */
    private float progressAtDragStart;
    private AnimatorSet currentAnimator;

    public enum State {FOLDER, WORKSPACE}

    public FoldersTransitionController(Context context) {
        launcher = Launcher.getLauncher(context);
        progress = 1f;
        contentAlpha = 0f;

        decelerateInterpolator = new PathInterpolator(0, 0, 0, 1f);
        standardInterpolator = new PathInterpolator(0, 0, 0.2f, 1f);
        Resources res = context.getResources();
        // Config value is a percentage; for example 60 becomes 0.6.
        maxBackgroundAlpha = res.getInteger(R.integer.config_allFoldersMaxBackgroundAlpha) / 100f;
        contentTranslationDistance = res
                .getDimensionPixelSize(R.dimen.all_folders_mode_translate);
        float totalQuiningDuration = res.getInteger(R.integer.config_allFoldersQuiningDuration);

        // Progress above which the hotseat and workspace start to fade back in
        closeThreshold = (totalQuiningDuration - 175) / totalQuiningDuration;
        // Vertical swipes only, with drag callbacks delivered to this controller.
        swipeDetector = new SwipeDetector(launcher, this, SwipeDetector.VERTICAL);
    }

    /**
     * Initializes the touch controller with relevant layouts.
     */
    public void setupViews(final FoldersContainerView foldersContainerView,
                           Hotseat hotseat, Workspace workspace) {
        this.foldersContainerView = foldersContainerView;
        this.workspace = workspace;
        // Listens to both the container and the hotseat, but onLayoutChange only updates state for
        // the container.
        this.foldersContainerView.addOnLayoutChangeListener(this);
        this.pageIndicator = launcher.findViewById(R.id.page_indicator);
        hotseat.addOnLayoutChangeListener(this);
    }

    public boolean isAnimating() {
        return currentAnimator != null && currentAnimator.isRunning();
    }

    @Keep
    public void setProgress(float progress) {
        float prevProgress = this.progress;
        float prevOffset = foldersHalfHeight * prevProgress;

        this.progress = progress;
        float translationYFactor;
        if (progress < closeThreshold) {
            translationYFactor = 0f;
        } else {
            translationYFactor = (progress - closeThreshold) / (1f - closeThreshold);
        }
        // With threshold 0.5625, progress 0.8 gives (0.8 - 0.5625) / 0.4375 = 0.543 for the
        // workspace, hotseat and page indicator.
        translationYFactor = Utilities.boundToRange(translationYFactor, 0f, 1f);
        workspace.setHotseatTranslationAndAlpha(Workspace.Direction.Y, 0f, translationYFactor);
        workspace.setWorkspaceYTranslationAndAlpha(0f, translationYFactor);
        pageIndicator.setAlpha(translationYFactor);
        // Scrim darkens as progress falls; max alpha 0.6 at progress 0.8 gives (int) (255 * 0.6 *
        // 0.2) = 30.
        int alpha = (int) (255 * maxBackgroundAlpha * (1 - progress));
        this.foldersContainerView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        this.foldersContainerView.setContentTranslation(contentTranslationDistance * progress);

        // While no drag is active, velocity is estimated from the offset change so a following
        // animate call still has a value to project from.
        if (!swipeDetector.isDraggingState()) {
            lastDragVelocity = swipeDetector.computeVelocity(
                    foldersHalfHeight * translationYFactor - prevOffset,
                    System.currentTimeMillis());
        }

        // Exact comparisons: the tutorial appears only when progress newly becomes exactly 0 and
        // is dismissed when it leaves 0.
        if (Float.compare(progress, 0) == 0 && Float.compare(prevProgress, this.progress) != 0) {
            launcher.showFolderTutorial();
        } else if (Float.compare(prevProgress, 0) == 0 && Float.compare(prevProgress, this.progress) != 0) {
            launcher.dismissFolderTutorial();
        }
    }

    /**
     * Also reached by ObjectAnimator by name; the stored value is the start point of the next
     * contentAlpha animation.
     */
    @Keep
    public void setContentAlpha(float alpha) {
        contentAlpha = alpha;
        foldersContainerView.setContentAlpha(contentAlpha);
    }

    /**
     * Computes the animation duration from the velocity and the distance left to travel.
     */
    private void computeAnimationDuration(float velocity, float distanceToTravel) {
        // Faster swipes give shorter durations, and the duration is clamped to 100–1200 ms. For
        // velocity -4 and half the height left, base = 1200 / 2 = 600, fraction = 0.5, duration =
        // 300 ms. Distances under a fifth of the half height still count as 0.2.
        float baseDuration = 1200f / Math.max(2f, Math.abs(0.5f * velocity));
        float distanceFraction = Math.max(0.2f, distanceToTravel / foldersHalfHeight);
        animationDuration = (long) Math.min(1200f,
                Math.max(100f, baseDuration * distanceFraction));
    }

    /**
     * Adds the animations towards the folders view to the given set.
     * Returns true if the swipe detector was idle.
     */
    public boolean animateToFolders(AnimatorSet animatorSet, long velocity) {
        boolean withSpring;
        if (swipeDetector.isIdleState()) {
            withSpring = true;
            // When idle, the velocity argument is used directly as the duration.
            animationDuration = velocity;
            prepareFoldersView();
        } else {
            withSpring = false;
            // Advances progress by one 16 ms frame of the last drag velocity, but skips the step
            // if it would go below 0; for example -0.5 over an 800 px half height moves it by
            // -0.01.
            float fraction = lastDragVelocity * 16f / foldersHalfHeight;
            float velocityFraction = progress + fraction;
            if (velocityFraction >= 0) {
                progress = velocityFraction;
            }
        }

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "progress", progress, 0f);
        alphaAnim.setDuration(animationDuration);
        alphaAnim.setInterpolator(decelerateInterpolator);
        animatorSet.play(alphaAnim);

        ObjectAnimator contentAlphaAnim = ObjectAnimator.ofFloat(this, "contentAlpha", contentAlpha, 1f);
        contentAlphaAnim.setDuration(animationDuration);
        contentAlphaAnim.setInterpolator(standardInterpolator);
        animatorSet.play(contentAlphaAnim);

        // The cancelled flag keeps a cancelled set from snapping to the folders state in
        // onAnimationEnd.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    endAnimation(State.FOLDER);
                }
            }
        });

        // Kept so isAnimating can report whether this set is still running.
        currentAnimator = animatorSet;
        return withSpring;
    }

    /**
     * Adds the animations towards the workspace to the given set.
     * Returns true if the swipe detector was idle.
     */
    public boolean animateToWorkspace(AnimatorSet animatorSet, long velocity) {
        boolean withSpring;
        if (swipeDetector.isIdleState()) {
            withSpring = true;
            prepareFoldersView();
            animationDuration = velocity;
        } else {
            withSpring = false;
            float fraction = lastDragVelocity * 16f / foldersHalfHeight;
            float velocityFraction = progress + fraction;
            // Mirror of animateToFolders: the one-frame step is skipped if it would pass 1.
            if (velocityFraction <= 1) {
                progress = velocityFraction;
            }
        }
        // Content fades out over 125/225 of the duration; 450 ms gives a 250 ms fade.
        long translationDuration = (long) (animationDuration / 225f * 125);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "progress", progress, 1f);
        alphaAnim.setDuration(animationDuration);
        alphaAnim.setInterpolator(decelerateInterpolator);
        animatorSet.play(alphaAnim);

        ObjectAnimator contentAlphaAnim = ObjectAnimator.ofFloat(this, "contentAlpha", contentAlpha, 0f);
        contentAlphaAnim.setDuration(translationDuration);
        contentAlphaAnim.setInterpolator(decelerateInterpolator);
        animatorSet.play(contentAlphaAnim);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                // Tells the scroll bar the folder is closing as soon as the set starts, not when
                // it ends.
                if(foldersContainerView.getFolderScrollBar() != null) {
                    foldersContainerView.getFolderScrollBar().notifyFolderClose();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    endAnimation(State.WORKSPACE);
                }
            }
        });

        currentAnimator = animatorSet;
        return withSpring;
    }

    /**
     * Returns true while a swipe is being dragged or is settling.
     */
    public boolean isTransitioning() {
        return swipeDetector.isDraggingOrSettling();
    }

    private void prepareFoldersView() {
        if (!launcher.isFoldersViewVisible()) {
            Logger.d(logTag, "prepare# show folders view");
            foldersContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the final values for the given state.
     */
    public void endAnimation(State finalState) {
        if (finalState == State.FOLDER) {
            setProgress(0f);
            setContentAlpha(1f);
        } else {
            Logger.d(logTag, "endAnimation# dismiss folders view");
            // For the workspace state the container is hidden and the folder closed before the
            // values are reset, and the folder is detached last.
            foldersContainerView.setVisibility(View.GONE);
            launcher.closeFolder();
            setProgress(1f);
            setContentAlpha(0f);
            foldersContainerView.removeFolder();
        }

        swipeDetector.finishedScrolling();
        // Cleared so isAnimating reports false once the final state is applied.
        currentAnimator = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Update values which depends on folders view height
        if (v instanceof FoldersContainerView) {
            // Integer division before storing, so an odd height rounds down: 1601 px gives 800.
            foldersHalfHeight = (bottom - top) / 2;
        }
    }

    /**
     * Generates the initial state for swipe detection on touch down.
     */
    @Override
    public void onDragStart(boolean start) {
        Logger.d(logTag, "onDragStart# launcher state=" + launcher.getState());

        // Snapshot taken before the container is shown, so drag progress is measured from here.
        progressAtDragStart = progress;
        if (start) {
            prepareFoldersView();
        }
    }

    /**
     * Updates the progress based on vertical swipe of the touch.
     */
    @Override
    public boolean onDrag(float displacement, float velocity) {
        if (foldersContainerView == null) {
            return false;
        }

        lastDragVelocity = velocity;
        // Update the progress, clamped to [0, 1].
        float result = progressAtDragStart + displacement / foldersHalfHeight;
        result = Math.max(0, result);
        result = Math.min(1f, result);

        setProgress(result);
        setContentAlpha(1f - result);
        return true;
    }

    /**
     * Notifies the controller to finish the animation for the drag.
     */
    @Override
    public void onDragEnd(float velocity, boolean fling) {
        Logger.d(logTag, "onDragEnd# launcher state=" + launcher.getState());

        if (foldersContainerView == null) {
            return;
        }

        if (fling) {
            // Negative velocity means a fling toward folders, so the distance left is what remains
            // down to progress 0.
            if (velocity < 0) {
                computeAnimationDuration(velocity, Math.abs(foldersHalfHeight * progress));
                launcher.showFoldersView(true);
            } else {
                computeAnimationDuration(velocity, Math.abs(foldersHalfHeight * (1 - progress)));
                launcher.closeFolder();
            }
        } else {
            //If the folder didn't get flung, and its progress towards workspace is: <33%, go to folders;
            //>=33%, go to workspace.
            if (progress >= 0.33f) {
                computeAnimationDuration(velocity, Math.abs(foldersHalfHeight * (1 - progress)));
                launcher.closeFolder();
            } else {
                computeAnimationDuration(velocity, Math.abs(foldersHalfHeight * progress));
                launcher.showFoldersView(true);
            }
        }
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        // Events reach the detector only while the folders view is visible; the short-circuit
        // skips it otherwise.
        return launcher.isFoldersViewVisible() && swipeDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Reset on each touch down, then set when any of the checks below rejects the gesture.
            isIgnoringTouch = false;

            Folder folder = null;
            if (foldersContainerView != null) {
                folder = foldersContainerView.getCurrentFolder();
            }
            if (!launcher.isFoldersViewVisible()) {
                Logger.d(logTag, "onInterceptTouchEvent# not in folders mode");
                isIgnoringTouch = true;
            } else if (launcher.isFoldersViewVisible()
                    && folder != null && !folder.canScroll()) {
                Logger.d(logTag, "onInterceptTouchEvent# folders mode but can't scroll the container");
                isIgnoringTouch = true;
            } else if (launcher.isFoldersViewVisible()
                    && (folder != null && folder.isEditingName())) {
                Logger.d(logTag, "onInterceptTouchEvent# editing folder name");
                isIgnoringTouch = true;
            } else if (AbstractFloatingView.getTopOpenView(launcher) != null) {
                Logger.d(logTag, "onInterceptTouchEvent# a floating view on the drag layer");
                isIgnoringTouch = true;
            } else {
                // Passes 2 only when the detector is idle and the folders view is visible,
                // otherwise 0.
                int allowDragState = swipeDetector.isIdleState() && launcher.isFoldersViewVisible()
                        ? 2 : 0;
                swipeDetector.setDetectableScrollConditions(allowDragState, false);
            }
        }
        // Feeds every event of an accepted gesture to the detector, but intercepts only once it is
        // dragging or settling, so plain taps still reach the folder's children.
        if (!isIgnoringTouch) {
            if (launcher.isFoldersViewVisible()) {
                swipeDetector.onTouchEvent(ev);
            }
            return swipeDetector.isDraggingOrSettling();
        }

        return false;
    }
}
