/*
 * Watches a touch gesture while a recents animation runs and takes over if that animation is
 * canceled before it started and before the launcher started. After such a cancel, touches are
 * intercepted: pausing the swipe runs the go-to-overview task, and an up-fling past the drag slop
 * sends a home key event. The animation listener callbacks set flags that onMotionEvent reads on
 * each event. The velocity tracker lasts for a single gesture; once it is recycled, later events
 * are only checked for up or cancel.
 */
package net.ixlalor.quickstep.inputconsumers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.systemui.shared.system.QuickStepContract;

import java.util.function.Supplier;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.quickstep.util.MotionPauseDetector;
import net.ixlalor.quickstep.util.SwipeAnimationTargetSet;

public class RecentsAnimationCancelledInputConsumer implements SwipeAnimationTargetSet.SwipeAnimationListener {
    private static final String TAG = "RecentsAnimationCancelledInputConsumer";
    /**
     * Queried only at cancel time, to decide whether the cancel should be handled here.
     */
    Supplier<Boolean> mLauncherStarted;
    private boolean mGoingToOverview;
    private Runnable mGoToOverviewTask;
    private Context mContext;
    private MotionPauseDetector mMotionPauseDetector;
    private float mMotionPauseMinDisplacement;
    private VelocityTracker mVelocityTracker;

    private boolean mInterceptTouches;
    private boolean mPassedDragSlop;
    private final PointF mDownPos = new PointF();
    private final PointF mLastPos = new PointF();
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Vertical offset at the moment the drag slop was crossed, so pause displacement is measured
     * from that point rather than from the touch-down.
     */
    private float mStartDisplacement;
    private float mSlop;
    private boolean mRecentAnimationStarted;
    private boolean mRecentAnimationCanceled;

    public RecentsAnimationCancelledInputConsumer(Context context, Runnable goToOverviewTask,
                                                  Supplier<Boolean> launcherStarted) {
        mContext = context;
        mGoToOverviewTask = goToOverviewTask;
        mLauncherStarted = launcherStarted;
        mSlop = QuickStepContract.getQuickStepDragSlopPx();
        mMotionPauseDetector = new MotionPauseDetector(context);
        Resources res = mContext.getResources();
        mMotionPauseMinDisplacement =
                res.getDimension(R.dimen.motion_pause_detector_min_displacement_from_app);

        mVelocityTracker = VelocityTracker.obtain();

    }

    @Override
    public void onRecentsAnimationStart(SwipeAnimationTargetSet targetSet) {
        mRecentAnimationStarted = true;
    }

    @Override
    public void onRecentsAnimationCanceled() {
        mRecentAnimationCanceled = true;
        // If the animation had started or the launcher is up, no interception or pause listener is
        // set up, and mInterceptTouches stays false.
        if (mRecentAnimationStarted || mLauncherStarted.get()) {
            return;
        }
        mInterceptTouches = true;

        // Pausing the swipe after the cancel hands over to the overview
        MotionPauseDetector.OnMotionPauseListener onMotionPauseListener = paused -> {
            if (paused) {
                mGoingToOverview = true;
                // Removing the listener before running the task keeps the task from running twice
                // for one cancel.
                mMotionPauseDetector.setOnMotionPauseListener(null);
                mGoToOverviewTask.run();
            }
        };

        mMotionPauseDetector.setOnMotionPauseListener(onMotionPauseListener);

    }

    /**
     * Leaves mVelocityTracker null, so every later onMotionEvent takes the drop branch; isFling
     * must therefore run before this in the up handling.
     */
    private void endTouchTracking() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mMotionPauseDetector.clear();
    }

    private void onDropEvents(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouchTracking();
                break;
        }
    }

    public boolean onMotionEvent(MotionEvent ev) {
        // After the animation starts or tracking ends, events are not tracked and the current
        // intercept decision is returned unchanged.
        if (mRecentAnimationStarted || mVelocityTracker == null) {
            onDropEvents(ev);
            return mInterceptTouches;
        }

        mVelocityTracker.addMovement(ev);
        // Velocity and pause history are reset because the active pointer may switch below, and
        // mixing samples from two fingers would distort both.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            mVelocityTracker.clear();
            mMotionPauseDetector.clear();
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = ev.getPointerId(0);
                mDownPos.set(ev.getX(), ev.getY());
                mLastPos.set(mDownPos);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A fling after the cancel goes home
                if (mPassedDragSlop && mRecentAnimationCanceled && !mGoingToOverview && isFling()) {
                    Utilities.performHomeKeyEvent(TAG);
                }
                endTouchTracking();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                // findPointerIndex returns -1 when the active pointer is absent from this event,
                // which matches INVALID_POINTER_ID.
                if (pointerIndex == MotionEvent.INVALID_POINTER_ID) {
                    break;
                }

                mLastPos.set(ev.getX(pointerIndex), ev.getY(pointerIndex));

                float dy =  ev.getY() - mDownPos.y;
                // Example: with a slop of 20 px, dy = -25 crosses it and mStartDisplacement
                // becomes -25.
                if (!mPassedDragSlop && Math.abs(dy) > mSlop) {
                    mPassedDragSlop = true;
                    mStartDisplacement = dy;
                }

                if (!mPassedDragSlop) {
                    break;
                }

                float pureYDisplacement = dy - mStartDisplacement;
                // Negated so upward motion is positive: a later dy of -85 gives pureYDisplacement
                // -60 and yDisp 60, and pausing is allowed only once yDisp reaches the minimum
                // displacement.
                float yDisp = -pureYDisplacement;

                mMotionPauseDetector.setDisallowPause(yDisp < mMotionPauseMinDisplacement);
                mMotionPauseDetector.addPosition(dy, ev.getEventTime());

                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int ptrIdx = ev.getActionIndex();
                int ptrId = ev.getPointerId(ptrIdx);
                if (ptrId == mActivePointerId) {
                    // Picks the other of the first two pointers as the new active one.
                    final int newPointerIndex = ptrIdx == 0 ? 1 : 0;
                    // Shifts the down position so the last-minus-down offset carries over to the
                    // new finger; e.g. down (100,500), last (100,300), new finger at (200,350)
                    // gives down (200,550).
                    mDownPos.set(
                            ev.getX(newPointerIndex) - (mLastPos.x - mDownPos.x),
                            ev.getY(newPointerIndex) - (mLastPos.y - mDownPos.y));
                    mLastPos.set(ev.getX(newPointerIndex), ev.getY(newPointerIndex));
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }

        return mInterceptTouches;
    }

    private boolean isFling() {
        // Velocity in pixels per second, capped at the scaled maximum fling velocity.
        mVelocityTracker.computeCurrentVelocity(1000,
                ViewConfiguration.get(mContext).getScaledMaximumFlingVelocity());
        final float velocity = mVelocityTracker.getYVelocity(mActivePointerId);
        final float flingThresholdVelocity = mContext.getResources().getDimension(
                R.dimen.quickstep_fling_threshold_velocity);

        // The absolute value is compared, so a fast swipe in either vertical direction counts as a
        // fling.
        return Math.abs(velocity) > flingThresholdVelocity;
    }
}
