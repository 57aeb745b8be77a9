/*
 * Watches a touch on the landscape navigation edge while overview is showing, and turns a
 * horizontal fling into a home key event. It follows one active pointer and measures its x
 * displacement from the down point, flipping the sign for ROTATION_270. It also records whether
 * that displacement ever exceeded the drag slop. On up or cancel it sends home if the slop was
 * passed and the x velocity beats the fling threshold, then recycles the velocity tracker so that
 * later events are ignored.
 */
package net.ixlalor.quickstep.legacygesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.systemui.shared.system.QuickStepContract;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.quickstep.inputconsumers.InputConsumer;

public class LegacyLandscapeOverviewInputConsumer implements InputConsumer {
    private static final String TAG = LegacyLandscapeOtherActivityInputConsumer.class.getSimpleName();

    /**
     * Latches true once displacement magnitude exceeds mSlop; never cleared for this instance.
     */
    private boolean mPassedDragSlop;

    private int mDisplayRotation;

    private final PointF mDownPos = new PointF();
    private final PointF mLastPos = new PointF();

    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private Context mContext;
    private float mSlop;
    /**
     * Set to null on up or cancel; onMotionEvent then returns at once for every later event.
     */
    private VelocityTracker mVelocityTracker;

    public LegacyLandscapeOverviewInputConsumer(
            Context context, int displayRotation) {
        mContext = context;
        mDisplayRotation = displayRotation;
        mSlop = QuickStepContract.getQuickStepDragSlopPx();
        mVelocityTracker = VelocityTracker.obtain();
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            return;
        }
        mVelocityTracker.addMovement(ev);
        // Lifting any pointer restarts velocity history, so a fling is judged only on movement
        // after the last lift.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            mVelocityTracker.clear();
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
                    // Only indices 0 and 1 are considered; the one not being lifted becomes the
                    // active pointer.
                    final int newPointerIdx = ptrIdx == 0 ? 1 : 0;

                    // Keeps the current offset: down (100,200), last (160,200), new pointer at
                    // (300,50) gives down (240,50), still 60 px in x.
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
                if (pointerIndex == MotionEvent.INVALID_POINTER_ID) {
                    return;
                }
                mLastPos.set(ev.getX(pointerIndex), ev.getY(pointerIndex));
                float displacement = getDisplacement(ev, mDownPos);

                // Only the slop latch is needed here, since there is no pause check and so no
                // start displacement to record.
                if (!mPassedDragSlop && Math.abs(displacement) > mSlop) {
                    mPassedDragSlop = true;
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is treated like up, and both need the slop to have been passed and a
                // fling.
                if (mPassedDragSlop && isFling()) {
                    Utilities.performHomeKeyEvent(TAG);
                }
                // Recycled on every up or cancel; the null then stops any further use of the
                // tracker.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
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
     * Pixels-per-second x velocity of the active pointer, capped at the system maximum fling
     * velocity and compared by magnitude, so either direction counts.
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
        return 2048;
    }
}
