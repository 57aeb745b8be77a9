/*
 * Tracks a vertical drag only while a supplied condition holds for the gesture, and turns it into
 * an overview request or a home key press. Each down reads the condition, obtains a velocity
 * tracker if the previous one was released, and resets the pause and slop flags. Tracked events go
 * through slop, pause and fling checks that mirror the fallback home consumer. onMotionEvent
 * returns true for tracked events and false for dropped ones, including every event after a pause
 * starts overview. Up and cancel always release the tracker and clear the pause detector.
 */
package net.ixlalor.quickstep.inputconsumers;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.systemui.shared.system.QuickStepContract;

import java.util.function.Supplier;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.quickstep.util.MotionPauseDetector;

public class LandscapeInputConsumer {

    private static final String TAG = LandscapeInputConsumer.class.getSimpleName();

    /**
     * Read once per down; its result decides for the whole gesture whether events are tracked.
     */
    private Supplier<Boolean> mCondition;
    private Context mContext;
    private boolean mInterceptTouches;
    private Runnable mGoToOverviewTask;
    private float mSlop;
    private MotionPauseDetector mMotionPauseDetector;
    private float mMotionPauseMinDisplacement;
    private final PointF mDownPos = new PointF();
    private final PointF mLastPos = new PointF();
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private float mStartDisplacement;
    private boolean mPassedDragSlop;
    private VelocityTracker mVelocityTracker;
    private boolean mGoingToOverview;

    public LandscapeInputConsumer(Context context, Runnable goToOverviewTask,
            Supplier<Boolean> intereptCondition) {
        mContext = context;
        mCondition = intereptCondition;
        mGoToOverviewTask = goToOverviewTask;
        mSlop = QuickStepContract.getQuickStepDragSlopPx();
        mMotionPauseDetector = new MotionPauseDetector(context);
        // Pixels the drag must move upward past the slop point before the detector may report a
        // pause.
        mMotionPauseMinDisplacement = context.getResources().getDimension(R.dimen.motion_pause_detector_min_displacement_from_app);
        // Fires at most once per gesture: the events after it are dropped until the next down.
        mMotionPauseDetector.setOnMotionPauseListener(hasPaused -> {
            if (hasPaused) {
                mGoingToOverview = true;
                mGoToOverviewTask.run();
            }
        });
        mVelocityTracker = VelocityTracker.obtain();
    }

    private boolean dropDragEvents() {
        return mGoingToOverview;
    }

    private void endTouchTracking() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mMotionPauseDetector.clear();
    }

    private void onDropEvents(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                endTouchTracking();
                break;
        }
    }

    /**
     * A down with the condition false, and every later event of that gesture, returns false.
     */
    public boolean onMotionEvent(MotionEvent ev) {
        // The reset runs before the intercept check so a new gesture starts clean even when the
        // previous one went to overview.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInterceptTouches = mCondition.get();
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mGoingToOverview = false;
            mPassedDragSlop = false;
        }
        // The tracker is recycled at each up or cancel and obtained again on the next down.
        if (mInterceptTouches && !dropDragEvents() && mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
            // Lifting any pointer restarts velocity and pause history from the remaining pointers.
            if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                mVelocityTracker.clear();
                mMotionPauseDetector.clear();
            }

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = ev.getPointerId(0);

                    mDownPos.set(ev.getX(), ev.getY());
                    mLastPos.set(mDownPos);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    final int ptrIdx = ev.getActionIndex();
                    final int ptrId = ev.getPointerId(ptrIdx);
                    if (ptrId == mActivePointerId) {
                        // The down position is shifted so displacement carries over to the new
                        // pointer; e.g. down x 100, last x 160, new pointer at x 200 gives a new
                        // down x of 140.
                        final int newPointerIdx = ptrIdx == 0 ? 1 : 0;
                        mDownPos.set(ev.getX(newPointerIdx) - (mLastPos.x - mDownPos.x),
                                ev.getY(newPointerIdx) - (mLastPos.y - mDownPos.y));
                        mLastPos.set(ev.getX(newPointerIdx), ev.getY(newPointerIdx));
                        mActivePointerId = ev.getPointerId(newPointerIdx);
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    // Skips moves that no longer contain the tracked pointer.
                    if (pointerIndex == MotionEvent.INVALID_POINTER_ID) {
                        break;
                    }
                    mLastPos.set(ev.getX(pointerIndex), ev.getY(pointerIndex));
                    // Reads the first pointer's y; negative when the finger moves up.
                    float displacement = ev.getY() - mDownPos.y;
                    // The first displacement past the slop is stored as the origin for pause
                    // distances; e.g. slop 24 and a first move to -30 stores -30.
                    if (!mPassedDragSlop && Math.abs(displacement) > mSlop) {
                        mPassedDragSlop = true;
                        mStartDisplacement = displacement;
                    }

                    if (mPassedDragSlop) {
                        float yDisplacement = displacement - mStartDisplacement;
                        // Upward movement is positive: a start of -30 and a displacement of -80
                        // give 50, and pauses stay disallowed until this reaches
                        // mMotionPauseMinDisplacement.
                        float distanceFromApp = -yDisplacement;
                        mMotionPauseDetector.setDisallowPause(
                                distanceFromApp < mMotionPauseMinDisplacement);
                        mMotionPauseDetector.addPosition(displacement, ev.getEventTime());
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // The fling check must run before endTouchTracking recycles the tracker it
                    // reads.
                    if (mPassedDragSlop && !mGoingToOverview && isFling()) {
                        Utilities.performHomeKeyEvent(TAG);
                    }
                    endTouchTracking();
                    break;
                }
            }
        } else {
            onDropEvents(ev);
            return false;
        }
        // Only reached when intercepting, so this returns true.
        return mInterceptTouches;
    }

    /**
     * Velocity is in pixels per second, capped at the system maximum, for the active pointer; its
     * absolute value is compared with the fling threshold resource.
     */
    private boolean isFling() {
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mVelocityTracker.computeCurrentVelocity(1000, configuration.getScaledMaximumFlingVelocity());
        final float vY = mVelocityTracker.getYVelocity(mActivePointerId);
        float flingThresholdVelocity = mContext.getResources().getDimension(R.dimen.quickstep_fling_threshold_velocity);
        return Math.abs(vY) > flingThresholdVelocity;
    }
}
