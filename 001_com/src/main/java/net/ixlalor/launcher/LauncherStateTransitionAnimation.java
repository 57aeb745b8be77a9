package net.ixlalor.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.ixlalor.sdk.utils.OpBoostFramework;

import java.util.ArrayList;

import net.ixlalor.launcher.allapps.AllAppsContainerView;
import net.ixlalor.launcher.allapps.AllAppsTransitionController;
import net.ixlalor.launcher.anim.AnimationLayerSet;
import net.ixlalor.launcher.config.FeatureFlags;
import net.ixlalor.launcher.folder.FoldersContainerView;
import net.ixlalor.launcher.folder.FoldersTransitionController;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.WallpaperUtils;
import net.ixlalor.launcher.wallpaper.WallpapersContainerView;
import net.ixlalor.launcher.widget.WidgetsContainerView;

/**
 * Animation state values passed as animState:
 * 0 = fade reveal, 1 = all apps pull up, 2 = wallpaper slide, 3 = folders.
 */
public class LauncherStateTransitionAnimation {

    /**
     * Log tag shared by the Log and Logger calls in this class, including the warning logged from
     * inside an anonymous listener.
     */
    private static final String TAG = "LSTAnimation";
    /**
     * One boost helper per instance; acquireBoostFor is called when a pull-up or pull-down set
     * starts, and releaseBoost in that set's end listener, so the two calls come in pairs per
     * animation.
     */
    private OpBoostFramework mPerf = new OpBoostFramework();
    /**
     * The one transition set currently owned by this object. Posted start runnables compare their
     * set against this field, so a set that was replaced or cancelled before its runnable ran is
     * never started; clearCurrentAnimation and cancelCurrentAnimation reset it to null.
     */
    AnimatorSet mCurrentAnimation;

    /**
     * Obtained from the launcher in the constructor; used for the folders pull (animState 3) and
     * force-ended in the non-animated return to the workspace.
     */
    FoldersTransitionController mFoldersController;
    Launcher mLauncher;
    /**
     * Drives the all-apps pull-up and pull-down (animState 1); its isTransitioning and isAnimating
     * results also steer startAnimationToWorkspace.
     */
    AllAppsTransitionController mAllAppsController;

    /**
     * Hook run once the container transition has finished, or immediately when it is not animated;
     * every caller passes an anonymous subclass that overrides onTransitionEnd with its own
     * cleanup, so the base method does nothing.
     */
    private static class EndCallback {
        private final float progress;

        EndCallback(float p) {
            this.progress = p;
        }

        void onTransitionEnd() {
        }
    }

    /**
     * The folders controller is read from the launcher here, once, so the launcher must already
     * have built it when this object is constructed.
     */
    public LauncherStateTransitionAnimation(Launcher launcher, AllAppsTransitionController allAppsController) {
        this.mLauncher = launcher;
        this.mAllAppsController = allAppsController;
        this.mFoldersController = this.mLauncher.getFoldersController();
    }

    /**
     * Opens all apps by hiding the workspace (NORMAL_HIDDEN) and revealing the apps container;
     * when startSearch is true, the search begins only in the end callback, after the container is
     * fully shown.
     */
    public void startAnimationToAllApps(Workspace.State fromWorkspaceState, boolean animated, final boolean startSearch) {
        final AllAppsContainerView containerView = this.mLauncher.getAppsView();
        final View revealView = this.mLauncher.getStartViewForAllAppsRevealAnimation();
        EndCallback endCallback = new EndCallback(1.0f) {
            @Override
            void onTransitionEnd() {
                LauncherStateTransitionAnimation.this.mLauncher.getUserEventDispatcher().resetElapsedContainerMillis();
                if (startSearch) {
                    containerView.startAppsSearch();
                }
            }
        };
        // With the pull-up flag on, the controller-driven pull (1) is used; otherwise the plain
        // fade reveal (0) is used.
        int animState = FeatureFlags.LAUNCHER3_ALL_APPS_PULL_UP ? 1 : 0;
        animateContainerTransition(fromWorkspaceState, Workspace.State.NORMAL_HIDDEN, revealView, containerView, animated, animState, endCallback);
    }

    /**
     * Opens the folders container with the folders pull (3); its end callback sets the soft input
     * mode to ADJUST_NOTHING, and animateFromFolders sets it back to ADJUST_PAN when returning.
     */
    public void startAnimationToFolders(Workspace.State fromWorkspaceState, boolean animated) {
        FoldersContainerView containerView = this.mLauncher.getFoldersView();
        View revealView = containerView.getRevealView();
        EndCallback endCallback = new EndCallback(0.0f) {
            @Override
            void onTransitionEnd() {
                LauncherStateTransitionAnimation.this.mLauncher.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        };
        animateContainerTransition(fromWorkspaceState, Workspace.State.NORMAL_HIDDEN, revealView, containerView, animated, 3, endCallback);
    }

    /**
     * Widgets are revealed from the widgets button with the fade path (0) while the workspace goes
     * to OVERVIEW_HIDDEN; if getWidgetsButton returns null, animateContainerTransition takes its
     * non-animated branch.
     */
    public void startAnimationToWidgets(Workspace.State fromWorkspaceState, boolean animated) {
        final WidgetsContainerView containerView = this.mLauncher.getWidgetsView();
        View revealView = this.mLauncher.getWidgetsButton();
        EndCallback endCallback = new EndCallback(0.3f) {
            @Override
            void onTransitionEnd() {
                LauncherStateTransitionAnimation.this.mLauncher.getUserEventDispatcher().resetElapsedContainerMillis();
                // A light status bar is turned on only when the launcher is not in a dark theme.
                Utilities.activateLightStatusBar(LauncherStateTransitionAnimation.this.mLauncher.getWindow().getDecorView(), !Utilities.isDarkModeTheme(LauncherStateTransitionAnimation.this.mLauncher));
            }
        };
        animateContainerTransition(fromWorkspaceState, Workspace.State.OVERVIEW_HIDDEN, revealView, containerView, animated, 0, endCallback);
    }

    /**
     * If getWallpapersView returns null, nothing happens at all: no animation runs and no end
     * callback is called. The view is loaded before its reveal view is read and animated with the
     * slide path (2).
     */
    public void startAnimationToWallpapers(final Workspace.State fromWorkspaceState, boolean animated) {
        final WallpapersContainerView containerView = this.mLauncher.getWallpapersView();
        if (containerView != null) {
            containerView.load();
            View revealView = containerView.getRevealView();
            EndCallback endCallback = new EndCallback(0.0f) {
                @Override
                void onTransitionEnd() {
                    // Once the wallpaper picker covers the screen, the workspace is hidden and the
                    // window stops drawing the system wallpaper behind it.
                    LauncherStateTransitionAnimation.this.mLauncher.getWorkspace().hide();
                    LauncherStateTransitionAnimation.this.mLauncher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
                    // Installs a root-view listener that shows the workspace and wallpaper again
                    // while a root transition runs and hides them again when it ends;
                    // animateFromWallpapers removes it by passing null.
                    LauncherStateTransitionAnimation.this.mLauncher.getRootView().setTransitionListener(new NavigationBarGesturesFrameLayout.TransitionListener() {
                        @Override
                        public void onAnimationStart() {
                            LauncherStateTransitionAnimation.this.mLauncher.getWorkspace().show(new WorkspaceShowListener(fromWorkspaceState, Workspace.State.WALLPAPER));
                            LauncherStateTransitionAnimation.this.mLauncher.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
                        }

                        @Override
                        public void onAnimationUpdate(float progress) {
                        }

                        @Override
                        public void onAnimationEnd() {
                            LauncherStateTransitionAnimation.this.mLauncher.getWorkspace().hide();
                            LauncherStateTransitionAnimation.this.mLauncher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
                        }
                    });
                }
            };
            animateContainerTransition(fromWorkspaceState, Workspace.State.WALLPAPER, revealView, containerView, animated, 2, endCallback);
        }
    }

    /**
     * Chooses the reverse animation from fromMode, then sets the status bar for the target state.
     */
    public void startAnimationToWorkspace(Launcher.LauncherMode fromMode, Workspace.State fromWorkspaceState, Workspace.State toWorkspaceState, boolean animated, Runnable onCompleteRunnable) {
        // Only NORMAL, SPRING_LOADED and OVERVIEW are expected; any other target is logged as an
        // error but still animated below.
        boolean validToState = toWorkspaceState == Workspace.State.NORMAL || toWorkspaceState == Workspace.State.SPRING_LOADED || toWorkspaceState == Workspace.State.OVERVIEW;
        if (!validToState) {
            Log.e(TAG, "Unexpected call to startAnimationToWorkspace");
        }
        Logger.d(TAG, "[startAnimationToWorkspace] fromState=%s, fromWorkspaceState=%s, toWorkspaceState=%s", fromMode, fromWorkspaceState, toWorkspaceState);
        // The all-apps path is used not only when coming from apps modes but also whenever the
        // all-apps controller is mid-transition, whatever fromMode says.
        if (fromMode == Launcher.LauncherMode.APPS || fromMode == Launcher.LauncherMode.APPS_SPRING_LOADED || this.mAllAppsController.isTransitioning()) {
            animateFromAllApps(fromWorkspaceState, toWorkspaceState, animated, (FeatureFlags.LAUNCHER3_ALL_APPS_PULL_UP) ? 1 : 0, onCompleteRunnable);
        } else if (fromMode == Launcher.LauncherMode.WIDGETS || fromMode == Launcher.LauncherMode.WIDGETS_SPRING_LOADED) {
            animateFromWidgets(fromWorkspaceState, toWorkspaceState, animated, onCompleteRunnable);
        } else if (fromMode == Launcher.LauncherMode.WALLPAPERS) {
            animateFromWallpapers(fromWorkspaceState, toWorkspaceState, animated, onCompleteRunnable);
        } else if (fromMode == Launcher.LauncherMode.FOLDERS) {
            animateFromFolders(fromWorkspaceState, toWorkspaceState, animated, onCompleteRunnable);
        } else {
            // Coming from a plain workspace state, any running all-apps animation is ended first
            // so that its end state does not fight with the workspace animation.
            if (this.mAllAppsController.isAnimating()) {
                this.mAllAppsController.forceEndAnimation();
            }
            animateFromWorkspace(fromWorkspaceState, toWorkspaceState, animated, onCompleteRunnable);
        }
        // OVERVIEW turns the decor view's light status bar off directly; NORMAL and SPRING_LOADED
        // go through the launcher's own activateLightStatusBar(false). Other targets leave the
        // status bar unchanged.
        if (toWorkspaceState == Workspace.State.OVERVIEW) {
            Utilities.activateLightStatusBar(this.mLauncher.getWindow().getDecorView(), false);
        } else if (toWorkspaceState == Workspace.State.NORMAL || toWorkspaceState == Workspace.State.SPRING_LOADED) {
            this.mLauncher.activateLightStatusBar(false);
        }
    }

    /**
     * Opens a container from the workspace. It cancels any running transition, adds the workspace
     * state animation, then picks a reveal style by animState: 0 runs a view fade-in Animation, 1
     * and 3 hand the set to the all-apps or folders controller, and 2 slides the content up.
     * Cleanup always runs from the end of the animation that finishes the transition. Without
     * animation or without a reveal view, all transition callbacks run at once.
     */
    @SuppressLint({"NewApi"})
    private void animateContainerTransition(Workspace.State fromWorkspaceState, Workspace.State toWorkspaceState, View revealView, final BaseContainerView containerView, final boolean animated, int animState, final EndCallback endCallback) {
        final AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
        Resources res = this.mLauncher.getResources();
        res.getInteger(2131689518);
        res.getInteger(2131689516);
        // Passed as the pull-up duration to the all-apps controller below.
        int pullUpDuration = res.getInteger(2131689517);
        // Start delay applied to both slide animators in the animState 2 path.
        int revealDelay = res.getInteger(2131689515);
        final View workspace = this.mLauncher.getWorkspace();
        final AnimationLayerSet layerSet = new AnimationLayerSet();
        // A null reveal view sends the call to the non-animated branch even when animated is true.
        final boolean hasRevealView = revealView != null;
        // The previous transition is cancelled before any new animators are added; its pending
        // listeners may still run synchronously here.
        cancelCurrentAnimation();
        final View container = containerView.getContentView();
        // Adds the workspace animation and step animator to anim only when animated and a reveal
        // view exists; otherwise anim holds no workspace animation.
        addWorkspaceAnimations(toWorkspaceState, workspace, containerView, animated, hasRevealView, anim, layerSet);
        if (animated && hasRevealView) {
            // In fade mode the view Animation on the content view, not the AnimatorSet, decides
            // when the transition ends: its onAnimationEnd does the cleanup and clears
            // mCurrentAnimation, and the set only carries the workspace and step animators.
            if (animState == 0) {
                Animation opening = AnimationUtils.loadAnimation(this.mLauncher, 2131034161);
                opening.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LauncherStateTransitionAnimation.this.endLauncherTransition(workspace, animated, false);
                        LauncherStateTransitionAnimation.this.endLauncherTransition(containerView, animated, false);
                        LauncherStateTransitionAnimation.this.clearCurrentAnimation(anim);
                        endCallback.onTransitionEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // The content view must be visible before startAnimation, otherwise the view
                // animation has nothing to draw.
                container.setVisibility(View.VISIBLE);
                layerSet.addView(container);
                container.startAnimation(opening);
                prepareLauncherTransition(workspace, animated, false);
                prepareLauncherTransition(containerView, animated, false);
                // The set starts on a later frame, after bringToFront and the visibility change
                // have been applied; the identity check skips the start if another transition
                // replaced this one in the meantime.
                Runnable startAnimRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (LauncherStateTransitionAnimation.this.mCurrentAnimation == anim) {
                            LauncherStateTransitionAnimation.this.startLauncherTransition(workspace, animated, false);
                            LauncherStateTransitionAnimation.this.startLauncherTransition(containerView, animated, false);
                            containerView.requestFocus();
                            anim.start();
                        }
                    }
                };
                containerView.bringToFront();
                containerView.setVisibility(View.VISIBLE);
                containerView.post(startAnimRunnable);
                // Assigned before the posted runnable can run, so the identity check inside it
                // matches this set.
                this.mCurrentAnimation = anim;
                this.mCurrentAnimation.addListener(layerSet);
            } else if (animState != 1 && animState != 3) {
                if (animState == 2) {
                    // The content view starts one full height below its place and slides to 0; for
                    // example, a container 1200 px tall moves its translationY from 1200 to 0. If
                    // the view has not been laid out yet, getHeight is 0, so only the alpha change
                    // is visible.
                    float revealEnd = container.getHeight();
                    container.setVisibility(View.VISIBLE);
                    container.setAlpha(0.0f);
                    container.setTranslationY(revealEnd);
                    layerSet.addView(container);
                    // The slide and the fade take their durations from separate resource integers,
                    // so they can end at different times; both wait revealDelay before starting.
                    long revealDuration = (long) res.getInteger(2131689518);
                    long alphaDuration = (long) res.getInteger(2131689531);
                    ObjectAnimator revealAnimator = ObjectAnimator.ofFloat(container, "translationY", new float[]{revealEnd, 0.0f});
                    revealAnimator.setDuration(revealDuration);
                    // Both animators use the same cubic easing curve with control points (0.2, 0)
                    // and (0.2, 1).
                    revealAnimator.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f));
                    revealAnimator.setStartDelay((long) revealDelay);
                    anim.play(revealAnimator);
                    // The fade starts from half opacity rather than from the 0 set above.
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", new float[]{0.5f, 1.0f});
                    alphaAnimator.setDuration(alphaDuration);
                    alphaAnimator.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f));
                    alphaAnimator.setStartDelay((long) revealDelay);
                    anim.play(alphaAnimator);
                    // Cleanup runs from the set's end, which also fires on cancel, so a cancelled
                    // slide still ends both views' transitions and calls the end callback.
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            LauncherStateTransitionAnimation.this.endLauncherTransition(workspace, animated, false);
                            LauncherStateTransitionAnimation.this.endLauncherTransition(containerView, animated, false);
                            LauncherStateTransitionAnimation.this.clearCurrentAnimation(anim);
                            endCallback.onTransitionEnd();
                        }
                    });
                    prepareLauncherTransition(workspace, animated, false);
                    prepareLauncherTransition(containerView, animated, false);
                    Runnable startAnimRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (LauncherStateTransitionAnimation.this.mCurrentAnimation == anim) {
                                LauncherStateTransitionAnimation.this.startLauncherTransition(workspace, animated, false);
                                LauncherStateTransitionAnimation.this.startLauncherTransition(containerView, animated, false);
                                containerView.requestFocus();
                                anim.start();
                            }
                        }
                    };
                    containerView.bringToFront();
                    containerView.setVisibility(View.VISIBLE);
                    containerView.post(startAnimRunnable);
                    this.mCurrentAnimation = anim;
                    this.mCurrentAnimation.addListener(layerSet);
                }
            } else {
                // For the all-apps and folders pulls, the controller adds its own animators to
                // anim and reports whether the start has to be posted to a later frame.
                layerSet.addView(container);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LauncherStateTransitionAnimation.this.endLauncherTransition(workspace, animated, false);
                        LauncherStateTransitionAnimation.this.endLauncherTransition(containerView, animated, false);
                        LauncherStateTransitionAnimation.this.clearCurrentAnimation(anim);
                        endCallback.onTransitionEnd();
                        // Releases the boost acquired in the start runnable below.
                        LauncherStateTransitionAnimation.this.mPerf.releaseBoost();
                    }
                });
                boolean postStart;
                if (animState == 1) {
                    // The controller receives the set and the pull-up duration, so its animators
                    // share the set's lifecycle and listeners.
                    postStart = this.mAllAppsController.animateToAllApps(anim, pullUpDuration);
                } else {
                    // The folders pull uses its own duration resource.
                    int foldersDuration = res.getInteger(2131689511);
                    postStart = this.mFoldersController.animateToFolders(anim, foldersDuration);
                }
                prepareLauncherTransition(workspace, animated, false);
                prepareLauncherTransition(containerView, animated, false);
                Runnable startAnimRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (LauncherStateTransitionAnimation.this.mCurrentAnimation == anim) {
                            // The Trace section only marks the boost request in a system trace;
                            // the boost itself is released when the set ends.
                            Trace.beginSection("PullUpBoost");
                            LauncherStateTransitionAnimation.this.mPerf.acquireBoostFor(0, 0);
                            Trace.endSection();
                            LauncherStateTransitionAnimation.this.startLauncherTransition(workspace, animated, false);
                            LauncherStateTransitionAnimation.this.startLauncherTransition(containerView, animated, false);
                            // Focus moves to the container only if the apps search field does not
                            // already hold it, so an active search keeps its input focus.
                            if (!LauncherStateTransitionAnimation.this.mLauncher.getAppsView().hasSearchInputFocus()) {
                                containerView.requestFocus();
                            }
                            anim.start();
                        }
                    }
                };
                // mCurrentAnimation must be set before the runnable can run, because the runnable
                // may be called synchronously below; if it were set later, the identity check
                // would fail and the set would never start.
                this.mCurrentAnimation = anim;
                this.mCurrentAnimation.addListener(layerSet);
                if (postStart) {
                    containerView.post(startAnimRunnable);
                } else {
                    startAnimRunnable.run();
                }
            }
        } else {
            // Without animation, the pull-up is completed at once when opening all apps with the
            // pull-up flag on.
            if (FeatureFlags.LAUNCHER3_ALL_APPS_PULL_UP && toWorkspaceState == Workspace.State.NORMAL_HIDDEN) {
                this.mAllAppsController.finishPullUp();
            }
            // All container transforms are reset so it appears in its final resting place,
            // whatever a cancelled animation left behind.
            containerView.setTranslationX(0.0f);
            containerView.setTranslationY(0.0f);
            containerView.setScaleX(1.0f);
            containerView.setScaleY(1.0f);
            containerView.setAlpha(1.0f);
            containerView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            // Prepare, start and end are called back to back for each view, so every
            // LauncherTransitionable still sees the full lifecycle, stepping from 0 to 1, in the
            // same order as an animated run.
            prepareLauncherTransition(workspace, animated, false);
            startLauncherTransition(workspace, animated, false);
            endLauncherTransition(workspace, animated, false);
            prepareLauncherTransition(containerView, animated, false);
            startLauncherTransition(containerView, animated, false);
            endLauncherTransition(containerView, animated, false);
            endCallback.onTransitionEnd();
        }
    }

    /**
     * The launcher's workspace state change always runs, with the animated flag, and fills
     * layerViews; its animator is added to the set only when animated and playAlphaAnimations are
     * both true.
     */
    private void addWorkspaceAnimations(Workspace.State toWorkspaceState, View fromView, View toView, boolean animated, boolean playAlphaAnimations, AnimatorSet anim, AnimationLayerSet layerViews) {
        Animator workspaceAnim = this.mLauncher.startWorkspaceStateChangeAnimation(toWorkspaceState, animated, layerViews);
        if (animated && playAlphaAnimations) {
            if (workspaceAnim != null) {
                // Opening widgets delays the whole set by 150 ms, not only the workspace animator.
                if (toView instanceof WidgetsContainerView) {
                    anim.setStartDelay(150);
                }
                anim.play(workspaceAnim);
            }
            // The step animator is added whenever the condition holds, even if the workspace
            // returned no animator.
            anim.play(createStepAnimator(fromView, toView));
        }
    }

    /**
     * Reports the set's progress to both views as a 0-to-1 fraction through
     * onLauncherTransitionStep; a null view receives nothing, because stepLauncherTransition does
     * nothing for it.
     */
    private Animator createStepAnimator(final View fromView, final View toView) {
        ValueAnimator stepAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        stepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LauncherStateTransitionAnimation.this.stepLauncherTransition(fromView, animation.getAnimatedFraction());
                LauncherStateTransitionAnimation.this.stepLauncherTransition(toView, animation.getAnimatedFraction());
            }
        });
        return stepAnimator;
    }

    /**
     * Reverse of the all-apps opening; the reveal view is the same start view used on the way in,
     * and animState comes from the caller.
     */
    private void animateFromAllApps(Workspace.State fromWorkspaceState, Workspace.State toWorkspaceState, boolean animated, int animState, Runnable onCompleteRunnable) {
        final AllAppsContainerView containerView = this.mLauncher.getAppsView();
        EndCallback endCallback = new EndCallback(1.0f) {
            @Override
            void onTransitionEnd() {
                LauncherStateTransitionAnimation.this.mLauncher.getUserEventDispatcher().resetElapsedContainerMillis();
            }
        };
        animateFromContainer(fromWorkspaceState, toWorkspaceState, this.mLauncher.getStartViewForAllAppsRevealAnimation(), containerView, animated, animState, onCompleteRunnable, endCallback);
    }

    /**
     * Reverse of the folders opening; its end callback restores ADJUST_PAN, undoing the
     * ADJUST_NOTHING set when folders were opened.
     */
    private void animateFromFolders(Workspace.State fromWorkspaceState, Workspace.State toWorkspaceState, boolean animated, Runnable onCompleteRunnable) {
        FoldersContainerView containerView = this.mLauncher.getFoldersView();
        EndCallback endCallback = new EndCallback(0.0f) {
            @Override
            void onTransitionEnd() {
                LauncherStateTransitionAnimation.this.mLauncher.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        };
        animateFromContainer(fromWorkspaceState, toWorkspaceState, containerView.getRevealView(), containerView, animated, 3, onCompleteRunnable, endCallback);
    }

    /**
     * Reverse of the widgets opening, using the fade path (0) and the widgets button as the reveal
     * view.
     */
    private void animateFromWidgets(final Workspace.State fromWorkspaceState, final Workspace.State toWorkspaceState, boolean animated, Runnable onCompleteRunnable) {
        final WidgetsContainerView containerView = this.mLauncher.getWidgetsView();
        EndCallback endCallback = new EndCallback(0.3f) {
            @Override
            void onTransitionEnd() {
                LauncherStateTransitionAnimation.this.mLauncher.getUserEventDispatcher().resetElapsedContainerMillis();
            }
        };
        View buttonView = this.mLauncher.getWidgetsButton();
        animateFromContainer(fromWorkspaceState, toWorkspaceState, buttonView, containerView, animated, 0, onCompleteRunnable, endCallback);
    }

    /**
     * Reverse of the wallpaper opening; its end callback removes crop files and notifies the
     * launcher that wallpaper providers changed.
     */
    private void animateFromWallpapers(final Workspace.State fromWorkspaceState, final Workspace.State toWorkspaceState, boolean animated, Runnable onCompleteRunnable) {
        final WallpapersContainerView containerView = this.mLauncher.getWallpapersView();
        EndCallback endCallback = new EndCallback(1.0f) {
            @Override
            void onTransitionEnd() {
                WallpaperUtils.purgeCropFiles(LauncherStateTransitionAnimation.this.mLauncher);
                LauncherStateTransitionAnimation.this.mLauncher.notifyWallpaperProvidersChanged();
            }
        };
        animateFromContainer(fromWorkspaceState, toWorkspaceState, containerView.getRevealView(), containerView, animated, 2, onCompleteRunnable, endCallback);
        // Unlike the other reverse paths, the workspace is shown and the wallpaper flag restored
        // right away, while the picker is still animating out, undoing what
        // startAnimationToWallpapers' end callback did.
        this.mLauncher.getWorkspace().show(new WorkspaceShowListener(fromWorkspaceState, toWorkspaceState));
        this.mLauncher.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        // Removes the root-view listener installed when the wallpapers were opened, so later root
        // transitions stop toggling the workspace.
        this.mLauncher.getRootView().setTransitionListener(null);
    }

    /**
     * Animates between two workspace states with no container involved; it passes null as the
     * second view, so only the workspace receives transition callbacks.
     */
    private void animateFromWorkspace(final Workspace.State fromWorkspaceState, final Workspace.State toWorkspaceState, final boolean animated, final Runnable onCompleteRunnable) {
        final View workspace = this.mLauncher.getWorkspace();
        final AnimationLayerSet layerViews = new AnimationLayerSet();
        final AnimatorSet workspaceAnim = LauncherAnimUtils.createAnimatorSet();
        cancelCurrentAnimation();
        // Passed as toCustomContent to the prepare step only; start and end get true as their
        // toWorkspace argument.
        boolean toCustomContent = toWorkspaceState.hasMultipleVisiblePages;
        // playAlphaAnimations is tied to animated because there is no reveal view to require here.
        addWorkspaceAnimations(toWorkspaceState, workspace, null, animated, animated, workspaceAnim, layerViews);
        if (animated) {
            prepareLauncherTransition(workspace, animated, toCustomContent);
            Runnable startAnimRunnable = new Runnable() {
                @Override
                @TargetApi(21)
                public void run() {
                    // Skips the start if a newer transition replaced this set between the post and
                    // the next frame.
                    if (LauncherStateTransitionAnimation.this.mCurrentAnimation == workspaceAnim) {
                        LauncherStateTransitionAnimation.this.startLauncherTransition(workspace, animated, true);
                        workspaceAnim.start();
                    }
                }
            };
            // Runs onCompleteRunnable before clearing mCurrentAnimation; a NORMAL-to-OVERVIEW
            // change also preloads the wallpapers view so it is ready if the user opens it from
            // overview.
            workspaceAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    LauncherStateTransitionAnimation.this.endLauncherTransition(workspace, animated, true);
                    if (onCompleteRunnable != null) {
                        onCompleteRunnable.run();
                    }
                    LauncherStateTransitionAnimation.this.clearCurrentAnimation(workspaceAnim);
                    if (fromWorkspaceState == Workspace.State.NORMAL && toWorkspaceState == Workspace.State.OVERVIEW) {
                        WallpapersContainerView wallpapersView = LauncherStateTransitionAnimation.this.mLauncher.getWallpapersView();
                        if (wallpapersView == null) {
                            Logger.w(LauncherStateTransitionAnimation.TAG, "wallpapers view is null");
                        } else {
                            wallpapersView.preload();
                        }
                    }
                }
            });
            workspaceAnim.addListener(layerViews);
            workspace.post(startAnimRunnable);
            // Set after the post; this still works because the runnable cannot run until this
            // method returns.
            this.mCurrentAnimation = workspaceAnim;
        } else {
            prepareLauncherTransition(workspace, animated, toCustomContent);
            startLauncherTransition(workspace, animated, true);
            endLauncherTransition(workspace, animated, true);
            if (onCompleteRunnable != null) {
                onCompleteRunnable.run();
            }
            // Clears the field explicitly even though cancelCurrentAnimation already left it null.
            this.mCurrentAnimation = null;
        }
    }

    /**
     * Closes a container back to the workspace. Roles are reversed from the opening: the container
     * is the from view and the workspace the to view in the step animator, and both get
     * endLauncherTransition with toWorkspace true. animState picks the same styles as when
     * opening.
     */
    private void animateFromContainer(Workspace.State fromWorkspaceState, Workspace.State toWorkspaceState, View revealView, final BaseContainerView containerView, final boolean animated, int animState, final Runnable onCompleteRunnable, final EndCallback endCallback) {
        final AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
        Resources res = this.mLauncher.getResources();
        res.getInteger(2131689518);
        res.getInteger(2131689516);
        int pullDownDuration = res.getInteger(2131689517);
        int revealDelay = res.getInteger(2131689515);
        final View workspace = this.mLauncher.getWorkspace();
        final View container = containerView.getContentView();
        final AnimationLayerSet layerSet = new AnimationLayerSet();
        // As when opening, a null reveal view forces the immediate branch.
        final boolean hasRevealView = revealView != null;
        cancelCurrentAnimation();
        boolean toCustomContent = toWorkspaceState.hasMultipleVisiblePages;
        addWorkspaceAnimations(toWorkspaceState, containerView, workspace, animated, hasRevealView, anim, layerSet);
        if (animated && hasRevealView) {
            if (animState == 0) {
                // The fade and scrim are added only when the container is visible. The set
                // listener below still does the cleanup either way; it runs only once.
                final boolean[] cleanedUp = new boolean[]{false};
                if (containerView.getVisibility() == View.VISIBLE) {
                    // The fade-out view Animation and the scrim animator are added only while the
                    // container is still visible.
                    Animation fadeOut = AnimationUtils.loadAnimation(this.mLauncher, 2131034155);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (cleanedUp[0]) {
                                return;
                            }
                            cleanedUp[0] = true;
                            containerView.setVisibility(View.GONE);
                            LauncherStateTransitionAnimation.this.endLauncherTransition(containerView, animated, true);
                            LauncherStateTransitionAnimation.this.endLauncherTransition(workspace, animated, true);
                            if (onCompleteRunnable != null) {
                                onCompleteRunnable.run();
                            }
                            if (container != null) {
                                container.setTranslationX(0.0f);
                                container.setTranslationY(0.0f);
                                container.setAlpha(1.0f);
                            }
                            LauncherStateTransitionAnimation.this.clearCurrentAnimation(anim);
                            endCallback.onTransitionEnd();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    layerSet.addView(container);
                    container.startAnimation(fadeOut);
                    // Invalidates the drag layer's scrim on every frame of the set, so it is
                    // redrawn while the container fades.
                    ValueAnimator scrimAnim = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
                    scrimAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            LauncherStateTransitionAnimation.this.mLauncher.getDragLayer().invalidateScrim();
                        }
                    });
                    anim.play(scrimAnim);
                }
                prepareLauncherTransition(containerView, animated, toCustomContent);
                prepareLauncherTransition(workspace, animated, toCustomContent);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cleanedUp[0]) {
                            return;
                        }
                        cleanedUp[0] = true;
                        // Hidden before the transition callbacks run, so views ending their
                        // transition see the container gone.
                        containerView.setVisibility(View.GONE);
                        LauncherStateTransitionAnimation.this.endLauncherTransition(containerView, animated, true);
                        LauncherStateTransitionAnimation.this.endLauncherTransition(workspace, animated, true);
                        if (onCompleteRunnable != null) {
                            onCompleteRunnable.run();
                        }
                        // Resets transforms a slide or fade may have left, so the next opening
                        // starts from a neutral view.
                        if (container != null) {
                            container.setTranslationX(0.0f);
                            container.setTranslationY(0.0f);
                            container.setAlpha(1.0f);
                        }
                        LauncherStateTransitionAnimation.this.clearCurrentAnimation(anim);
                        endCallback.onTransitionEnd();
                    }
                });
                Runnable startAnimRunnable = new Runnable() {
                    @Override
                    @TargetApi(21)
                    public void run() {
                        if (LauncherStateTransitionAnimation.this.mCurrentAnimation == anim) {
                            LauncherStateTransitionAnimation.this.startLauncherTransition(containerView, animated, false);
                            LauncherStateTransitionAnimation.this.startLauncherTransition(workspace, animated, false);
                            anim.start();
                        }
                    }
                };
                // Assigned before the post so that the runnable's identity check matches.
                this.mCurrentAnimation = anim;
                containerView.post(startAnimRunnable);
            } else if (animState != 1 && animState != 3) {
                if (animState == 2) {
                    // The slide-out animators are added only while the container is visible; an
                    // already hidden container still gets the end cleanup through the listener
                    // below.
                    if (containerView.getVisibility() == View.VISIBLE) {
                        layerSet.addView(container);
                        // The distance comes from a resource integer used as a pixel offset: the
                        // content view moves down from 0 to that value while its alpha goes from 1
                        // to 0.
                        float revealEnd = (float) res.getInteger(2131689532);
                        int alphaDuration = res.getInteger(2131689531);
                        ObjectAnimator revealAnimator = ObjectAnimator.ofFloat(container, "translationY", new float[]{0.0f, revealEnd});
                        container.setTranslationY(0.0f);
                        // Slide and fade share the same duration, but only the slide waits
                        // revealDelay, so the fade can be well under way before the content starts
                        // to move.
                        revealAnimator.setDuration((long) alphaDuration);
                        // The ease-in curve, with control points (0.8, 0) and (0.8, 1), mirrors
                        // the ease-out used when opening.
                        revealAnimator.setInterpolator(new PathInterpolator(0.8f, 0.0f, 0.8f, 1.0f));
                        revealAnimator.setStartDelay((long) revealDelay);
                        anim.play(revealAnimator);
                        container.setAlpha(1.0f);
                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", new float[]{1.0f, 0.0f});
                        alphaAnimator.setDuration((long) alphaDuration);
                        alphaAnimator.setInterpolator(new PathInterpolator(0.8f, 0.0f, 0.8f, 1.0f));
                        anim.play(alphaAnimator);
                    }
                    // Unlike the fade path, there is no guard flag here; this listener is the only
                    // cleanup in the slide path.
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            containerView.setVisibility(View.GONE);
                            LauncherStateTransitionAnimation.this.endLauncherTransition(containerView, animated, true);
                            LauncherStateTransitionAnimation.this.endLauncherTransition(workspace, animated, true);
                            if (onCompleteRunnable != null) {
                                onCompleteRunnable.run();
                            }
                            if (container != null) {
                                container.setTranslationX(0.0f);
                                container.setTranslationY(0.0f);
                                container.setAlpha(1.0f);
                            }
                            LauncherStateTransitionAnimation.this.clearCurrentAnimation(anim);
                            endCallback.onTransitionEnd();
                        }
                    });
                    Runnable startAnimRunnable = new Runnable() {
                        @Override
                        @TargetApi(21)
                        public void run() {
                            if (LauncherStateTransitionAnimation.this.mCurrentAnimation == anim) {
                                LauncherStateTransitionAnimation.this.startLauncherTransition(containerView, animated, false);
                                LauncherStateTransitionAnimation.this.startLauncherTransition(workspace, animated, false);
                                anim.start();
                            }
                        }
                    };
                    this.mCurrentAnimation = anim;
                    this.mCurrentAnimation.addListener(layerSet);
                    containerView.post(startAnimRunnable);
                }
            } else {
                layerSet.addView(container);
                anim.addListener(new AnimatorListenerAdapter() {
                    // Records a cancel so that the end callback can tell a finished pull from a
                    // cancelled one; the Animator framework calls onAnimationCancel before
                    // onAnimationEnd.
                    boolean mCancelled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        this.mCancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The boost is released on every end, including after a cancel, so it
                        // never outlives the set.
                        LauncherStateTransitionAnimation.this.mPerf.releaseBoost();
                        // A cancelled pull skips cleanup. cancelCurrentAnimation calls
                        // onAnimationEnd directly on a set that never started, without
                        // onAnimationCancel, so in that case the cleanup does run.
                        if (!this.mCancelled) {
                            LauncherStateTransitionAnimation.this.endLauncherTransition(containerView, animated, true);
                            LauncherStateTransitionAnimation.this.endLauncherTransition(workspace, animated, true);
                            if (onCompleteRunnable != null) {
                                onCompleteRunnable.run();
                            }
                            LauncherStateTransitionAnimation.this.clearCurrentAnimation(anim);
                            endCallback.onTransitionEnd();
                        }
                    }
                });
                boolean postStart;
                if (animState == 1) {
                    // The controller adds the pull-down animators to anim and reports whether the
                    // start should be posted or run at once.
                    postStart = this.mAllAppsController.animateToWorkspace(anim, pullDownDuration);
                } else {
                    int foldersDuration = res.getInteger(2131689510);
                    postStart = this.mFoldersController.animateToWorkspace(anim, foldersDuration);
                }
                prepareLauncherTransition(containerView, animated, toCustomContent);
                prepareLauncherTransition(workspace, animated, toCustomContent);
                Runnable startAnimRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (LauncherStateTransitionAnimation.this.mCurrentAnimation == anim) {
                            Trace.beginSection("PullDownBoost");
                            LauncherStateTransitionAnimation.this.mPerf.acquireBoostFor(0, 0);
                            Trace.endSection();
                            LauncherStateTransitionAnimation.this.startLauncherTransition(containerView, animated, false);
                            LauncherStateTransitionAnimation.this.startLauncherTransition(workspace, animated, false);
                            // Focus returns to the workspace before the pull-down starts.
                            workspace.requestFocus();
                            anim.start();
                        }
                    }
                };
                // Must be set before the possible synchronous run below, because the runnable
                // starts only when its set is current.
                this.mCurrentAnimation = anim;
                this.mCurrentAnimation.addListener(layerSet);
                if (postStart) {
                    containerView.post(startAnimRunnable);
                } else {
                    startAnimRunnable.run();
                }
            }
        } else {
            // Without animation, the all-apps pull-down is finished and ended (flag on), and the
            // folders controller is reset to WORKSPACE unconditionally, so neither controller
            // stays partway through.
            if (FeatureFlags.LAUNCHER3_ALL_APPS_PULL_UP && fromWorkspaceState == Workspace.State.NORMAL_HIDDEN) {
                this.mAllAppsController.finishPullDown();
            }
            if (FeatureFlags.LAUNCHER3_ALL_APPS_PULL_UP) {
                this.mAllAppsController.endAnimation(AllAppsTransitionController.Direction.PULL_DOWN);
            }
            this.mFoldersController.endAnimation(FoldersTransitionController.State.WORKSPACE);
            containerView.setVisibility(View.GONE);
            prepareLauncherTransition(containerView, animated, toCustomContent);
            startLauncherTransition(containerView, animated, true);
            endLauncherTransition(containerView, animated, true);
            prepareLauncherTransition(workspace, animated, toCustomContent);
            startLauncherTransition(workspace, animated, true);
            endLauncherTransition(workspace, animated, true);
            // Here the end callback runs before onCompleteRunnable, the reverse of the animated
            // paths, where onCompleteRunnable runs first.
            endCallback.onTransitionEnd();
            if (onCompleteRunnable != null) {
                onCompleteRunnable.run();
            }
        }
    }

    /**
     * Only views implementing LauncherTransitionable are told about transitions; any other view,
     * or null, is ignored.
     */
    void prepareLauncherTransition(View v, boolean animated, boolean toCustomContent) {
        if (v instanceof LauncherTransitionable) {
            ((LauncherTransitionable) v).onLauncherTransitionPrepare(this.mLauncher, animated, toCustomContent);
        }
    }

    /**
     * Every start is followed by a step at 0, so implementers receive a first progress value even
     * when no step animator runs.
     */
    void startLauncherTransition(View v, boolean animated, boolean toWorkspace) {
        if (v instanceof LauncherTransitionable) {
            ((LauncherTransitionable) v).onLauncherTransitionStart(this.mLauncher, animated, toWorkspace);
        }
        stepLauncherTransition(v, 0.0f);
    }

    void stepLauncherTransition(View v, float t) {
        if (v instanceof LauncherTransitionable) {
            ((LauncherTransitionable) v).onLauncherTransitionStep(this.mLauncher, t);
        }
    }

    /**
     * Every end is followed by a step at 1, so implementers always finish at full progress,
     * whether or not a step animator ran.
     */
    void endLauncherTransition(View v, boolean animated, boolean toWorkspace) {
        if (v instanceof LauncherTransitionable) {
            ((LauncherTransitionable) v).onLauncherTransitionEnd(this.mLauncher, animated, toWorkspace);
        }
        stepLauncherTransition(v, 1.0f);
    }

    /**
     * Stops the transition in progress. Listeners are copied only when the set has not started
     * yet: cancel notifies no listeners for a set that never started, so they get onAnimationEnd
     * directly and still run their cleanup. A zero duration before cancel ends any running
     * animators at once.
     */
    private void cancelCurrentAnimation() {
        if (this.mCurrentAnimation != null) {
            ArrayList<Animator.AnimatorListener> oldListeners = new ArrayList<>();
            if (!this.mCurrentAnimation.isStarted()) {
                oldListeners.addAll(this.mCurrentAnimation.getListeners());
            }
            this.mCurrentAnimation.setDuration(0);
            this.mCurrentAnimation.cancel();
            if (!oldListeners.isEmpty()) {
                int len = oldListeners.size();
                for (int i = 0; i < len; i++) {
                    Animator.AnimatorListener listener = oldListeners.get(i);
                    // These listeners usually call clearCurrentAnimation with this same set, which
                    // already nulls the field before the line below does.
                    listener.onAnimationEnd(this.mCurrentAnimation);
                }
            }
            this.mCurrentAnimation = null;
        }
    }

    /**
     * Clears the field only when the finishing set is still the current one, so an old set's
     * listener cannot clear a newer transition that replaced it; otherwise a warning is logged and
     * the field is kept.
     */
    void clearCurrentAnimation(AnimatorSet animatorSet) {
        if (animatorSet == this.mCurrentAnimation) {
            this.mCurrentAnimation = null;
        } else {
            Logger.w(TAG, "LauncherStateTransitionAnimation clear other animator!!!");
        }
    }
}
