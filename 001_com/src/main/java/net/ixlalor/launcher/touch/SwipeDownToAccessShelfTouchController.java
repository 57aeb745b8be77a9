/*
 * Lets a single-finger downward swipe on the home screen pull a shelf overlay into view and
 * reports drag progress to callbacks taken from the launcher. On ACTION_DOWN,
 * onControllerInterceptTouchEvent asks canInterceptTouch whether the gesture may start, and that
 * method also caches the callbacks and the screen height. Events then go to the SwipeDetector,
 * which calls back onDragStart, onDrag and onDragEnd. mCanIntercept keeps the decision made at
 * touch-down for the rest of the gesture, and a second pointer clears it.
 */
package net.ixlalor.launcher.touch;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.android.libraries.gsa.launcherclient.AnimationType;

import java.io.PrintWriter;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherCallbacks;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.TouchController;

public class SwipeDownToAccessShelfTouchController implements TouchController, SwipeDetector.Listener {
    /**
     * Progress is displacement divided by screen height, so on a 2000px screen a 250px drag gives
     * 0.125, passes this threshold and keeps the shelf open on release.
     */
    private static final float ENABLE_PROGRESS_THRESHOLD = 0.1f;
    private static final float ENABLE_VELOCITY_THRESHOLD = 5.0f;
    private static final String TAG = "SwipeDownToAccessShelfTouchController";
    private boolean mCanIntercept;
    SwipeDetector mDetector;
    protected final Launcher mLauncher;
    private float mProgress;
    private int mScreenHeight;
    private LauncherCallbacks mShelfCallback;
    private final float mTouchSlop;
    private float mTouchDownX;
    private float mTouchDownY;

    public SwipeDownToAccessShelfTouchController(Launcher launcher) {
        this.mLauncher = launcher;
        // Double the system slop, so the swipe must travel further before this controller claims
        // the gesture.
        this.mTouchSlop = (float) (ViewConfiguration.get(this.mLauncher).getScaledTouchSlop() * 2);
        this.mDetector = new SwipeDetector(launcher, this, SwipeDetector.VERTICAL);
        this.mDetector.setDetectableScrollConditions(2, false);
    }

    @Override
    public void dump(String prefix, PrintWriter pw) {
        pw.println(prefix + "mCanIntercept:" + this.mCanIntercept);
        pw.println(prefix + "mShelfCallback available:" + (this.mShelfCallback != null));
    }

    @Override
    public final boolean onControllerInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The result is held for the whole gesture, because later events are only handled
            // while it stays true.
            this.mCanIntercept = canInterceptTouch(event);
            if (!this.mCanIntercept) {
                return false;
            }
            this.mTouchDownX = event.getX();
            this.mTouchDownY = event.getY();
            // The down event is passed to the detector so that later displacement is measured from
            // the touch point.
            onControllerTouchEvent(event);
        }

        if (!this.mCanIntercept) {
            return false;
        }

        if (event.getPointerCount() > 1) {
            this.mCanIntercept = false;
            return false;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            float diffY = event.getY() - this.mTouchDownY;
            float diffX = event.getX() - this.mTouchDownX;
            // The gesture is claimed only if it goes downward past the slop and is more vertical
            // than horizontal. With a slop of 32, diffY 40 and diffX 30 claims it, while diffX -50
            // does not.
            if (this.mLauncher.isInState(LauncherState.NORMAL) && diffY > this.mTouchSlop &&
                    diffY > Math.abs(diffX)) {
                onControllerTouchEvent(event);
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // An unclaimed ACTION_UP still reaches the detector so that any drag it tracked can
            // end.
            this.mDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public final boolean onControllerTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            return false;
        }
        return this.mDetector.onTouchEvent(ev);
    }

    private boolean canInterceptTouch(MotionEvent ev) {
        boolean enabled = this.mLauncher.isShelfSwipeDownEnabled() && this.mLauncher.isInState
                (LauncherState.NORMAL);
        enabled = enabled && AbstractFloatingView.getTopOpenViewWithType(this.mLauncher,
                33917) == null;
        if (!enabled) {
            return false;
        }
        DeviceProfile dp = this.mLauncher.getDeviceProfile();
        // Touches inside the bottom inset area are not treated as shelf swipes.
        if (ev.getY() > this.mLauncher.getDragLayer().getHeight() - dp.getInsets().bottom) {
            // Touch event in bottom insets, ignore.
            return false;
        }
        this.mShelfCallback = this.mLauncher.getShelfLauncherCallbacks();
        this.mScreenHeight = Utilities.getScreenDimensions(this.mLauncher, true).y;
        // With no shelf callbacks available, the gesture is not intercepted.
        return this.mShelfCallback != null;
    }

    @Override
    public void onDragStart(boolean start) {
        this.mShelfCallback.showOverlay(AnimationType.SLIDE);
        this.mShelfCallback.onScrollInteractionBegin();
    }

    @Override
    public boolean onDrag(float displacement) {
        float progress = displacement / this.mScreenHeight;
        // An upward drag past the start point is clamped to zero progress and is not passed on as
        // a negative value.
        if (progress < 0) {
            progress = 0;
        }
        this.mProgress = progress;
        this.mShelfCallback.updateShowProgress(this.mProgress);
        return true;
    }

    @Override
    public void onDragEnd(float velocity, boolean fling) {
        boolean toShow = !shouldHideShelf(velocity, fling);
        // An upward fling hides the overlay at once and returns before the progress check.
        if (!toShow) {
            this.mShelfCallback.hideOverlay(true);
            return;
        }
        toShow = shouldEnableShelf(this.mProgress, velocity, fling);
        if (toShow) {
            this.mShelfCallback.onScrollInteractionEnd();
            this.mShelfCallback.updateShowProgress(1.0f, velocity);
        } else {
            this.mShelfCallback.hideOverlay(true);
        }
        this.mDetector.finishedScrolling();
    }

    private boolean shouldEnableShelf(float progress, float vel, boolean fling) {
        // This reads the field rather than the parameter; both hold the same value when called
        // from onDragEnd. Below the threshold, only a fling faster than ENABLE_VELOCITY_THRESHOLD
        // opens the shelf.
        if (this.mProgress > ENABLE_PROGRESS_THRESHOLD) {
            return true;
        }
        return vel > ENABLE_VELOCITY_THRESHOLD && fling;
    }

    private boolean shouldHideShelf(float vel, boolean fling) {
        return vel < 0.0f && fling;
    }
}
