/*
 * Drives the animations that end a full-screen swipe gesture over the recents view. While the
 * finger drags, createTaskDraggingViewController wraps a RecentsView pending animation in an
 * AnimatorPlaybackController. On release, finishDraggingViewTouchTracking or its desktop variant
 * asks the activity's swipe-up helper for the fling direction. It then routes to one of these
 * outcomes: shrinking the thumbnail into a home-screen icon, switching to an adjacent task,
 * settling back into recents, launching the dragged task, or going home. mCurrentAnimation and
 * mPendingAnimation are replaced and cleared together through clearState. mLaunchedAppInfo holds
 * the icon the thumbnail aims at, and mIsLaunchingTask blocks a second launch. Without a prior
 * controller, the finish paths skip the animations and go home directly.
 */
package net.ixlalor.launcher.fullscreensgesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.systemui.shared.recents.model.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.ixlalor.launcher.BaseDraggingActivity;
import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.Hotseat;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.ShortcutAndWidgetContainer;
import net.ixlalor.launcher.ShortcutInfo;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.VibrationHelper;
import net.ixlalor.launcher.Workspace;
import net.ixlalor.launcher.anim.AnimatorPlaybackController;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.folder.FolderIcon;
import net.ixlalor.launcher.graphics.WorkspaceAndHotseatScrim;
import net.ixlalor.launcher.touch.SwipeDetector;
import net.ixlalor.launcher.util.PendingAnimation;
import net.ixlalor.launcher.views.BaseDragLayer;
import net.ixlalor.launcher.widget.LauncherAppWidgetHostView;
import net.ixlalor.quickstep.OtherActivityFullScreenTouchConsumer;
import net.ixlalor.quickstep.RecentsActivity;
import net.ixlalor.quickstep.TaskUtils;
import net.ixlalor.quickstep.util.FullScreenTaskViewDrawable;
import net.ixlalor.quickstep.util.TaskViewDrawable;
import net.ixlalor.quickstep.views.RecentsView;
import net.ixlalor.quickstep.views.TaskThumbnailView;
import net.ixlalor.quickstep.views.TaskView;

/**
 * Passed to addListener on each wrapped animation's target; extending the adapter is what lets the
 * provider itself act as that listener.
 */
public class FullScreenSwipeUpAnimationProvider extends AnimatorListenerAdapter {
    private static final String TAG = "FSSwipeUpAnimationProvider";
    @Deprecated
    private final Launcher mLauncher;
    /**
     * The host activity, either a Launcher or a RecentsActivity; several outcomes branch on which
     * one it is.
     */
    private final BaseDraggingActivity mActivity;
    /**
     * Icon target for the next fling-up; every fling-up that reaches the icon animation replaces
     * it with a fresh centred default, so setLaunchedAppView must be called again to aim at a
     * specific icon.
     */
    private LaunchedAppInfo mLaunchedAppInfo;
    /**
     * Controller wrapping mPendingAnimation.anim; its end or cancel callbacks run clearState,
     * which nulls this field, so an old controller's cancel runnable is detached before a new one
     * is stored.
     */
    private AnimatorPlaybackController mCurrentAnimation;
    /**
     * Finished with a success flag and end reason 3 whenever it is replaced, cleared, or its
     * controller ends.
     */
    private PendingAnimation mPendingAnimation;
    /**
     * Non-null only while a fling-up runs; its end listener sets it back to null.
     */
    private AnimatorSet mFlingUpAnimation;
    private RecentsView mRecentsView;
    /**
     * Runnables waiting for the fling-up to end; being a set, adding the same instance twice runs
     * it once, and run order is not kept.
     */
    private Set<Runnable> mQueueTaskWhenFlingUpAnimationEnd = new HashSet();
    /**
     * Keyed by layout resource id, so each of the two thumbnail-to-icon layouts is inflated at
     * most once and then reused.
     */
    private SparseArray<TaskThumbnailToIconView> mTaskThumbnailToIconViewCache;
    /**
     * Set when launchTask starts and cleared only in onLaunchResult, so a second launch or
     * fling-up during that time is refused.
     */
    private boolean mIsLaunchingTask = false;
    /**
     * Raised only around handing the new controller to the state manager: if clearState fires in
     * that window it just lowers this flag instead of discarding the controller just built.
     */
    private boolean mSkipClearState = false;

    /**
     * Pairs the view that was launched with the view on screen where the thumbnail should land
     * (the same view, or the folder icon holding it) and icon-sized window bounds for that landing
     * spot; widgets carry no views, centred default bounds and launchWidget set.
     */
    public static class LaunchedAppInfo {
        @Nullable
        public View launchedAppView;
        @Nullable
        public View dropView;
        public Rect dropBounds;
        public boolean launchWidget;

        LaunchedAppInfo(@Nullable View launched, @Nullable View dropView, Rect bounds) {
            this(launched, dropView, bounds, false);
        }

        LaunchedAppInfo(@Nullable View launched, @Nullable View dropView, Rect bounds, boolean launchWidget) {
            this.launchedAppView = launched;
            this.dropView = dropView;
            this.dropBounds = bounds;
            this.launchWidget = launchWidget;
        }

        /**
         * The drop view's item info is printed only when a drop view exists; bounds and the widget
         * flag are always included.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (this.dropView != null) {
                sb.append((ItemInfo) this.dropView.getTag());
            }
            return sb.append(" bounds: ").append(this.dropBounds.toShortString()).append(" launchWidget: ").append(this.launchWidget).toString();
        }
    }

    /**
     * Tuning for createAnimationToRecents: scale shrinks the target bounds about their centre, and
     * a duration of -1 asks for a duration derived from the remaining progress instead of a fixed
     * one.
     */
    @Deprecated
    public static class FullScreenSwipeUpProperties {
        public float alpha;
        public long duration;
        public float scale;

        public FullScreenSwipeUpProperties() {
            this.alpha = 1.0f;
            this.scale = 1.0f;
            this.duration = 250;
        }

        public FullScreenSwipeUpProperties(float scale, float alpha, long duration) {
            this.scale = scale;
            this.alpha = alpha;
            this.duration = duration;
        }
    }

    /**
     * The default target is computed here, possibly before the drag layer is measured, in which
     * case screen dimensions are used for centring.
     */
    public FullScreenSwipeUpAnimationProvider(Context context) {
        this.mLauncher = Launcher.getLauncher(context);
        this.mActivity = BaseDraggingActivity.fromContext(context);
        this.mTaskThumbnailToIconViewCache = new SparseArray();
        this.mLaunchedAppInfo = getDefaultAppLaunchedInfo();
    }

    /**
     * Fetched lazily from the activity's overview panel on first use and cached afterwards.
     */
    private RecentsView getRecentsView() {
        if (this.mRecentsView == null) {
            this.mRecentsView = (RecentsView) this.mActivity.getOverviewPanel();
        }
        return this.mRecentsView;
    }

    private LaunchedAppInfo getDefaultAppLaunchedInfo() {
        return new LaunchedAppInfo(null, null, getDefaultDropBoundsOnWorkspace());
    }

    /**
     * Builds an icon-sized square centred in the drag layer, or in the screen when the layer is
     * missing or not yet measured; e.g. a 1080x2340 layer and a 147 px scaled icon give left
     * (1080-147)/2=466, top (2340-147)/2=1096, so the rect is (466,1096,613,1243).
     */
    private Rect getDefaultDropBoundsOnWorkspace() {
        boolean z;
        BaseDraggingActivity draggingActivity = this.mActivity;
        View dragLayer = draggingActivity.getDragLayer();
        if (dragLayer == null || dragLayer.getMeasuredWidth() == 0 || dragLayer.getMeasuredHeight() == 0) {
            z = false;
        } else {
            z = true;
        }
        // Icon size is the device profile size times the user's icon scale preference, truncated
        // to an int.
        int defaultIconSize = (int) (((float) draggingActivity.getDeviceProfile().iconSizePx) * PreferencesHelper.getIconSizeScale(draggingActivity));
        int width;
        int height;
        if (z) {
            width = dragLayer.getMeasuredWidth();
            height = dragLayer.getMeasuredHeight();
        } else {
            Point dim = Utilities.getScreenDimensions(draggingActivity, false);
            width = dim.x;
            height = dim.y;
        }
        Rect targetRect = new Rect(0, 0, defaultIconSize, defaultIconSize);
        targetRect.offset((width - defaultIconSize) / 2, (height - defaultIconSize) / 2);
        return targetRect;
    }

    /**
     * Widgets get the centred default target with launchWidget set, which later stops
     * compareDropCandidates from matching home icons by package; other views are resolved to
     * themselves or their folder on the current page, and bounds come from that view or fall back
     * to the centred default.
     */
    public void setLaunchedAppView(View launchedAppView) {
        if (launchedAppView instanceof LauncherAppWidgetHostView) {
            this.mLaunchedAppInfo = new LaunchedAppInfo(null, null, getDefaultDropBoundsOnWorkspace(), true);
            return;
        }
        View dropView = null;
        if (launchedAppView != null) {
            dropView = findViewOnCurrentPageOrHotseat(launchedAppView);
        }
        this.mLaunchedAppInfo = new LaunchedAppInfo(launchedAppView, dropView, getDropBounds(dropView));
    }

    /**
     * Places an icon-sized square horizontally centred in the view and starting at its top
     * padding, e.g. a 200 px wide view at left 100 with a 150 px icon gives left 100+25=125;
     * folder icons are then scaled by 0.5 about the centre, so 150 px becomes a centred 75 px
     * square.
     */
    private Rect getDropBounds(View view) {
        Rect dropBounds;
        if (view != null) {
            dropBounds = getViewBoundsOnWindow(view);
            int iconSize = (int) (((float) this.mActivity.getDeviceProfile().iconSizePx) * PreferencesHelper.getIconSizeScale(this.mActivity));
            int centerDx = (view.getWidth() - iconSize) / 2;
            int iconLeft = dropBounds.left + centerDx;
            int iconTop = dropBounds.top + view.getPaddingTop();
            dropBounds.set(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
            if (view instanceof FolderIcon) {
                Utilities.scaleRectAboutCenter(dropBounds, 0.5f);
            }
        } else {
            dropBounds = getDefaultDropBoundsOnWorkspace();
        }
        return dropBounds;
    }

    /**
     * Workspace and hotseat scale and translation are reset to identity just for the measurement
     * and restored immediately, so the bounds describe their resting layout rather than a
     * mid-transition pose; bounds with a negative left or top, and any non-Launcher host, fall
     * back to the centred default.
     */
    private Rect getViewBoundsOnWindow(View view) {
        Rect viewBounds;
        if (this.mActivity instanceof Launcher) {
            Launcher launcher = (Launcher) this.mActivity;
            Workspace workspace = launcher.getWorkspace();
            float sx = workspace.getScaleX();
            float sy = workspace.getScaleY();
            float tx = workspace.getTranslationX();
            float ty = workspace.getTranslationY();
            Hotseat hotseat = launcher.getHotseat();
            float hsx = hotseat.getScaleX();
            float hsy = hotseat.getScaleY();
            float htx = hotseat.getTranslationX();
            float hty = hotseat.getTranslationY();
            setViewScaleAndTranslation(workspace, 1.0f, 1.0f, 0.0f, 0.0f);
            setViewScaleAndTranslation(hotseat, 1.0f, 1.0f, 0.0f, 0.0f);
            viewBounds = this.mActivity.getViewBoundsOnWindow(view);
            setViewScaleAndTranslation(workspace, sx, sy, tx, ty);
            setViewScaleAndTranslation(hotseat, hsx, hsy, htx, hty);
            if (viewBounds.left < 0 || viewBounds.top < 0) {
                viewBounds = getDefaultDropBoundsOnWorkspace();
            }
        } else {
            viewBounds = getDefaultDropBoundsOnWorkspace();
        }
        return viewBounds;
    }

    private void setViewScaleAndTranslation(View view, float scaleX, float scaleY, float translationX, float translationY) {
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
    }

    /**
     * Looks up the launched item by id in the current page's list; when several entries share the
     * id the last one's container wins.
     */
    private View findViewOnCurrentPageOrHotseat(View launchedAppView) {
        if (this.mLauncher == null) {
            return null;
        }
        if (!(launchedAppView.getTag() instanceof ItemInfo)) {
            return null;
        }
        ItemInfo launchedItemInfo = (ItemInfo) launchedAppView.getTag();
        long container = ItemInfo.NO_ID;
        Workspace workspace = this.mLauncher.getWorkspace();
        List<Pair<View, ItemInfo>> itemInfoList = workspace.getAllShortcutsInPage(workspace.getCurrentPage(), true);
        for (Pair<View, ItemInfo> pair : itemInfoList) {
            if (pair.second.id == launchedItemInfo.id) {
                container = pair.second.container;
            }
        }
        // An item sitting directly on the desktop or hotseat is its own drop view.
        if (container == Favorites.CONTAINER_DESKTOP || container == Favorites.CONTAINER_HOTSEAT) {
            return launchedAppView;
        }
        // Otherwise the container id is looked up among the same list, which yields the folder
        // view holding the item; an unknown container or no match gives null.
        if (container != ItemInfo.NO_ID) {
            for (Pair<View, ItemInfo> pair : itemInfoList) {
                if (pair.second.id == container) {
                    return pair.first;
                }
            }
        }
        return null;
    }

    /**
     * Uses default properties: scale 1, alpha 1, duration 250 ms.
     */
    public Animator createAnimationToRecents() {
        return createAnimationToRecents(new FullScreenSwipeUpProperties());
    }

    /**
     * Plays the dragging animation backwards so the dragged task returns to its place in recents;
     * returns the controller's player, which the caller starts, or an empty AnimatorSet when no
     * task is being dragged.
     */
    public Animator createAnimationToRecents(FullScreenSwipeUpProperties properties) {
        RecentsView recentsView = getRecentsView();
        TaskView taskBeingDragged = recentsView.findTaskBeingDragged();
        Log.d(TAG, "createAnimationToRecents# taskBeingDragged: " + taskBeingDragged);
        if (taskBeingDragged == null) {
            return new AnimatorSet();
        }
        recentsView.setClearAllVisibility(4);
        // The previous controller is pushed to its end and its pending animation finished as
        // unsuccessful before a new one is built, so two sets of property changes never overlap.
        if (this.mCurrentAnimation != null) {
            this.mCurrentAnimation.setPlayFraction(1.0f);
        }
        if (this.mPendingAnimation != null) {
            this.mPendingAnimation.finish(false, 3);
            this.mPendingAnimation = null;
        }
        BaseDragLayer dragLayout = this.mActivity.getDragLayer();
        // Nominal length for the controller is twice the drag layer height in ms, e.g. 2340 px
        // gives 4680 ms; the real play time is set on the player below.
        long duration = 2 * ((long) dragLayout.getHeight());
        int[] dragLayoutLocationOnScreen = new int[2];
        dragLayout.getLocationOnScreen(dragLayoutLocationOnScreen);
        Rect dragLayoutBounds = new Rect(0, 0, dragLayout.getWidth(), dragLayout.getHeight());
        dragLayoutBounds.offset(dragLayoutLocationOnScreen[0], dragLayoutLocationOnScreen[1]);
        Utilities.scaleRectAboutCenter(dragLayoutBounds, properties.scale);
        this.mPendingAnimation = recentsView.createAnimationToRecents(taskBeingDragged, duration, dragLayoutBounds, false);
        // When the recents view cannot build the animation, it is retried with the last argument
        // true and default properties, so the later duration choice uses 250 ms.
        if (this.mPendingAnimation == null) {
            properties = new FullScreenSwipeUpProperties();
            Utilities.scaleRectAboutCenter(dragLayoutBounds, properties.scale);
            this.mPendingAnimation = recentsView.createAnimationToRecents(taskBeingDragged, duration, dragLayoutBounds, true);
        }
        this.mPendingAnimation.anim.setInterpolator(Interpolators.ZOOM_IN);
        if (this.mCurrentAnimation != null) {
            // Detaching the old controller's cancel runnable keeps a late cancel from running
            // clearState and wiping the controller stored next.
            this.mCurrentAnimation.setOnCancelRunnable(null);
        }
        this.mCurrentAnimation = AnimatorPlaybackController.wrap(this.mPendingAnimation.anim, duration, this::clearState);
        this.mCurrentAnimation.getTarget().addListener(this);
        this.mCurrentAnimation.dispatchOnStart();
        // A duration of -1 is derived from the fraction still left to travel at a fixed velocity
        // of 5; any other value is used as given.
        if (properties.duration == -1) {
            duration = SwipeDetector.calculateDuration(5.0f, 1.0f - this.mCurrentAnimation.getProgressFraction());
        } else {
            duration = properties.duration;
        }
        // Ending the player finishes the pending animation as successful with reason 3, then
        // clears state.
        this.mCurrentAnimation.setEndAction(() -> onCurrentAnimationEnd(true, 3));
        ValueAnimator anim = this.mCurrentAnimation.getAnimationPlayer();
        // Running from 1 down to 0 reverses the wrapped animation from its end back to its start.
        anim.setFloatValues(new float[]{1.0f, 0.0f});
        anim.setDuration(duration);
        anim.setInterpolator(Interpolators.scrollInterpolatorForVelocity(5.0f));
        return anim;
    }

    /**
     * Starts a user-driven animation for the dragged task, or for the first task when useFirstTask
     * is set, and returns the controller whose progress the caller moves with the finger; an
     * absent or unmeasured task hides the recents content and yields null.
     */
    public AnimatorPlaybackController createTaskDraggingViewController(float velocityPxPerMs, boolean useFirstTask) {
        RecentsView recentsView = getRecentsView();
        TaskView taskBeingDragged = useFirstTask ? recentsView.findFirstTask() : recentsView.findTaskBeingDragged();
        if (taskBeingDragged == null || taskBeingDragged.getMeasuredWidth() == 0 || taskBeingDragged.getMeasuredHeight() == 0) {
            Log.w(TAG, "createTaskDraggingViewController# taskBeingDragged is corruption.");
            recentsView.setContentAlpha(0.0f);
            return null;
        }
        if (this.mCurrentAnimation != null) {
            this.mCurrentAnimation.setPlayFraction(1.0f);
            this.mCurrentAnimation.setOnCancelRunnable(null);
        }
        if (this.mPendingAnimation != null) {
            this.mPendingAnimation.finish(false, 3);
            this.mPendingAnimation = null;
        }
        BaseDragLayer dragLayout = this.mActivity.getDragLayer();
        long duration = 2 * ((long) dragLayout.getHeight());
        int[] dragLayoutLocationOnScreen = new int[2];
        dragLayout.getLocationOnScreen(dragLayoutLocationOnScreen);
        Rect dragLayoutBounds = new Rect(0, 0, dragLayout.getWidth(), dragLayout.getHeight());
        dragLayoutBounds.offset(dragLayoutLocationOnScreen[0], dragLayoutLocationOnScreen[1]);
        this.mPendingAnimation = recentsView.createAnimationForFullscreenDragging(taskBeingDragged, duration, dragLayoutBounds, useFirstTask, velocityPxPerMs);
        this.mPendingAnimation.anim.setInterpolator(Interpolators.DEACCEL_2);
        this.mCurrentAnimation = AnimatorPlaybackController.wrap(this.mPendingAnimation.anim, duration, this::clearState);
        // On a Launcher host the controller is handed to the state manager while mSkipClearState
        // is raised, so a clearState triggered during that call leaves the new controller in
        // place.
        if (this.mActivity instanceof Launcher) {
            this.mSkipClearState = true;
            ((Launcher) this.mActivity).getStateManager().setCurrentUserControlledAnimation(this.mCurrentAnimation);
            this.mSkipClearState = false;
        }
        recentsView.setDraggingViewReady(true);
        recentsView.setClearAllVisibility(4);
        if (this.mCurrentAnimation != null) {
            this.mCurrentAnimation.getTarget().addListener(this);
            this.mCurrentAnimation.dispatchOnStart();
        }
        return this.mCurrentAnimation;
    }

    /**
     * Ends a swipe that began inside an app: the fling direction comes from the swipe-up helper,
     * then handling splits into keyguard-locked, landscape and portrait cases.
     */
    public void finishDraggingViewTouchTracking(MotionEvent event, float[] velocityPxPerMs, boolean cancelToHome, boolean showTransition) {
        RecentsView recentsView = getRecentsView();
        TaskView taskBeingDragged = this.mRecentsView.findTaskBeingDragged();
        FullScreenFlingHelper.Direction direction = this.mActivity.getFullScreenSwipeUpHelper().flingTo(event, velocityPxPerMs);
        boolean isLandScape = OtherActivityFullScreenTouchConsumer.mIsLandscape;
        boolean keyguardLocked = this.mActivity.getFullScreenSwipeUpHelper().isKeyguardLocked();
        Log.d(TAG, "finishDraggingViewTouchTracking# fling to " + direction + ", isLandScape=" + isLandScape + " isKeyguardLocked=" + keyguardLocked);
        // With the keyguard locked, only an upward fling goes home; any other direction relaunches
        // the dragged task.
        if (keyguardLocked) {
            if (direction == FullScreenFlingHelper.Direction.UP) {
                if (this.mLauncher != null) {
                    this.mLauncher.getStateManager().goToState(LauncherState.NORMAL, false);
                }
                this.mActivity.getFullScreenSwipeUpHelper();
                FullScreenSwipeUpHelper.triggerHomeKeyEvent();
            } else {
                launchTask(taskBeingDragged);
            }
        } else if (isLandScape) {
            // In landscape an upward fling, or a lone task dragged past the distance threshold,
            // goes home; a non-Launcher host starts home and vibrates unless the device check
            // passes, and returns.
            if (direction == FullScreenFlingHelper.Direction.UP || (recentsView.getDraggingViewState() == RecentsView.DraggingViewState.ALONE &&
                    recentsView.isOverDistanceThreshold())) {
                if (!(this.mActivity instanceof Launcher)) {
                    this.mActivity.startHome();
                    if (!VibrationHelper.Companion.isDeviceAtLeast18821()) {
                        this.mActivity.getFullScreenSwipeUpHelper();
                        FullScreenSwipeUpHelper.vibrate();
                    }
                    return;
                }
                if (this.mLauncher != null) {
                    this.mLauncher.getStateManager().goToState(LauncherState.NORMAL, false);
                }
                // On a Launcher host the activity is forced invisible with flag 4 and a home key
                // is sent; past the distance threshold control then falls through to the private
                // finish for the dragged task.
                this.mActivity.addForceInvisibleFlag(4);
                this.mActivity.getFullScreenSwipeUpHelper();
                FullScreenSwipeUpHelper.triggerHomeKeyEvent();
                if (!recentsView.isOverDistanceThreshold()) {
                    return;
                }
            } else if (recentsView.getDraggingViewState() == RecentsView.DraggingViewState.COUPLE) {
                this.mActivity.getFullScreenSwipeUpHelper();
                FullScreenSwipeUpHelper.vibrate();
                this.mActivity.getFullScreenSwipeUpHelper().startRecents();
                recentsView.setAllTasksIconAndName(0);
                return;
            }
            if (taskBeingDragged != null) {
                finishDraggingViewTouchTracking(taskBeingDragged, velocityPxPerMs);
            }
        } else {
            // In portrait the task drawable's fade-in is completed first so every outcome below
            // starts from it.
            recentsView.finishFadingInTaskDrawable();
            if (taskBeingDragged != null) {
                switch (direction) {
                    case UP:
                        // A pending send-home request sends a home key 100 ms later on the recents
                        // view's handler and clears the request so the next gesture does not
                        // repeat it; a resumed RecentsActivity starts home first.
                        if (recentsView.isSendHomeEvent()) {
                            if ((this.mActivity instanceof RecentsActivity) &&
                                    this.mActivity.hasBeenResumed()) {
                                this.mActivity.startHome();
                            }
                            recentsView.postDelayed(() -> {
                                mActivity.getFullScreenSwipeUpHelper();
                                FullScreenSwipeUpHelper.triggerHomeKeyEvent();
                            }, 100L);
                            recentsView.resetSendHomeEvent();
                            break;
                        }
                        finishDraggingViewTouchTrackingAndFlingUp(taskBeingDragged, velocityPxPerMs, showTransition);
                        break;
                    case DOWN:
                        launchTask(taskBeingDragged);
                        break;
                    case RIGHT:
                        triggerFlingRight(taskBeingDragged, velocityPxPerMs);
                        break;
                    case LEFT:
                    case NONE:
                        // Left or no fling counts as a fling up once a lone task's drawable
                        // animation has reached 40 %, e.g. 0.5 flings up while 0.3 settles through
                        // the private finish with cancelToHome passed on.
                        ObjectAnimator anim = this.mRecentsView.getFullScreenTaskViewDrawableAnim();
                        if (this.mRecentsView.getDraggingViewState() == RecentsView.DraggingViewState.ALONE && anim != null &&
                                anim.getAnimatedFraction() >= 0.4f) {
                            finishDraggingViewTouchTrackingAndFlingUp(taskBeingDragged, velocityPxPerMs,
                                    showTransition);
                            return;
                        } else {
                            finishDraggingViewTouchTracking(taskBeingDragged, velocityPxPerMs, cancelToHome);
                            return;
                        }
                    default:
                        break;
                }
            } else if (recentsView.getPageCount() == 0) {
                switch (direction) {
                    case NONE:
                        if (recentsView.getDraggingViewState() == RecentsView.DraggingViewState.COUPLE) {
                            goToRecentEmptyView();
                            return;
                        }
                        break;
                    case UP:
                        if (velocityPxPerMs[0] < RecentsView.DESKTOP_QUICKLY_SWIPE_UP_THRESHOLD) {
                            this.mActivity.getFullScreenSwipeUpHelper();
                            FullScreenSwipeUpHelper.triggerHomeKeyEvent();
                        }
                        return;
                    default:
                        break;
                }
                // Every other case here ends by starting home, but only on a RecentsActivity host.
                if (this.mActivity instanceof RecentsActivity) {
                    this.mActivity.startHome();
                }
            }
        }
    }

    /**
     * Ends a swipe that began on the desktop; unlike the in-app variant, a send-home request moves
     * the Launcher to its normal state instead of sending a home key.
     */
    public void finishDraggingViewTouchTrackingFromDesktop(MotionEvent event, float[] velocityPxPerMs) {
        RecentsView recentsView = getRecentsView();
        TaskView taskBeingDragged = this.mRecentsView.findTaskBeingDragged();
        FullScreenFlingHelper.Direction direction = this.mActivity.getFullScreenSwipeUpHelper().flingTo(event, velocityPxPerMs);
        boolean keyguardLocked = this.mActivity.getFullScreenSwipeUpHelper().isKeyguardLocked();
        Log.d(TAG, "finishDraggingViewTouchTrackingFromDesktop# fling to " + direction + " isKeyguardLocked=" + keyguardLocked);
        // With the keyguard locked the Launcher always returns to normal, and an upward fling also
        // sends a home key.
        if (keyguardLocked) {
            if (this.mLauncher != null) {
                this.mLauncher.getStateManager().goToState(LauncherState.NORMAL, false);
            }
            if (direction == FullScreenFlingHelper.Direction.UP) {
                this.mActivity.getFullScreenSwipeUpHelper();
                FullScreenSwipeUpHelper.triggerHomeKeyEvent();
            }
        } else if (recentsView.isSkipFlingGesture()) {
            recentsView.resetSkipFlingGesture();
            this.mLauncher.getStateManager().goToState(LauncherState.NORMAL, false);
            Log.d(TAG, "finishDraggingViewTouchTrackingFromDesktop# skip quick swipe");
        } else {
            recentsView.finishFadingInTaskDrawable();
            if (taskBeingDragged != null) {
                ObjectAnimator anim;
                // Dispatches on the direction's ordinal position in FullScreenFlingHelper.Direction.
                switch (direction.ordinal()) {
                    case 0:
                        if (recentsView.isSendHomeEvent()) {
                            this.mLauncher.getStateManager().goToState(LauncherState.NORMAL, false);
                            recentsView.resetSendHomeEvent();
                            return;
                        }
                        finishDraggingViewTouchTrackingAndFlingUp(taskBeingDragged, velocityPxPerMs);
                        return;
                    case 2:
                    case 4:
                        if (recentsView.isSendHomeEvent()) {
                            this.mLauncher.getStateManager().goToState(LauncherState.NORMAL, false);
                            recentsView.resetSendHomeEvent();
                            return;
                        }
                        triggerFlingRight(taskBeingDragged, velocityPxPerMs);
                        return;
                    case 3:
                        anim = this.mRecentsView.getFullScreenTaskViewDrawableAnim();
                        if (recentsView.isSendHomeEvent()) {
                            this.mLauncher.getStateManager().goToState(LauncherState.NORMAL, false);
                            recentsView.resetSendHomeEvent();
                            return;
                        }
                        if (this.mRecentsView.getDraggingViewState() == RecentsView.DraggingViewState.ALONE && anim != null &&
                                anim.getAnimatedFraction() >= 0.4f) {
                            finishDraggingViewTouchTrackingAndFlingUp(taskBeingDragged, velocityPxPerMs);
                            return;
                        }
                        finishDraggingViewTouchTracking(taskBeingDragged, velocityPxPerMs, true);
                        return;
                    default:
                        // Any other direction clears the send-home request, animates the Launcher
                        // to normal and starts home on a RecentsActivity host.
                        recentsView.resetSendHomeEvent();
                        if (this.mLauncher != null) {
                            this.mLauncher.getStateManager().goToState(LauncherState.NORMAL, true);
                        }
                        if (this.mActivity instanceof RecentsActivity) {
                            this.mActivity.startHome();
                            return;
                        }
                        return;
                }
            } else if (recentsView.getPageCount() == 0) {
                switch (direction) {
                    case NONE:
                        if (recentsView.getDraggingViewState() == RecentsView.DraggingViewState.COUPLE) {
                            goToRecentEmptyView();
                            return;
                        }
                        break;
                    case UP:
                        if (velocityPxPerMs[0] < RecentsView.DESKTOP_QUICKLY_SWIPE_UP_THRESHOLD) {
                            if (this.mLauncher != null) {
                                this.mLauncher.getStateManager().goToState(LauncherState.NORMAL, false);
                            }
                            this.mActivity.getFullScreenSwipeUpHelper();
                            FullScreenSwipeUpHelper.triggerHomeKeyEvent();
                            return;
                        }
                        return;
                    default:
                        break;
                }
                // Other directions with an empty list, and any case with tasks but none being
                // dragged, animate the Launcher back to normal.
                if (this.mLauncher != null) {
                    this.mLauncher.getStateManager().goToState(LauncherState.NORMAL, true);
                }
            } else if (this.mLauncher != null) {
                this.mLauncher.getStateManager().goToState(LauncherState.NORMAL, true);
            }
        }
    }

    /**
     * Shows the transition by default.
     */
    private void finishDraggingViewTouchTrackingAndFlingUp(TaskView draggingTaskView, float[] velocityPxPerMs) {
        finishDraggingViewTouchTrackingAndFlingUp(draggingTaskView, velocityPxPerMs, true);
    }

    /**
     * Shrinks the dragged thumbnail into a home-screen icon while the controller plays forward to
     * its end; without a controller it only goes home, and while a launch is in progress it goes
     * straight back home.
     */
    private void finishDraggingViewTouchTrackingAndFlingUp(TaskView taskBeingDragged, float[] velocityPxPerMs, boolean showTransition) {
        Log.d(TAG, "finishDraggingViewTouchTrackingAndFlingUp");
        ValueAnimator anim;
        if (this.mIsLaunchingTask) {
            Log.w(TAG, "finishDraggingViewTouchTrackingAndFlingUp# Launching Task, return.");
            backToHome();
        } else if (this.mCurrentAnimation == null) {
            Log.w(TAG, "finishDraggingViewTouchTrackingAndFlingUp# Not create the dragging animation");
            if (this.mActivity instanceof RecentsActivity) {
                Log.w(TAG, "GB2: No animation for recents, just back to Home");
                this.mActivity.startHome();
                this.mActivity.finish();
            } else if (this.mActivity != null) {
                this.mActivity.getFullScreenSwipeUpHelper();
                FullScreenSwipeUpHelper.triggerHomeKeyEvent();
            }
        } else {
            // This end finishes the pending animation as unsuccessful with reason 3.
            this.mCurrentAnimation.setEndAction(() -> onCurrentAnimationEnd(false, 3));
            anim = this.mCurrentAnimation.getAnimationPlayer();
            // The player resumes from the current progress, e.g. 0.35, and runs to 1.
            anim.setFloatValues(new float[]{this.mCurrentAnimation.getProgressFraction(), 1.0f});
            // An unmeasured or missing task cannot be shrunk, so only the controller plays and a
            // home key is sent.
            if (taskBeingDragged == null || taskBeingDragged.getMeasuredWidth() == 0) {
                Log.w(TAG, "finishDraggingViewTouchTrackingAndFlingUp# Dragging view didn't measure");
                anim.start();
                if (this.mActivity != null) {
                    this.mActivity.getFullScreenSwipeUpHelper();
                    FullScreenSwipeUpHelper.triggerHomeKeyEvent();
                }
            } else {
                Rect dropBounds = getRecentsView().getOverlayDrawableRect(taskBeingDragged);
                LaunchedAppInfo launchedAppInfo = this.mLaunchedAppInfo;
                // When a matching icon is found it is written into the local launchedAppInfo,
                // while the field gets a fresh default for the next gesture; otherwise both use
                // the centred default.
                if (compareDropCandidates(launchedAppInfo, taskBeingDragged, dropBounds)) {
                    this.mLaunchedAppInfo = getDefaultAppLaunchedInfo();
                } else {
                    launchedAppInfo = getDefaultAppLaunchedInfo();
                    this.mLaunchedAppInfo = launchedAppInfo;
                }
                // Each host uses its own layout, and the inflated view is cached per layout.
                int layout = this.mActivity instanceof RecentsActivity ? R.layout.task_thumbnail_to_icon_view : R.layout.launcher_task_thumbnail_to_icon_view;
                TaskThumbnailToIconView taskViewToIconView = this.mTaskThumbnailToIconViewCache.get(layout);
                if (taskViewToIconView == null) {
                    taskViewToIconView = (TaskThumbnailToIconView) LayoutInflater.from(this.mActivity).inflate(layout, null);
                    this.mTaskThumbnailToIconViewCache.put(layout, taskViewToIconView);
                }
                taskViewToIconView.setDraggingTaskView(taskBeingDragged, this.mRecentsView.getOverlayDrawable().getClipAnimationHelper());
                taskViewToIconView.setSourceRect(dropBounds);
                taskViewToIconView.setAppBeingLaunched(launchedAppInfo);
                this.mFlingUpAnimation = new AnimatorSet();
                Animator buildAnimation = taskViewToIconView.createAnimation(velocityPxPerMs);
                // On a RecentsActivity the icon animation is cut to 80 %, e.g. 400 ms becomes 320
                // ms, and the controller's player gets the same length; with showTransition false
                // both last 0 ms.
                if (this.mActivity instanceof RecentsActivity) {
                    buildAnimation.setDuration((long) (0.8d * ((double) buildAnimation.getDuration())));
                    anim.setDuration(buildAnimation.getDuration());
                    if (!showTransition) {
                        buildAnimation.setDuration(0);
                        anim.setDuration(buildAnimation.getDuration());
                    }
                }
                this.mFlingUpAnimation.play(buildAnimation);
                this.mFlingUpAnimation.play(anim);
                // Queued runnables run only here, after the combined icon-and-controller animation
                // ends; they are then cleared and the fling-up reference dropped.
                this.mFlingUpAnimation.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        for (Runnable r : mQueueTaskWhenFlingUpAnimationEnd) {
                            Log.d(TAG, "flush queueing task# r: " + r);
                            r.run();
                        }
                        mQueueTaskWhenFlingUpAnimationEnd.clear();
                        mFlingUpAnimation = null;
                    }
                });
                this.mFlingUpAnimation.start();
            }
        }
    }

    /**
     * Picks the home-screen icon the thumbnail should fly to and writes it into
     * lastLaunchedAppInfo; returns false on a non-Launcher host, on or moving to the minus-one
     * screen, or with no workspace pages.
     */
    private boolean compareDropCandidates(LaunchedAppInfo lastLaunchedAppInfo, TaskView taskBeingDragged, Rect taskBounds) {
        if (!(this.mActivity instanceof Launcher)) {
            return false;
        }
        Launcher launcher = (Launcher) this.mActivity;
        Workspace workspace = launcher.getWorkspace();
        List<LaunchedAppInfo> candidates = new ArrayList();
        if (!(workspace.isOnOrMovingMinusOneScreen() || workspace.getChildCount() == 0)) {
            List<ShortcutAndWidgetContainer> containers = new ArrayList();
            containers.add(launcher.getWorkspace().getCurrentPageLayout().getShortcutsAndWidgets());
            containers.add(launcher.getHotseat().getLayout().getShortcutsAndWidgets());
            // First pass, only when the last launched app's package matches the dragged task:
            // keeps current-page and hotseat items that are, or whose folder contains, the very
            // item last launched.
            if (compareLastLaunchedAppInfoAndDraggingTask(lastLaunchedAppInfo, taskBeingDragged)) {
                for (ShortcutAndWidgetContainer container : containers) {
                    for (int i = 0; i < container.getChildCount(); i++) {
                        View child = container.getChildAt(i);
                        ItemInfo itemInfo = (ItemInfo) child.getTag();
                        if ((((itemInfo instanceof ShortcutInfo) && (child instanceof BubbleTextView)) || ((itemInfo instanceof FolderInfo) && (child instanceof FolderIcon))) && (itemInfo.itemType == Favorites.ITEM_TYPE_APPLICATION || itemInfo.itemType == Favorites.ITEM_TYPE_FOLDER || itemInfo.itemType == Favorites.ITEM_TYPE_DEEP_SHORTCUT)) {
                            View dropView = compareLastLaunchedAppAndDropCandidate(lastLaunchedAppInfo, child, (ItemInfo) child.getTag());
                            if (dropView != null) {
                                candidates.add(new LaunchedAppInfo(dropView, child, getDropBounds(child)));
                            }
                        }
                    }
                }
            }
            // Second pass, only if the first found nothing and the last launch was not a widget:
            // keeps apps and folders whose package and user match the dragged task.
            if (!lastLaunchedAppInfo.launchWidget && candidates.isEmpty()) {
                for (ShortcutAndWidgetContainer container : containers) {
                    for (int i = 0; i < container.getChildCount(); i++) {
                        View child = container.getChildAt(i);
                        ItemInfo itemInfo = (ItemInfo) child.getTag();
                        if ((((itemInfo instanceof ShortcutInfo) && (child instanceof BubbleTextView)) || ((itemInfo instanceof FolderInfo) && (child instanceof FolderIcon))) && (itemInfo.itemType == Favorites.ITEM_TYPE_APPLICATION || itemInfo.itemType == Favorites.ITEM_TYPE_FOLDER)) {
                            View dropView = compareDraggingTaskAndDropCandidate(taskBeingDragged.getTask(), child, (ItemInfo) child.getTag());
                            if (dropView != null) {
                                candidates.add(new LaunchedAppInfo(dropView, child, getDropBounds(child)));
                            }
                        }
                    }
                }
            }
        }
        boolean hasCandidates = !candidates.isEmpty();
        // The candidate whose bounds centre is nearest the task's centre wins, e.g. task centre
        // (540,1200) picks a centre at (540,1000), distance 200, over one at (200,2100), about
        // 962; on a tie the earlier one, current page before hotseat, is kept.
        if (hasCandidates) {
            PointF taskCenter = new PointF((float) taskBounds.centerX(), (float) taskBounds.centerY());
            float minDistance = Float.MAX_VALUE;
            for (LaunchedAppInfo item : candidates) {
                float distance = Utilities.getDistance(taskCenter, new PointF((float) item.dropBounds.centerX(), (float) item.dropBounds.centerY()));
                if (distance < minDistance) {
                    minDistance = distance;
                    lastLaunchedAppInfo.launchedAppView = item.launchedAppView;
                    lastLaunchedAppInfo.dropView = item.dropView;
                    lastLaunchedAppInfo.dropBounds = item.dropBounds;
                }
            }
        }
        return hasCandidates;
    }

    /**
     * True only when the last launched view is an application or deep shortcut whose target
     * package equals the package of the task's source component; a missing component on either
     * side gives false.
     */
    private boolean compareLastLaunchedAppInfoAndDraggingTask(LaunchedAppInfo lastLaunchedAppInfo, TaskView taskBeingDragged) {
        if (lastLaunchedAppInfo.launchedAppView == null) {
            return false;
        }
        Object tag = lastLaunchedAppInfo.launchedAppView.getTag();
        if (!(tag instanceof ItemInfo)) {
            return false;
        }
        ItemInfo itemInfo = (ItemInfo) tag;
        ComponentName taskComponent = taskBeingDragged.getTask().key.sourceComponent;
        if ((itemInfo.itemType == Favorites.ITEM_TYPE_APPLICATION || itemInfo.itemType == Favorites.ITEM_TYPE_DEEP_SHORTCUT) && taskComponent != null && itemInfo.getTargetComponent() != null && TextUtils.equals(taskComponent.getPackageName(), itemInfo.getTargetComponent().getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Types 0 and 6 match when the candidate carries the same tag object as the launched view;
     * type 2 candidates are treated as folder icons and searched in reading order, returning the
     * matching inner icon rather than the folder.
     */
    @Nullable
    private View compareLastLaunchedAppAndDropCandidate(LaunchedAppInfo lastLaunchedAppInfo, View dropCandidate, ItemInfo dropCandidateInfo) {
        if (lastLaunchedAppInfo == null || lastLaunchedAppInfo.launchedAppView == null) {
            return null;
        }
        switch (dropCandidateInfo.itemType) {
            case 0:
            case 6:
                if (lastLaunchedAppInfo.launchedAppView.getTag() == dropCandidate.getTag()) {
                    return dropCandidate;
                }
                break;
            case 2:
                for (View bubbleTextView : ((FolderIcon) dropCandidate).getFolder().getItemsInReadingOrder()) {
                    Object tag = bubbleTextView.getTag();
                    if ((tag instanceof ItemInfo) && compareLastLaunchedAppAndDropCandidate(lastLaunchedAppInfo, bubbleTextView, (ItemInfo) tag) != null) {
                        return bubbleTextView;
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Type 0 matches when package names agree and the task's user id equals the item user's hash
     * code; type 2 recurses through folder contents as above; any other type gives null.
     */
    @Nullable
    private View compareDraggingTaskAndDropCandidate(Task taskBeingDragged, View dropCandidate, ItemInfo dropCandidateInfo) {
        ComponentName taskComponent = taskBeingDragged.key.sourceComponent;
        switch (dropCandidateInfo.itemType) {
            case 0:
                if (taskComponent != null && dropCandidateInfo.getTargetComponent() != null &&
                        TextUtils.equals(taskComponent.getPackageName(), dropCandidateInfo.getTargetComponent().getPackageName())) {
                    if (taskBeingDragged.key.userId != dropCandidateInfo.user.hashCode()) {
                        return null;
                    }
                    return dropCandidate;
                }
                break;
            case 2:
                for (View icon : ((FolderIcon) dropCandidate).getFolder().getItemsInReadingOrder()) {
                    Object tag = icon.getTag();
                    if ((tag instanceof ItemInfo) && compareDraggingTaskAndDropCandidate(taskBeingDragged, icon, (ItemInfo) tag) != null) {
                        return icon;
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Switches to the first adjacent task when two tasks are shown and both thresholds are passed,
     * by animating its thumbnail to full screen; a lone task is launched instead, and failing any
     * switch condition settles back into recents.
     */
    private void finishDraggingViewTouchTrackingAndFlingRight(TaskView taskBeingDragged, float velocityXPxPerMs) {
        Log.d(TAG, "finishDraggingViewTouchTrackingAndFlingRight");
        RecentsView recentsView = getRecentsView();
        List<TaskView> pages = recentsView.getAdjacentPages(taskBeingDragged);
        TaskView adjacentPage = null;
        if (pages.size() != 0) {
            adjacentPage = (TaskView) pages.get(0);
        }
        if (recentsView.getDraggingViewState() != RecentsView.DraggingViewState.COUPLE) {
            launchTask(taskBeingDragged);
        } else if (adjacentPage == null || !recentsView.isOverSwitchAppThreshold() || !recentsView.isOverDistanceThreshold() || recentsView.getChildCount() <= 1) {
            goToRecentApp(taskBeingDragged);
        } else if (recentsView.getOverlayDrawable() == null) {
            Log.w(TAG, "GB2: Skip anim for RIGHT due to no drawable.");
        } else {
            SecondTaskThumbnailToFullScreen fullScreenAnim = (SecondTaskThumbnailToFullScreen) LayoutInflater.from(this.mActivity).inflate(R.layout.second_task_thumbnail_to_fullscreen, null);
            TaskThumbnailView.ThumbnailDataWrapper thumbnailDataWrapper = adjacentPage.getThumbnail().getThumbnailData();
            // A locked app shows the app-lock image; a missing or recycled thumbnail shows an
            // empty one; otherwise the captured thumbnail is used.
            fullScreenAnim.setSourceThumbnail(adjacentPage.getTask().key.isTopAppLocked ? Utilities.getAppLockThumbnail(this.mActivity) : (thumbnailDataWrapper == null || thumbnailDataWrapper.thumbnail.isRecycled()) ? TaskUtils.getEmptyThumbnail(this.mActivity) : thumbnailDataWrapper.thumbnail, thumbnailDataWrapper);
            fullScreenAnim.setSourceRect(recentsView.getSourceRect(adjacentPage));
            fullScreenAnim.setDraggingTaskView(taskBeingDragged);
            fullScreenAnim.setAdjacentTaskView(adjacentPage);
            fullScreenAnim.setVelocityXForDuration(velocityXPxPerMs);
            fullScreenAnim.startTransformAnimation();
        }
    }

    /**
     * In multi-window mode a right fling is handled as a fling up; otherwise the second velocity
     * component is passed on as the horizontal velocity.
     */
    private void triggerFlingRight(TaskView taskBeingDragged, float[] velocityPxPerMs) {
        if (this.mActivity.isInMultiWindowMode()) {
            finishDraggingViewTouchTrackingAndFlingUp(taskBeingDragged, velocityPxPerMs);
        } else {
            finishDraggingViewTouchTrackingAndFlingRight(taskBeingDragged, velocityPxPerMs[1]);
        }
    }

    private void finishDraggingViewTouchTracking(TaskView taskBeingDragged, float[] velocityPxPerMs) {
        finishDraggingViewTouchTracking(taskBeingDragged, velocityPxPerMs, false);
    }

    /**
     * Settles a drag that was not a clear fling: past the distance threshold in recents or
     * overview it either switches task or returns to the grid, elsewhere it flings up; below the
     * threshold it goes home or relaunches the task depending on cancelToHome.
     */
    private void finishDraggingViewTouchTracking(TaskView taskBeingDragged, float[] velocityPxPerMs, boolean cancelToHome) {
        Log.d(TAG, "finishDraggingViewTouchTracking");
        // Without a controller, overview plays a 200 ms clear-all animation and a RecentsActivity
        // goes home and finishes; other states do nothing.
        if (this.mCurrentAnimation == null) {
            Log.w(TAG, "GB2: finishDraggingViewTouchTracking: mCurrentAnimation == null");
            if (isInState(LauncherState.OVERVIEW)) {
                this.mRecentsView.getClearAllAnimation(true).setDuration(200).start();
            } else if (this.mActivity instanceof RecentsActivity) {
                Log.w(TAG, "GB2: No mCurrentAnimation for recents, just back to Home");
                this.mActivity.startHome();
                this.mActivity.finish();
            }
        } else {
            RecentsView recentsView = getRecentsView();
            if (recentsView.isOverDistanceThreshold()) {
                if ((this.mActivity instanceof RecentsActivity) || isInState(LauncherState.OVERVIEW)) {
                    if (recentsView.isOverSwitchAppThreshold()) {
                        triggerFlingRight(taskBeingDragged, velocityPxPerMs);
                    } else {
                        goToRecentApp(taskBeingDragged);
                    }
                } else {
                    Log.d(TAG, "finishDraggingViewTouchTracking# cancel this action.");
                    finishDraggingViewTouchTrackingAndFlingUp(taskBeingDragged, velocityPxPerMs);
                }
            } else if (cancelToHome) {
                backToHome();
            } else {
                launchTask(taskBeingDragged);
            }
        }
    }

    /**
     * Returns the dragged task to the recents grid: the controller finishes forward as successful
     * while, over the same 300 ms, the recents view scales back to 1 and translates to 0 and
     * adjacent pages slide in and zoom from their current scale to 1.
     */
    private void goToRecentApp(TaskView draggingTaskView) {
        Log.d(TAG, "goToRecentApp");
        AnalyticHelper.get().putAnalytics("launcher.settings", "recents_ful", "1");
        RecentsView recentsView = getRecentsView();
        ValueAnimator currentAnimator = null;
        if (this.mCurrentAnimation != null) {
            this.mCurrentAnimation.setEndAction(() -> onCurrentAnimationEnd(true, 3));
            currentAnimator = this.mCurrentAnimation.getAnimationPlayer();
            currentAnimator.setFloatValues(new float[]{this.mCurrentAnimation.getProgressFraction(), 1.0f});
        }
        Object fullscreenDrawer = recentsView.getFullScreenTaskViewDrawableAnim().getTarget();
        if (fullscreenDrawer instanceof FullScreenTaskViewDrawable) {
            ((FullScreenTaskViewDrawable) fullscreenDrawer).setFromHome(false);
        }
        recentsView.getWorkspaceTransitionHelper().setContentAlpha(255);
        List<TaskView> pages = recentsView.getAdjacentPages(draggingTaskView);
        // Starting values are captured once so each frame interpolates from fixed origins; e.g.
        // start scale 0.8 at progress 0.5 gives 0.8+0.2*0.5=0.9.
        Map<TaskView, Float> startTranslationX = new HashMap();
        boolean haveAdjacentPage = pages.size() != 0;
        for (TaskView page : pages) {
            startTranslationX.put(page, page.getTranslationX());
        }
        float startTaskViewTx = recentsView.getTranslationX();
        float startTaskViewTy = recentsView.getTranslationY();
        float startTaskViewScale = recentsView.getScaleX();
        float ghostViewZoomScale = haveAdjacentPage ? ((TaskView) pages.get(0)).getZoomScale() : 1.0f;
        ValueAnimator clearAllTranlateAnim = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        clearAllTranlateAnim.setInterpolator(Interpolators.DEACCEL_1_5);
        clearAllTranlateAnim.addUpdateListener(animation -> {
            float progress = ((Float) animation.getAnimatedValue()).floatValue();
            float scale = startTaskViewScale + (1.0f - startTaskViewScale) * progress;
            recentsView.setScaleX(scale);
            recentsView.setScaleY(scale);
            float remaining = 1.0f - progress;
            recentsView.setTranslationX(startTaskViewTx * remaining);
            recentsView.setTranslationY(startTaskViewTy * remaining);
            if (haveAdjacentPage) {
                for (TaskView page : pages) {
                    page.setTranslationX(((Float) startTranslationX.get(page)).floatValue() * remaining);
                    page.setZoomScale(((1.0f - ghostViewZoomScale) * progress) + ghostViewZoomScale);
                }
            }
            recentsView.getWorkspaceTransitionHelper().updateScrim(progress);
        });
        clearAllTranlateAnim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                recentsView.getWorkspaceTransitionHelper().resetToOverviewState();
            }

            // At the end the pending animation is finished as successful, and adjacent pages, task
            // icons and names are shown again.
            public void onAnimationEnd(Animator animation) {
                if (mPendingAnimation != null) {
                    mPendingAnimation.finish(true, 3);
                    mPendingAnimation = null;
                }
                recentsView.setAdjacentPageVisibility(draggingTaskView, 0);
                recentsView.setAllTasksIconAndName(0);
            }
        });
        AnimatorSet set = new AnimatorSet();
        if (currentAnimator != null) {
            set.play(currentAnimator);
        }
        set.play(clearAllTranlateAnim);
        // The 300 ms duration applies to every child of the set, including the controller's
        // player.
        set.setDuration(300);
        set.start();
    }

    /**
     * Relaunches the dragged task after animating the task drawable's progress down to 0; without
     * that animator the end state is applied at once and the launch happens immediately.
     */
    private void launchTask(TaskView taskBeingDragged) {
        if (this.mIsLaunchingTask) {
            Log.w(TAG, "launchTask# Launching Task, return.");
            return;
        }
        this.mIsLaunchingTask = true;
        RecentsView recentsView = getRecentsView();
        ObjectAnimator anim = recentsView.getFullScreenTaskViewDrawableAnim();
        if (anim == null) {
            launchTaskAnimUpdate(recentsView, 1.0f);
            launchTaskAnimEnd(taskBeingDragged, recentsView);
            Log.w(TAG, "[launchTask] animator is null.");
            return;
        }
        TaskViewDrawable target = (TaskViewDrawable) anim.getTarget();
        // Lower bound keeps the progress division below away from zero.
        float originFraction = ((float) anim.getAnimatedValue()) < 0.001f ? 0.001f : (float) anim.getAnimatedValue();
        ObjectAnimator launchingTaskAnim = ObjectAnimator.ofFloat(target, TaskViewDrawable.PROGRESS, new float[]{originFraction, 0.0f});
        launchingTaskAnim.setInterpolator(Interpolators.DEACCEL_2_5);
        launchingTaskAnim.setDuration(300);
        launchingTaskAnim.addUpdateListener(animation -> {
            // Maps drawable progress to 0..1 for the recents view, e.g. origin 0.6 and current 0.3
            // give (0.6-0.3)/0.6=0.5.
            float fraction = ((originFraction - (float) animation.getAnimatedValue()) / originFraction);
            launchTaskAnimUpdate(recentsView, fraction);
        });
        launchingTaskAnim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                launchTaskAnimEnd(taskBeingDragged, recentsView);
            }
        });
        launchingTaskAnim.start();
    }

    /**
     * Reads the current transform each frame, so each call moves the recents view a fraction of
     * the remaining way toward scale 1 and no translation, e.g. tx 100 at fraction 0.5 becomes 50;
     * fraction 1 lands exactly on the identity.
     */
    private void launchTaskAnimUpdate(RecentsView recentsView, float fraction) {
        float startTaskViewTx = recentsView.getTranslationX();
        float startTaskViewTy = recentsView.getTranslationY();
        float startTaskViewScale = recentsView.getScaleX();
        float remaining = 1.0f - fraction;
        recentsView.setTranslationX(startTaskViewTx * remaining);
        recentsView.setTranslationY(startTaskViewTy * remaining);
        float scale = startTaskViewScale + ((1.0f - startTaskViewScale) * fraction);
        recentsView.setScaleX(scale);
        recentsView.setScaleY(scale);
    }

    /**
     * The result callback runs on the recents view's handler; a null task reports failure directly
     * without launching.
     */
    private void launchTaskAnimEnd(TaskView taskBeingDragged, RecentsView recentsView) {
        Consumer<Boolean> resultCallback = launched -> onLaunchResult(taskBeingDragged, launched);
        if (taskBeingDragged != null) {
            taskBeingDragged.launchTask(false, resultCallback, recentsView.getHandler());
        } else {
            onLaunchResult(taskBeingDragged, false);
        }
    }

    /**
     * Returns the Launcher to its normal state, makes the task view visible again and reports a
     * failed launch; a null view also shows a toast. On a RecentsActivity the clear-all animation,
     * icons and clear-all button come back, and the launch guard is released last.
     */
    private void onLaunchResult(TaskView draggingTaskView, boolean result) {
        if (this.mLauncher != null) {
            this.mLauncher.getStateManager().setToNormalState(true);
        }
        if (draggingTaskView != null) {
            draggingTaskView.setVisibility(View.VISIBLE);
            if (!result) {
                draggingTaskView.notifyTaskLaunchFailed(TAG);
            }
        } else {
            Log.w(TAG, "onLaunchResult: dragging view is null.");
            if (this.mLauncher != null) {
                this.mLauncher.getStateManager().goToState(LauncherState.NORMAL);
            }
            Toast.makeText(this.mActivity, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
        }
        if (this.mActivity instanceof RecentsActivity) {
            this.mRecentsView.getClearAllAnimation(true).setDuration(200).start();
            this.mRecentsView.setAllTasksIconAndName(0);
            this.mRecentsView.setClearAllVisibility(0);
        }
        this.mIsLaunchingTask = false;
    }

    /**
     * Animates the dragged task's thumbnail, or an empty one when none was captured, from its
     * source rect to full screen using the release velocities.
     */
    private void onFlingToLaunchTask(TaskView taskBeingDragged, float[] velocityPxPerMs) {
        TaskThumbnailToFullScreen fullScreenAnim = (TaskThumbnailToFullScreen) LayoutInflater.from(this.mActivity).inflate(R.layout.task_thumbnail_to_fullscreen, null);
        fullScreenAnim.setVelocities(velocityPxPerMs);
        fullScreenAnim.setSourceRect(getRecentsView().getSourceRect(taskBeingDragged));
        TaskThumbnailView.ThumbnailDataWrapper thumbnailDataWrapper = taskBeingDragged.getThumbnail().getThumbnailData();
        fullScreenAnim.setSourceThumbnail(thumbnailDataWrapper != null ? thumbnailDataWrapper.thumbnail
                : TaskUtils.getEmptyThumbnail(this.mActivity));
        fullScreenAnim.setDraggingTaskView(taskBeingDragged);
        fullScreenAnim.startTransformAnimation();
    }

    public AnimatorPlaybackController getCurrentAnimation() {
        return this.mCurrentAnimation;
    }

    public AnimatorSet getFlingUpAnimation() {
        return this.mFlingUpAnimation;
    }

    /**
     * Queued runnables run only when a fling-up animation ends; until then they stay queued.
     */
    public void addTaskWhenFlingUpAnimationEnd(Runnable r) {
        Log.d(TAG, "addTaskWhenFlingUpAnimationEnd# r: " + r);
        this.mQueueTaskWhenFlingUpAnimationEnd.add(r);
    }

    /**
     * Finishes the pending animation with the given outcome before clearing, so clearState finds
     * nothing left to finish as unsuccessful.
     */
    private void onCurrentAnimationEnd(boolean success, int animEndReason) {
        if (this.mPendingAnimation != null) {
            this.mPendingAnimation.finish(success, animEndReason);
            this.mPendingAnimation = null;
        }
        clearState();
    }

    /**
     * Consumes the skip flag once instead of clearing; otherwise drops the controller and finishes
     * any pending animation as unsuccessful with reason 3.
     */
    public void clearState() {
        if (this.mSkipClearState) {
            this.mSkipClearState = false;
        } else {
            this.mCurrentAnimation = null;
            if (this.mPendingAnimation != null) {
                this.mPendingAnimation.finish(false, 3);
                this.mPendingAnimation = null;
            }
        }
    }

    /**
     * Shows the empty recents view by animating the scrim from its current progress to 1, and the
     * recents content alpha to 1 only when it is not already there.
     */
    private void goToRecentEmptyView() {
        AnimatorSet animatorSet = new AnimatorSet();
        float startSrimAlpha = 0.0f;
        if (this.mLauncher != null) {
            startSrimAlpha = WorkspaceAndHotseatScrim.SCRIM_PROGRESS
                    .get(this.mLauncher.getDragLayer().getScrim())
                    .floatValue();
        }
        RecentsView recentsView = getRecentsView();
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(new float[]{startSrimAlpha, 1.0f});
        alphaAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            recentsView.getWorkspaceTransitionHelper().updateScrim(progress);
        });
        float contentAlpha = recentsView.getContentAlpha();
        if (Float.compare(contentAlpha, 1.0f) != 0) {
            ValueAnimator contentAlphaAnimator =
                    ValueAnimator.ofFloat(new float[]{contentAlpha, 1.0f});
            contentAlphaAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                recentsView.getWorkspaceTransitionHelper().updateRecentsView(progress);
            });
            animatorSet.play(contentAlphaAnimator);
        }
        animatorSet.play(alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the workspace transition helper is reset to the overview look, but
                // only if the Launcher is still in overview.
                if (isInState(LauncherState.OVERVIEW)) {
                    recentsView.getWorkspaceTransitionHelper().resetToOverviewState();
                }
            }
        });
        animatorSet.start();
    }

    public boolean isLaunchingTask() {
        return this.mIsLaunchingTask;
    }

    /**
     * A Launcher host moves to its normal state without animation; any other host starts home.
     */
    private void backToHome() {
        if (this.mActivity instanceof Launcher) {
            ((Launcher) this.mActivity).getStateManager().goToState(LauncherState.NORMAL, false);
        } else {
            this.mActivity.startHome();
        }
    }

    /**
     * False when no Launcher can be obtained from the activity.
     */
    private boolean isInState(LauncherState state) {
        Launcher launcher = Launcher.getLauncher(this.mActivity);
        return launcher != null && launcher.isInState(state);
    }
}
