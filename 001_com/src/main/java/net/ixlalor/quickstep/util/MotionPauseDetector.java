package net.ixlalor.quickstep.util;

import android.content.Context;
import android.content.res.Resources;

import net.ixlalor.launcher.R;

/**
 * Tells when a moving finger pauses: from the positions it is given, its speed falling below the
 * slow speed is a pause, rising above the somewhat-fast speed ends it. The listener hears each
 * change; while pauses are disallowed the motion counts as moving.
 */
public class MotionPauseDetector {

    /** Weight of the newest speed sample in the smoothed speed. */
    private static final float SPEED_SMOOTHING = 0.5f;

    private final float mSpeedSlow;
    private final float mSpeedSomewhatFast;

    private OnMotionPauseListener mOnMotionPauseListener;
    private Float mPreviousPosition;
    private long mPreviousTime;
    private Float mSpeed;
    private boolean mIsPaused;
    private boolean mDisallowPause;

    public MotionPauseDetector(Context context) {
        Resources res = context.getResources();
        // px per ms
        mSpeedSlow = res.getDimension(R.dimen.motion_pause_detector_speed_slow);
        mSpeedSomewhatFast = res.getDimension(R.dimen.motion_pause_detector_speed_somewhat_fast);
    }

    /** The listener to tell of pauses, null for none. */
    public void setOnMotionPauseListener(OnMotionPauseListener listener) {
        mOnMotionPauseListener = listener;
    }

    public void setDisallowPause(boolean disallowPause) {
        mDisallowPause = disallowPause;
        updatePaused(mIsPaused);
    }

    /** The finger is at position (px along the motion's axis) at time (ms). */
    public void addPosition(float position, long time) {
        if (mPreviousPosition != null) {
            long timeDelta = time - mPreviousTime;
            if (timeDelta > 0) {
                float speed = Math.abs(position - mPreviousPosition) / timeDelta;
                mSpeed = mSpeed == null ? speed
                        : SPEED_SMOOTHING * speed + (1 - SPEED_SMOOTHING) * mSpeed;
                if (mSpeed < mSpeedSlow) {
                    updatePaused(true);
                } else if (mSpeed > mSpeedSomewhatFast) {
                    updatePaused(false);
                }
            }
        }
        mPreviousPosition = position;
        mPreviousTime = time;
    }

    private void updatePaused(boolean isPaused) {
        if (mDisallowPause) {
            isPaused = false;
        }
        if (mIsPaused != isPaused) {
            mIsPaused = isPaused;
            if (mOnMotionPauseListener != null) {
                mOnMotionPauseListener.onMotionPauseChanged(isPaused);
            }
        }
    }

    /** Forgets the motion, for the next one to start afresh. */
    public void clear() {
        mPreviousPosition = null;
        mSpeed = null;
        mIsPaused = false;
        mDisallowPause = false;
    }

    public interface OnMotionPauseListener {
        void onMotionPauseChanged(boolean isPaused);
    }
}
