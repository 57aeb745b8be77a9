/*
 * Handles a touch gesture on the landscape navigation edge while another app is in front. It
 * follows one active pointer and measures its horizontal displacement from the down point. Once
 * that displacement passes the drag slop, it feeds the displacement to a MotionPauseDetector. If
 * the finger pauses after moving far enough, the pause listener marks the gesture as going to
 * overview and runs the supplied task once, and from then on only up or cancel is acted on. If the
 * gesture instead ends in a fast horizontal fling past the slop, a home key event is sent.
 */
package net.ixlalor.quickstep.legacygesture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.systemui.shared.system.QuickStepContract;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.quickstep.inputconsumers.InputConsumer;
import net.ixlalor.quickstep.util.MotionPauseDetector;

public class LegacyLandscapeOtherActivityInputConsumer implements InputConsumer {
    private static final String TAG = LegacyLandscapeOtherActivityInputConsumer.class.getSimpleName();

    /**
     * Latches true on the first move whose displacement magnitude exceeds mSlop, and is never
     * reset, so one instance serves a single gesture.
     */
    private boolean mPassedDragSlop;
    /**
     * Set only by the pause listener; once true, onMotionEvent drops every event except for
     * up/cancel cleanup, and the home fling on up is skipped.
     */
    private boolean mGoingToOverview;

    /**
     * Holds a Surface rotation constant; ROTATION_270 flips the sign in getDisplacement.
     */
    private int mDisplayRotation;

    private final PointF mDownPos = new PointF();
    private final PointF mLastPos = new PointF();

    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private Context mContext;
    private float mSlop;
    /**
     * Displacement at the moment the slop was passed, so the pause distance is measured from there
     * rather than from the down point.
     */
    private float mStartDisplacement;
    private VelocityTracker mVelocityTracker;
    private Runnable mGoToOverviewTask;
    private MotionPauseDetector mMotionPauseDetector;
    /**
     * Movement past mStartDisplacement that must be reached before a pause may count.
     */
    private float mMotionPauseMinDisplacement;


    public LegacyLandscapeOtherActivityInputConsumer(Context context, int displayRotation, Runnable goToOverviewTask) {
        mContext = context;
        mDisplayRotation = displayRotation;
        mGoToOverviewTask = goToOverviewTask;
        mSlop = QuickStepContract.getQuickStepDragSlopPx();
        mMotionPauseDetector = new MotionPauseDetector(context);

        final Resources resources = context.getResources();
        mMotionPauseMinDisplacement = resources.getDimension(
                R.dimen.motion_pause_detector_min_displacement_from_app);
        // The listener removes itself before running the task, so a later pause report cannot run
        // it a second time.
        mMotionPauseDetector.setOnMotionPauseListener(isMotionPaused -> {
            if (isMotionPaused) {
                mGoingToOverview = true;
                mMotionPauseDetector.setOnMotionPauseListener(null);
                mGoToOverviewTask.run();
            }
        });
        // Recycled in endTouchTracking and set to null; a null tracker is what makes later events
        // fall through to cleanup only.
        mVelocityTracker = VelocityTracker.obtain();
    }

    /**
     * Drop events once the gesture is going to overview.
     */
    private boolean dropDragEvents() {
        if (mGoingToOverview) {
            return true;
        }

        return false;
    }

    /**
     * The null guard makes a second up or cancel harmless; the pause detector is cleared each
     * time.
     */
    private void endTouchTracking() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mMotionPauseDetector.clear();
    }

    private void onDropEvents(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                endTouchTracking();
            }
            break;
        }
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        if (dropDragEvents()) {
            onDropEvents(ev);
            return;
        }
        // Reached after the gesture has already ended, when only up/cancel cleanup is left to do.
        if (mVelocityTracker == null) {
            onDropEvents(ev);
            return;
        }

        mVelocityTracker.addMovement(ev);
        // Lifting a pointer breaks the velocity and pause history, so both restart from this
        // event.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            mVelocityTracker.clear();
            mMotionPauseDetector.clear();
        }

        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = ev.getPointerId(0);
                mDownPos.set(ev.getX(), ev.getY());
                mLastPos.set(mDownPos);
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                final int ptrIdx = ev.getActionIndex();
                final int ptrId = ev.getPointerId(ptrIdx);
                if (ptrId == mActivePointerId) {
                    // Only pointer indices 0 and 1 are considered; whichever of the two was not
                    // lifted becomes active.
                    final int newPointerIdx = ptrIdx == 0 ? 1 : 0;

                    // Re-bases the down point so the current offset carries over: down (100,200),
                    // last (160,200), new pointer at (300,50) gives a new down of (240,50), still
                    // 60 px away in x.
                    mDownPos.set(
                            ev.getX(newPointerIdx) - (mLastPos.x - mDownPos.x),
                            ev.getY(newPointerIdx) - (mLastPos.y - mDownPos.y));
                    mLastPos.set(ev.getX(newPointerIdx), ev.getY(newPointerIdx));
                    mActivePointerId = ev.getPointerId(newPointerIdx);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                // findPointerIndex returns -1 when the active id is not in this event, and the
                // move is then ignored.
                if (pointerIndex == MotionEvent.INVALID_POINTER_ID) {
                    return;
                }
                mLastPos.set(ev.getX(pointerIndex), ev.getY(pointerIndex));
                float displacement = getDisplacement(ev, mDownPos);

                if (!mPassedDragSlop && Math.abs(displacement) > mSlop) {
                    mPassedDragSlop = true;
                    // Passed drag slop, remember this as the start displacement for the
                    // pause distance check.
                    mStartDisplacement = displacement;
                }

                if (mPassedDragSlop) {
                    // Distance moved since the slop was passed, negated: slop passed at
                    // displacement 30 and now -50 gives movement 80, so a pause is allowed once
                    // the minimum is at most 80.
                    float movement = -(displacement - mStartDisplacement);
                    mMotionPauseDetector.setDisallowPause(movement < mMotionPauseMinDisplacement);
                    mMotionPauseDetector.addPosition(displacement, ev.getEventTime());
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is handled like up; home is sent only for a drag past slop that overview
                // has not taken and that ends in a fling.
                if (mPassedDragSlop && !mGoingToOverview && isFling()) {
                    Utilities.performHomeKeyEvent(TAG);
                }
                endTouchTracking();
                break;
        }
    }

    /**
     * Returns the horizontal displacement of {@param ev} from {@param startPos},
     * reversed when the display is rotated by 270 degrees.
     */
    private float getDisplacement(MotionEvent ev, PointF startPos) {
        return mDisplayRotation != Surface.ROTATION_270
                ? ev.getX() - startPos.x
                : startPos.x - ev.getX();
    }

    /**
     * Velocity is in pixels per second (1000 ms units) and capped at the system maximum fling
     * velocity; only the active pointer's x velocity is checked, by magnitude, so either direction
     * counts.
     */
    private boolean isFling() {
        mVelocityTracker.computeCurrentVelocity(1000,
                ViewConfiguration.get(mContext).getScaledMaximumFlingVelocity());

        final float velocity = mVelocityTracker.getXVelocity(mActivePointerId);
        float velocityThreshold = mContext.getResources().getDimension(
                R.dimen.quickstep_fling_threshold_velocity);
        return Math.abs(velocity) > velocityThreshold;
    }

    @Override
    public int getType() {
        return 4096;
    }
}
