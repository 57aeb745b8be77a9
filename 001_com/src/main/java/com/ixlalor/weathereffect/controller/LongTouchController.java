/*
 * Turns a view's raw touch events into long-touch callbacks. A down posts a delayed runnable on
 * the view. If the finger stays within the slop of the down point until the runnable runs, a long
 * touch starts and onLongTouchDown fires. After that, each move reports the position and the
 * change since the previous event. Moving past the slop first removes the pending runnable, and
 * every up or cancel removes it, sends onLongTouchUp and clears the long-touch flag.
 */
package com.ixlalor.weathereffect.controller;

import android.view.MotionEvent;
import android.view.View;

public class LongTouchController {
    /**
     * Delay in milliseconds given to postDelayed before a still press counts as a long touch.
     */
    private final static int LONG_TOUCHING_TIME = 500;
    /**
     * Pixel distance allowed on each axis from the down point; e.g. down at (100,100) then a move
     * to (115,125) gives dy 25 > 20, so the pending long touch is removed.
     */
    private final static int TOUCH_SLOP = 20;
    private float mDownX, mDownY;
    /**
     * Last seen position, reset to the down point so that the first move's delta is measured from
     * the down.
     */
    private float mMoveX, mMoveY;
    /**
     * Once set, the slop check is skipped until the next down resets it.
     */
    private boolean mIsMoved = false;
    private boolean mIsLongTouching = false;
    private LongTouchListener mListener;
    private View mView;

    public LongTouchController(View view, LongTouchListener listener) {
        mView = view;
        mListener = listener;
    }

    /**
     * Always returns true, so the caller treats every event of the gesture as consumed.
     */
    public boolean processTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoveX = x;
                mMoveY = y;
                mIsMoved = false;
                checkForLongTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mMoveX;
                float dy = y - mMoveY;
                mMoveX = x;
                mMoveY = y;
                // Moves before the runnable has run are not reported, and passing the slop later
                // does not clear the flag, so a started long touch keeps reporting moves until up
                // or cancel.
                if (mIsLongTouching && mListener != null) {
                    mListener.onLongTouchMove(x, y, dx, dy);
                }

                if (!mIsMoved) {
                    if (Math.abs(mDownX - x) > TOUCH_SLOP ||
                            Math.abs(mDownY - y) > TOUCH_SLOP) {
                        mIsMoved = true;
                        removeLongTouchCallback();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // onLongTouchUp is sent on every up or cancel, even when no long touch started, so the
                // listener must tolerate an up without a down.
                removeLongTouchCallback();
                if (mListener != null) {
                    mListener.onLongTouchUp();
                }
                mIsLongTouching = false;
                break;
        }
        return true;
    }

    /**
     * Runs on the view's thread after the delay, and only if neither the slop check nor an up
     * removed it first.
     */
    private Runnable mCheckLongTouchRunnable = new Runnable() {
        @Override
        public void run() {
            mIsLongTouching = true;
            if (mListener != null) {
                mListener.onLongTouchDown();
            }
        }
    };

    private void checkForLongTouch() {
        // With no view, nothing is posted and a long touch can never start, though ups are still
        // reported.
        if (mView != null) {
            mView.postDelayed(mCheckLongTouchRunnable, LONG_TOUCHING_TIME);
        }
    }

    private void removeLongTouchCallback() {
        if (mView != null) {
            mView.removeCallbacks(mCheckLongTouchRunnable);
        }
    }
}
