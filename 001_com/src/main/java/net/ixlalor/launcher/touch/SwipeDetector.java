package net.ixlalor.launcher.touch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells a drag along one axis from the touches it is given: past the touch slop, in a direction
 * the caller allows, it reports the drag's start, each displacement from the start, and its end
 * with the velocity and whether it was a fling. Velocities are in px/ms.
 */
public class SwipeDetector {

    public static final int DIRECTION_POSITIVE = 1 << 0;
    public static final int DIRECTION_NEGATIVE = 1 << 1;
    public static final int DIRECTION_BOTH = DIRECTION_POSITIVE | DIRECTION_NEGATIVE;

    /** Velocity (px/ms) from which the end of a drag counts as a fling. */
    private static final float RELEASE_VELOCITY_PX_MS = 1.0f;
    /** Weight of the newest velocity sample in the smoothed velocity. */
    private static final float VELOCITY_SMOOTHING = 0.5f;

    /** The axis a detector reads; positive is up for VERTICAL, left for HORIZONTAL. */
    public abstract static class Direction {

        abstract float getDisplacement(MotionEvent ev, int pointerIndex, PointF refPoint);

        /** The distance across the axis, which a drag must not exceed. */
        abstract float getActiveTouchSlop(MotionEvent ev, int pointerIndex, PointF downPos);
    }

    public static final Direction VERTICAL = new Direction() {
        @Override
        float getDisplacement(MotionEvent ev, int pointerIndex, PointF refPoint) {
            return ev.getY(pointerIndex) - refPoint.y;
        }

        @Override
        float getActiveTouchSlop(MotionEvent ev, int pointerIndex, PointF downPos) {
            return Math.abs(ev.getX(pointerIndex) - downPos.x);
        }
    };

    public static final Direction HORIZONTAL = new Direction() {
        @Override
        float getDisplacement(MotionEvent ev, int pointerIndex, PointF refPoint) {
            return ev.getX(pointerIndex) - refPoint.x;
        }

        @Override
        float getActiveTouchSlop(MotionEvent ev, int pointerIndex, PointF downPos) {
            return Math.abs(ev.getY(pointerIndex) - downPos.y);
        }
    };

    /**
     * What a detector reports. A listener implements the one form of onDrag it reads: the
     * detector calls onDrag(displacement, velocity) and onDrag(displacement, event), whose
     * default hands on to onDrag(displacement).
     */
    public interface Listener {
        void onDragStart(boolean start);

        default boolean onDrag(float displacement) {
            return false;
        }

        default boolean onDrag(float displacement, float velocity) {
            return false;
        }

        default boolean onDrag(float displacement, MotionEvent event) {
            return onDrag(displacement);
        }

        void onDragEnd(float velocity, boolean fling);
    }

    private enum ScrollState {
        IDLE, DRAGGING, SETTLING
    }

    private final Listener mListener;
    private final Direction mDir;
    private final float mTouchSlop;

    private int mScrollConditions;
    private boolean mIgnoreSlopWhenSettling;
    private ScrollState mState = ScrollState.IDLE;

    /**
     * -1 until the first ACTION_DOWN names the pointer that drives the drag.
     */
    private int mActivePointerId = -1;
    private final PointF mDownPos = new PointF();
    private final PointF mLastPos = new PointF();
    private long mCurrentMillis;
    private float mVelocity;
    private float mLastDisplacement;
    private float mDisplacement;
    /**
     * The touch slop taken off each reported displacement, so a drag reports from about 0 rather
     * than from the slop.
     */
    private float mSubtractDisplacement;

    public SwipeDetector(Context context, Listener l, Direction dir) {
        // In px for this display's density, like the displacements.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListener = l;
        mDir = dir;
    }

    /**
     * The directions (DIRECTION_* bits) a drag may start in, 0 for none; ignoreSlop starts a drag
     * at once while the last one still settles.
     */
    public void setDetectableScrollConditions(int scrollDirectionFlags, boolean ignoreSlop) {
        mScrollConditions = scrollDirectionFlags;
        mIgnoreSlopWhenSettling = ignoreSlop;
    }

    public boolean isIdleState() {
        return mState == ScrollState.IDLE;
    }

    public boolean isSettlingState() {
        return mState == ScrollState.SETTLING;
    }

    public boolean isDraggingState() {
        return mState == ScrollState.DRAGGING;
    }

    public boolean isDraggingOrSettling() {
        return mState == ScrollState.DRAGGING || mState == ScrollState.SETTLING;
    }

    public float getDownX() {
        return mDownPos.x;
    }

    public float getDownY() {
        return mDownPos.y;
    }

    /** The listener's settle animation has ended: the next touch may start a drag again. */
    public void finishedScrolling() {
        // This goes to IDLE from any state and reports nothing to the listener.
        setState(ScrollState.IDLE);
    }

    private boolean shouldScrollStart(MotionEvent ev, int pointerIndex) {
        // Across the axis the finger moved more than along it: no drag on this axis.
        if (Math.max(mDir.getActiveTouchSlop(ev, pointerIndex, mDownPos), mTouchSlop)
                > Math.abs(mDisplacement)) {
            return false;
        }
        // A growing coordinate (finger down or right) is the negative direction, so
        // DIRECTION_NEGATIVE allows a positive displacement and DIRECTION_POSITIVE a negative one.
        return ((mScrollConditions & DIRECTION_NEGATIVE) > 0 && mDisplacement > 0)
                || ((mScrollConditions & DIRECTION_POSITIVE) > 0 && mDisplacement < 0);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mDownPos.set(ev.getX(), ev.getY());
                mLastPos.set(mDownPos);
                mLastDisplacement = 0;
                mDisplacement = 0;
                mVelocity = 0;
                mCurrentMillis = ev.getEventTime();
                // A touch during the settle takes over the drag at once; initializeDragging then
                // subtracts nothing, so the displacement goes on from 0.
                if (mState == ScrollState.SETTLING && mIgnoreSlopWhenSettling) {
                    setState(ScrollState.DRAGGING);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int ptrIdx = ev.getActionIndex();
                if (ev.getPointerId(ptrIdx) == mActivePointerId) {
                    // The active finger left: the other one goes on from where it is.
                    int newPointerIdx = ptrIdx == 0 ? 1 : 0;
                    // The new down point keeps the offset already dragged. For example, down y=100
                    // and last y=160 make an offset of 60; with the other finger at y=300 the down
                    // point becomes 240, and the displacement stays 60 without a jump.
                    mDownPos.set(ev.getX(newPointerIdx) - (mLastPos.x - mDownPos.x),
                            ev.getY(newPointerIdx) - (mLastPos.y - mDownPos.y));
                    mLastPos.set(ev.getX(newPointerIdx), ev.getY(newPointerIdx));
                    mActivePointerId = ev.getPointerId(newPointerIdx);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                // A move without the active pointer, e.g. when no ACTION_DOWN came first, is
                // ignored.
                if (pointerIndex == -1) {
                    break;
                }
                mDisplacement = mDir.getDisplacement(ev, pointerIndex, mDownPos);
                // Velocity is taken from the move since the last event, not since the down point.
                computeVelocity(mDir.getDisplacement(ev, pointerIndex, mLastPos),
                        ev.getEventTime());
                // Once dragging, the state stays DRAGGING until ACTION_UP or ACTION_CANCEL.
                if (mState != ScrollState.DRAGGING && shouldScrollStart(ev, pointerIndex)) {
                    setState(ScrollState.DRAGGING);
                }
                if (mState == ScrollState.DRAGGING) {
                    reportDragging(ev);
                }
                // This must come after the velocity step, so the next move is measured from this
                // event.
                mLastPos.set(ev.getX(pointerIndex), ev.getY(pointerIndex));
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mState == ScrollState.DRAGGING) {
                    setState(ScrollState.SETTLING);
                }
                break;
            default:
                break;
        }
        // Always true; the result does not tell whether a drag is on.
        return true;
    }

    private void setState(ScrollState newState) {
        if (newState == ScrollState.DRAGGING) {
            // This must run before mState changes, since it reads the old state to tell a recatch
            // from a new drag.
            initializeDragging();
            if (mState == ScrollState.IDLE) {
                reportDragStart(false);
            } else if (mState == ScrollState.SETTLING) {
                reportDragStart(true);
            }
        }
        if (newState == ScrollState.SETTLING) {
            // The end is reported before the state becomes SETTLING.
            reportDragEnd();
        }
        mState = newState;
    }

    private void initializeDragging() {
        if (mState == ScrollState.SETTLING && mIgnoreSlopWhenSettling) {
            mSubtractDisplacement = 0;
        } else if (mDisplacement > 0) {
            // The slop's sign follows the drag. With a slop of 24 and a drag that starts at 30,
            // the first reported displacement is 6; at -30 it is -6.
            mSubtractDisplacement = mTouchSlop;
        } else {
            mSubtractDisplacement = -mTouchSlop;
        }
    }

    private void reportDragStart(boolean recatch) {
        mListener.onDragStart(!recatch);
    }

    private void reportDragging(MotionEvent event) {
        // Moves that leave the displacement unchanged are not reported. Both onDrag forms get the
        // same value each time.
        if (mDisplacement != mLastDisplacement) {
            mLastDisplacement = mDisplacement;
            float displacement = mDisplacement - mSubtractDisplacement;
            mListener.onDrag(displacement, mVelocity);
            mListener.onDrag(displacement, event);
        }
    }

    private void reportDragEnd() {
        // A fling is faster than 1 px/ms (1000 px/s) in either direction.
        mListener.onDragEnd(mVelocity, Math.abs(mVelocity) > RELEASE_VELOCITY_PX_MS);
    }

    /**
     * Takes in a move of delta px at the given time and returns the smoothed velocity (px/ms),
     * which the end of the drag reports.
     */
    public float computeVelocity(float delta, long currentMillis) {
        long previousMillis = mCurrentMillis;
        mCurrentMillis = currentMillis;
        float deltaTimeMillis = mCurrentMillis - previousMillis;
        // Two events with the same time give a sample of 0, which halves the smoothed velocity.
        float velocity = deltaTimeMillis > 0 ? delta / deltaTimeMillis : 0;
        // From rest the first sample is taken as it is rather than averaged with 0. After that
        // each sample is half the result: a previous 2 and a new 4 give 3.
        if (Math.abs(mVelocity) < 0.001f) {
            mVelocity = velocity;
        } else {
            mVelocity = VELOCITY_SMOOTHING * velocity + (1 - VELOCITY_SMOOTHING) * mVelocity;
        }
        return mVelocity;
    }

    /**
     * How long (ms) a settle animation takes to cover progressNeeded (of 0..1) after a drag that
     * ended at velocity (px/ms): faster drags settle sooner, within 80..1200 ms.
     */
    public static long calculateDuration(float velocity, float progressNeeded) {
        // Faster drags shorten the settle. At 4 px/ms or less the divisor is 2, so progress 0.5
        // gives 1200 / 2 * 0.5 = 300 ms. At 10 px/ms it gives 1200 / 5 * 0.5 = 120 ms.
        float velocityDivisor = Math.max(2f, Math.abs(0.5f * velocity));
        // Below 0.2 the progress still counts as 0.2.
        float travelDistance = Math.max(0.2f, progressNeeded);
        long duration = (long) Math.max(100, 1200 / velocityDivisor * travelDistance);
        // The result is never below 100 ms or above 1200 ms.
        return Math.min(duration, 1200);
    }
}
