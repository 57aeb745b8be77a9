package net.ixlalor.launcher.touch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells a vertical or horizontal swipe apart from a tap and reports it to its {@link Listener}:
 * the start of the drag, each move with its displacement and velocity, and the end, with whether
 * it was a fling.
 */
public class SwipeDetector {

    public static final int DIRECTION_POSITIVE = 1 << 0;
    public static final int DIRECTION_NEGATIVE = 1 << 1;
    public static final int DIRECTION_BOTH = DIRECTION_POSITIVE | DIRECTION_NEGATIVE;

    /** The velocity, in pixels per millisecond, over which a released swipe is a fling. */
    private static final float RELEASE_VELOCITY_PX_MS = 1.0f;
    /** How much of the last velocity a new sample replaces. */
    private static final float SCROLL_VELOCITY_DAMPENING_RC = 1000f / (2f * (float) Math.PI * 10f);

    public interface Listener {
        void onDragStart(boolean start);

        boolean onDrag(float displacement, float velocity);

        void onDragEnd(float velocity, boolean fling);
    }

    /** The axis a detector follows; positive is up for vertical, left for horizontal. */
    public abstract static class Direction {
        abstract float getDisplacement(MotionEvent ev, PointF refPoint);

        abstract float getActiveTouchSlop(MotionEvent ev, PointF downPos);
    }

    public static final Direction VERTICAL = new Direction() {
        @Override
        float getDisplacement(MotionEvent ev, PointF refPoint) {
            return ev.getY() - refPoint.y;
        }

        @Override
        float getActiveTouchSlop(MotionEvent ev, PointF downPos) {
            return Math.abs(ev.getY() - downPos.y);
        }
    };

    private enum ScrollState {
        IDLE, DRAGGING, SETTLING
    }

    private final Listener mListener;
    private final Direction mDir;
    private final float mTouchSlop;
    private final PointF mDownPos = new PointF();
    private final PointF mLastPos = new PointF();
    private ScrollState mState = ScrollState.IDLE;
    private int mScrollConditions;
    private boolean mIgnoreSlopWhenSettling;
    private long mCurrentMillis;
    private float mVelocity;
    private float mLastDisplacement;
    private float mDisplacement;
    private float mSubtractDisplacement;

    public SwipeDetector(Context context, Listener l, Direction dir) {
        mListener = l;
        mDir = dir;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDetectableScrollConditions(int scrollDirectionFlags, boolean ignoreSlop) {
        mScrollConditions = scrollDirectionFlags;
        mIgnoreSlopWhenSettling = ignoreSlop;
    }

    public boolean isIdleState() {
        return mState == ScrollState.IDLE;
    }

    public boolean isDraggingState() {
        return mState == ScrollState.DRAGGING;
    }

    public boolean isDraggingOrSettling() {
        return mState == ScrollState.DRAGGING || mState == ScrollState.SETTLING;
    }

    /** The drag has settled: the detector waits for the next gesture. */
    public void finishedScrolling() {
        mState = ScrollState.IDLE;
    }

    private boolean shouldScrollStart(MotionEvent ev) {
        if (Math.max(mDir.getActiveTouchSlop(ev, mDownPos), mTouchSlop) > mTouchSlop) {
            float displacement = mDir.getDisplacement(ev, mDownPos);
            return ((mScrollConditions & DIRECTION_NEGATIVE) > 0 && displacement > 0)
                    || ((mScrollConditions & DIRECTION_POSITIVE) > 0 && displacement < 0);
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos.set(ev.getX(), ev.getY());
                mLastPos.set(mDownPos);
                mLastDisplacement = 0;
                mDisplacement = 0;
                mVelocity = 0;
                mCurrentMillis = ev.getEventTime();
                if (mState == ScrollState.SETTLING && mIgnoreSlopWhenSettling) {
                    setState(ScrollState.DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mDisplacement = mDir.getDisplacement(ev, mDownPos);
                computeVelocity(mDir.getDisplacement(ev, mLastPos), ev.getEventTime());
                if (mState != ScrollState.DRAGGING && shouldScrollStart(ev)) {
                    setState(ScrollState.DRAGGING);
                }
                if (mState == ScrollState.DRAGGING) {
                    reportDragging();
                }
                mLastPos.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mState == ScrollState.DRAGGING) {
                    setState(ScrollState.SETTLING);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setState(ScrollState newState) {
        if (newState == ScrollState.DRAGGING) {
            mSubtractDisplacement = mDisplacement > 0 ? mTouchSlop : -mTouchSlop;
            if (mState == ScrollState.SETTLING && mIgnoreSlopWhenSettling) {
                mSubtractDisplacement = 0;
            }
            mListener.onDragStart(!(mState == ScrollState.SETTLING));
        } else if (newState == ScrollState.SETTLING) {
            mListener.onDragEnd(mVelocity, Math.abs(mVelocity) > RELEASE_VELOCITY_PX_MS);
        }
        mState = newState;
    }

    private void reportDragging() {
        if (mDisplacement != mLastDisplacement) {
            mLastDisplacement = mDisplacement;
            mListener.onDrag(mDisplacement - mSubtractDisplacement, mVelocity);
        }
    }

    /**
     * The velocity, in pixels per millisecond, after moving by delta at the given time, smoothed
     * with the velocities before it.
     */
    public float computeVelocity(float delta, long currentMillis) {
        long previousMillis = mCurrentMillis;
        mCurrentMillis = currentMillis;
        float deltaTimeMillis = mCurrentMillis - previousMillis;
        float velocity = (deltaTimeMillis > 0) ? (delta / deltaTimeMillis) : 0;
        if (Math.abs(mVelocity) < 0.001f) {
            mVelocity = velocity;
        } else {
            float alpha = deltaTimeMillis / (SCROLL_VELOCITY_DAMPENING_RC + deltaTimeMillis);
            mVelocity = alpha * velocity + (1 - alpha) * mVelocity;
        }
        return mVelocity;
    }
}
