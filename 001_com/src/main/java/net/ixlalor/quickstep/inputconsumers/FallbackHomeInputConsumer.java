/*
 * Turns a vertical drag into either an overview request or a home key press. onMotionEvent feeds
 * each event to a velocity tracker and, once the drag passes the quickstep slop, feeds the
 * vertical displacement to a motion pause detector. A reported pause runs the overview task and
 * marks the gesture as going to overview, after which only up and cancel are acted on. An up or
 * cancel without a pause sends a home key event if the vertical velocity counts as a fling. The
 * tracker and detector are shared state that endTouchTracking releases and clears.
 */
package net.ixlalor.quickstep.inputconsumers;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.systemui.shared.system.QuickStepContract;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.quickstep.util.MotionPauseDetector;

public class FallbackHomeInputConsumer implements InputConsumer {

    private static final String TAG = FallbackHomeInputConsumer.class.getSimpleName();

    private Context mContext;
    private Runnable mGoToOverviewTask;
    private MotionPauseDetector mMotionPauseDetector;
    private float mMotionPauseMinDisplacement;
    private final PointF mDownPos = new PointF();
    private final PointF mLastPos = new PointF();
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private float mStartDisplacement;
    private boolean mPassedDragSlop;
    private VelocityTracker mVelocityTracker;
    private boolean mGoingToOverview;
    private float mSlop;

    public FallbackHomeInputConsumer(Context context, Runnable goToOverviewTask) {
        mContext = context;
        mGoToOverviewTask = goToOverviewTask;
        mSlop = QuickStepContract.getQuickStepDragSlopPx();
        mMotionPauseDetector = new MotionPauseDetector(context);
        // Minimum upward distance in pixels, measured from where the slop was crossed, before the
        // detector is allowed to report a pause.
        mMotionPauseMinDisplacement = context.getResources().getDimension(R.dimen.motion_pause_detector_min_displacement_from_app);
        // The listener removes itself on the first pause, so the overview task runs at most once
        // per consumer instance.
        mMotionPauseDetector.setOnMotionPauseListener(hasPaused -> {
            if (hasPaused) {
                mGoingToOverview = true;
                mMotionPauseDetector.setOnMotionPauseListener(null);
                mGoToOverviewTask.run();
            }
        });
        // Obtained only here; endTouchTracking recycles it and nulls the field, and onMotionEvent
        // then treats the null tracker like the going-to-overview case.
        mVelocityTracker = VelocityTracker.obtain();
    }

    private boolean dropDragEvents() {
        return mGoingToOverview;
    }

    /**
     * The null check means a repeated call recycles the tracker only once, while the detector is
     * cleared every time.
     */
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

    @Override
    public void onMotionEvent(MotionEvent ev) {
        // Dropped events still end tracking on up or cancel so the tracker and detector are
        // released.
        if (dropDragEvents() || mVelocityTracker == null) {
            onDropEvents(ev);
            return;
        }
        mVelocityTracker.addMovement(ev);
        // Lifting any pointer restarts velocity and pause history, so later samples start fresh
        // from the remaining pointers.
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
                    // The replacement pointer is index 1 if the lifted one was 0, otherwise 0. The
                    // down position is shifted by the drag already covered so displacement
                    // continues without a jump; e.g. down y 500, last y 300, new pointer at y 320
                    // gives a new down y of 520 and displacement stays -200.
                    final int newPointerIdx = ptrIdx == 0 ? 1 : 0;
                    mDownPos.set(ev.getX(newPointerIdx) - (mLastPos.x - mDownPos.x),
                            ev.getY(newPointerIdx) - (mLastPos.y - mDownPos.y));
                    mLastPos.set(ev.getX(newPointerIdx), ev.getY(newPointerIdx));
                    mActivePointerId = ev.getPointerId(newPointerIdx);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                // findPointerIndex gives -1 when the tracked pointer is not in this event, which
                // equals INVALID_POINTER_ID.
                if (pointerIndex == MotionEvent.INVALID_POINTER_ID) {
                    break;
                }
                mLastPos.set(ev.getX(pointerIndex), ev.getY(pointerIndex));
                float displacement = ev.getY() - mDownPos.y;
                // The displacement at the first slop crossing is stored so later distances count
                // from there; e.g. with slop 24, a first move to -30 stores -30.
                if (!mPassedDragSlop && Math.abs(displacement) > mSlop) {
                    mPassedDragSlop = true;
                    mStartDisplacement = displacement;
                }

                if (mPassedDragSlop) {
                    float yDisplacement = displacement - mStartDisplacement;
                    // Upward movement is positive here: with a start of -30 and a displacement of
                    // -130, distanceFromApp is 100.
                    float distanceFromApp = -yDisplacement;
                    mMotionPauseDetector.setDisallowPause(
                            distanceFromApp < mMotionPauseMinDisplacement);
                    mMotionPauseDetector.addPosition(displacement, ev.getEventTime());
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // isFling must run before endTouchTracking, which recycles the tracker it reads.
                if (mPassedDragSlop && !mGoingToOverview && isFling()) {
                    Utilities.performHomeKeyEvent(TAG);
                }
                endTouchTracking();
                break;
            }
        }
    }

    /**
     * Velocity is in pixels per second, capped at the system maximum fling velocity, for the
     * active pointer; the absolute value lets both upward and downward flings count.
     */
    private boolean isFling() {
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mVelocityTracker.computeCurrentVelocity(1000, configuration.getScaledMaximumFlingVelocity());
        final float vY = mVelocityTracker.getYVelocity(mActivePointerId);
        float flingThresholdVelocity = mContext.getResources().getDimension(R.dimen.quickstep_fling_threshold_velocity);
        return Math.abs(vY) > flingThresholdVelocity;
    }

    @Override
    public int getType() {
        return TYPE_FALLBACK_HOME;
    }
}
