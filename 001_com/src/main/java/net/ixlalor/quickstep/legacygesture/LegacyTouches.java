/*
 * Picks the InputConsumer for a new touch under legacy gesture navigation, and computes the screen
 * region where such touches count. initTouchBounds records the display rotation and sets the swipe
 * region, which newConsumer checks and the created consumers receive, so it must run first.
 * initWhenUserUnlocked supplies the models and helpers the consumers are built from. The setters
 * keep the system UI flags, exclusion region and input monitor current for consumers created
 * later. In the 90 and 270 rotations, the landscape consumers in this package are chosen; in other
 * rotations the shared quickstep consumers are used.
 */
package net.ixlalor.quickstep.legacygesture;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;

import com.android.systemui.shared.system.InputConsumerController;
import com.android.systemui.shared.system.InputMonitorCompat;

import net.ixlalor.launcher.BaseDraggingActivity;
import net.ixlalor.launcher.ResourceUtils;
import net.ixlalor.launcher.config.DeviceHelper;
import net.ixlalor.launcher.config.FeatureFlags;
import net.ixlalor.quickstep.ActivityControlHelper;
import net.ixlalor.quickstep.IInteractionWithNavBar;
import net.ixlalor.quickstep.LauncherOtherActivityTracker;
import net.ixlalor.quickstep.OverviewCallbacks;
import net.ixlalor.quickstep.OverviewComponentObserver;
import net.ixlalor.quickstep.RecentsModel;
import net.ixlalor.quickstep.SwipeSharedState;
import net.ixlalor.quickstep.SysUINavigationMode;
import net.ixlalor.quickstep.TaskOverlayFactory;
import net.ixlalor.quickstep.inputconsumers.FallbackHomeInputConsumer;
import net.ixlalor.quickstep.inputconsumers.InputConsumer;
import net.ixlalor.quickstep.inputconsumers.OtherActivityInputConsumer;
import net.ixlalor.quickstep.inputconsumers.OverviewInputConsumer;
import net.ixlalor.quickstep.inputconsumers.OverviewWithoutFocusInputConsumer;
import net.ixlalor.quickstep.inputconsumers.ResetGestureInputConsumer;
import net.ixlalor.quickstep.util.FallbackActivityHelper;

public class LegacyTouches {
    private static final String TAG = "LegacyTouches";

    private Context mContext;
    private Resources mResources;
    private RecentsModel mRecentsModel;
    private OverviewComponentObserver mOverviewComponentObserver;
    private OverviewCallbacks mOverviewCallbacks;
    private TaskOverlayFactory mTaskOverlayFactory;
    private InputConsumerController mInputConsumer;
    private SwipeSharedState mSwipeSharedState;
    private ResetGestureInputConsumer mResetGestureInputConsumer;

    private InputMonitorCompat mInputMonitorCompat;
    /**
     * Starts empty and is not changed in this class; it is passed to deferStartingActivity.
     */
    private Region mActiveNavBarRegion = new Region();
    private Region mExclusionRegion;
    private int mSystemUiStateFlags;
    private int mDisplayRotation;

    /**
     * Read by disableHorizontalSwipe; not reassigned within this class.
     */
    private SysUINavigationMode.Mode mMode = SysUINavigationMode.Mode.THREE_BUTTONS;

    /**
     * Filled by initTouchBounds; touches starting outside it get NO_OP from newConsumer.
     */
    private final RectF mSwipeTouchRegion  = new RectF();

    public LegacyTouches(Context context) {
        mContext = context;
        mResources = context.getResources();
    }

    /**
     * Must be called before newConsumer, which dereferences mOverviewComponentObserver,
     * mSwipeSharedState and mResetGestureInputConsumer.
     */
    public void initWhenUserUnlocked(RecentsModel recentsModel,
            OverviewComponentObserver overviewComponentObserver,
            OverviewCallbacks overviewCallbacks,
            TaskOverlayFactory taskOverlayFactory,
            InputConsumerController inputConsumer,
            SwipeSharedState swipeSharedState,
            ResetGestureInputConsumer resetGestureInputConsumer) {
        mRecentsModel = recentsModel;
        mOverviewComponentObserver = overviewComponentObserver;
        mOverviewCallbacks = overviewCallbacks;
        mTaskOverlayFactory = taskOverlayFactory;
        mInputConsumer = inputConsumer;
        mSwipeSharedState = swipeSharedState;
        mResetGestureInputConsumer = resetGestureInputConsumer;
    }

    public void setSystemUiStateFlags(int systemUiStateFlags) {
        mSystemUiStateFlags = systemUiStateFlags;
    }

    public void setExclusionRegion(Region exclusionRegion) {
        mExclusionRegion = exclusionRegion;
    }

    public void setInputMonitorCompat(InputMonitorCompat inputMonitorCompat) {
        mInputMonitorCompat = inputMonitorCompat;
    }

    /**
     * Both the device tag check and the system legacy-gesture setting must hold.
     */
    public boolean isLegacyGesture() {
        return isLegacyDevice() && SysUINavigationMode.isLegacyGesture(mContext);
    }

    /**
     * Any tag not in the fixed list, including an unrecognised one, gives false.
     */
    private boolean isLegacyDevice() {
        boolean isLegacy;
        switch (DeviceHelper.getDeviceTag()) {
            case "15801":
            case "15811":
            case "16859":
            case "17801":
            case "17819":
            case "18801":
            case "18811":
            case "18821":
            case "18825":
            case "18827":
            case "18831":
            case "18857":
                isLegacy = true;
                break;
            default:
                isLegacy = false;
        }
        return isLegacy;
    }

    private int getNavbarSize(String resName) {
        return ResourceUtils.getNavbarSize(resName, mResources);
    }

    /**
     * Returns the kept RectF itself, not a new one, so the caller holds the region this class also
     * checks.
     */
    public RectF initTouchBounds(Display display, Point size) {
        mDisplayRotation = display.getRotation();
        mSwipeTouchRegion.set(0, 0, size.x, size.y);
        int navbarSize = getNavbarSize("navigation_bar_gesture_height");
        float width = mSwipeTouchRegion.width(), height = mSwipeTouchRegion.height();
        switch (mDisplayRotation) {
            case Surface.ROTATION_90:
                // ROTATION_90: a strip along the right edge covering the middle third vertically;
                // for 2340x1080 with navbar 48 it is left 2292, right 2340, top 360, bottom 720.
                mSwipeTouchRegion.left = mSwipeTouchRegion.right - navbarSize;
                mSwipeTouchRegion.top = Math.round(height * 1 / 3f);
                mSwipeTouchRegion.bottom = Math.round(height * 2 / 3f);
                break;
            case Surface.ROTATION_270:
                // ROTATION_270: the same middle third, along the left edge: left 0, right 48 for
                // the example above.
                mSwipeTouchRegion.top = Math.round(height * 1 / 3f);
                mSwipeTouchRegion.right = mSwipeTouchRegion.left + navbarSize;
                mSwipeTouchRegion.bottom = Math.round(height * 2 / 3f);
                break;
            default:
                // Other rotations: a strip along the bottom covering the middle third
                // horizontally; for 1080x2340 with navbar 48 it is left 360, right 720, top 2292,
                // bottom 2340.
                mSwipeTouchRegion.left = Math.round(width * 1 / 3f);
                mSwipeTouchRegion.top = mSwipeTouchRegion.bottom - navbarSize;
                mSwipeTouchRegion.right = Math.round(width * 2 / 3f);
        }

        return mSwipeTouchRegion;
    }

    /**
     * Checks run in order and the first match wins, so the overview cases take precedence over the
     * fallback home and landscape cases.
     */
    public InputConsumer newConsumer(ActivityManager.RunningTaskInfo runningTaskInfo, MotionEvent event,
            Runnable onTaskSwitchCompleted) {
        ActivityControlHelper activityControl = mOverviewComponentObserver.getActivityControlHelper();
        if (withinNoResponseTouchRegion(event)) {
            Log.d(TAG, "Touch down on no response region.");
            return InputConsumer.NO_OP;
        }

        if (mSwipeSharedState.goingToLauncher || activityControl.isResumed()) {
            return createOverviewInputConsumer(event, onTaskSwitchCompleted);
        }

        if (FeatureFlags.ENABLE_QUICKSTEP_LIVE_TILE.get()
                && activityControl.isInLiveTileMode()) {
            return createOverviewInputConsumer(event, onTaskSwitchCompleted);
        }

        // The launcher is interacting with the nav bar, so the overview consumer is built with
        // gesture end required.
        if (isLauncherActivityInteractionWithNarBar()) {
            return createOverviewInputConsumer(event, onTaskSwitchCompleted, true);
        }

        if (FallbackActivityHelper.isOnFallbackHome(mContext, runningTaskInfo)) {
            return new FallbackHomeInputConsumer(mContext, onTaskSwitchCompleted);
        }
        // Landscape touches over other apps use this package's consumer; portrait falls through to
        // the shared one.
        if (mDisplayRotation == Surface.ROTATION_90 || mDisplayRotation == Surface.ROTATION_270) {
            return new LegacyLandscapeOtherActivityInputConsumer(mContext, mDisplayRotation,
                    onTaskSwitchCompleted);
        }
        return createOtherActivityInputConsumer(event, runningTaskInfo, onTaskSwitchCompleted);
    }

    /**
     * RectF.contains treats the right and bottom edges as outside, so a touch exactly on those
     * edges counts as no-response.
     */
    private boolean withinNoResponseTouchRegion(MotionEvent event) {
        return !mSwipeTouchRegion.contains(event.getX(), event.getY());
    }

    /**
     * True only when the helper reports nav bar interaction and the tracker has a current
     * interaction that says withNavBar; a null interaction gives false.
     */
    private boolean isLauncherActivityInteractionWithNarBar() {
        boolean withNavBar = false;
        ActivityControlHelper activityControl = mOverviewComponentObserver.getActivityControlHelper();
        if (activityControl.interactionWithNavBar()) {
            IInteractionWithNavBar inNavBarInteraction =
                    LauncherOtherActivityTracker.getCurrentInteraction();
            withNavBar = inNavBarInteraction != null && inNavBarInteraction.withNavBar();
        }
        return withNavBar;
    }

    /**
     * Coordinates are truncated to int. Horizontal swipe is off inside the exclusion region in
     * no-button mode, or anywhere in the swipe region for modes without a nav bar.
     */
    private boolean disableHorizontalSwipe(MotionEvent event) {
        boolean disableHorizontalSwipe = mExclusionRegion != null
                && mMode == SysUINavigationMode.Mode.NO_BUTTON
                && mExclusionRegion.contains((int) event.getX(), (int) event.getY());

        if (!mMode.hasNavBar) {
            disableHorizontalSwipe |= mSwipeTouchRegion.contains(
                    (int) event.getX(), (int) event.getY());
        }
        return disableHorizontalSwipe;
    }

    private OtherActivityInputConsumer createOtherActivityInputConsumer(MotionEvent event,
            ActivityManager.RunningTaskInfo runningTaskInfo, Runnable onTaskSwitchCompleted) {
        ActivityControlHelper activityControl = mOverviewComponentObserver.getActivityControlHelper();
        // The result is handed on to the consumer as isDeferredDownTarget.
        boolean isDeferredDownTarget = activityControl.deferStartingActivity(
                mActiveNavBarRegion, event);

        return new OtherActivityInputConsumer(mContext, runningTaskInfo, mRecentsModel,
                mOverviewComponentObserver.getOverviewIntent(), activityControl,
                isDeferredDownTarget, mOverviewCallbacks, mInputConsumer, this::onConsumerInactive,
                mSwipeSharedState, mInputMonitorCompat, mSwipeTouchRegion,
                disableHorizontalSwipe(event), mSystemUiStateFlags, onTaskSwitchCompleted);
    }

    private InputConsumer createOverviewInputConsumer(MotionEvent event,
            Runnable onTaskSwitchCompleted){
        return createOverviewInputConsumer(event, onTaskSwitchCompleted, false);
    }

    private InputConsumer createOverviewInputConsumer(MotionEvent event,
            Runnable onTaskSwitchCompleted, boolean isGestureEndRequired) {
        // With no created activity, the shared reset consumer is returned with a reason, whatever
        // the other flags say.
        ActivityControlHelper activityControl = mOverviewComponentObserver.getActivityControlHelper();
        BaseDraggingActivity activity = activityControl.getCreatedActivity();
        if (activity == null) {
            mResetGestureInputConsumer.setReason("Fails to overviewConsumer");
            return mResetGestureInputConsumer;
        } else if (isGestureEndRequired) {
            return new OverviewInputConsumer(activity, false);
        }

        // An overview window without focus gets the no-focus consumer in any rotation, unless the
        // launcher is being opened.
        if (!activity.getRootView().hasWindowFocus() && !mSwipeSharedState.goingToLauncher) {
            return new OverviewWithoutFocusInputConsumer(mContext, mInputMonitorCompat,
                    disableHorizontalSwipe(event), activityControl, onTaskSwitchCompleted);
        } else {
            // Landscape overview with focus uses the fling-to-home consumer from this package.
            if (mDisplayRotation == Surface.ROTATION_90 || mDisplayRotation == Surface.ROTATION_270) {
                return new LegacyLandscapeOverviewInputConsumer(mContext, mDisplayRotation);
            }
            return new OverviewInputConsumer(activity, false);
        }
    }

    /**
     * Callback given to OtherActivityInputConsumer; it resets mConsumer to NO_OP only if the
     * caller is the consumer currently stored.
     */
    private void onConsumerInactive(InputConsumer caller) {
        if (mConsumer == caller) {
            mConsumer = InputConsumer.NO_OP;
        }
    }

    private InputConsumer mConsumer = InputConsumer.NO_OP;
}
