/*
 * Provides a ScrollView that tracks vertical drag state itself and hands scroll, touch and fling
 * decisions to an IScrollViewCallback. The intercept and touch handlers share the down, last and
 * step y values, and they mark a drag once motion passes the touch slop. Platform flings go
 * through the overridden fling, which sets mFling and lets the callback change or cancel the
 * velocity. On finger lift after a drag with no platform fling, a velocity is built from the last
 * pixel step and offered to the callback. Touches on the video are intercepted even when the
 * scroll view itself would not claim them.
 */
package com.heytap.iflow.video.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.heytap.iflow.common.log.Log;

public class VideoDetailScrollView extends ScrollView {
    private static final String TAG = "MediaEx.Detail.Scroll";
    private static final boolean DEBUG = false;

    public interface IScrollViewCallback extends IVideoTouchCallback {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
        int handleScrollViewFling(int velocityY);
        boolean onScrollViewTouchEvent(MotionEvent ev);
    }
    private IScrollViewCallback mCallback;
    /**
     * Set by fling and cleared on finger down, so the finger-up path knows a platform fling
     * already happened.
     */
    private boolean mFling = false;
    private boolean mBeingDragged = false;
    private int mDownMotionY;
    private int mLastMotionY;
    /**
     * Signed step of the latest move, previous y minus current y, so it is positive while the
     * finger moves up.
     */
    private int mLastDiffY = 0;
    /**
     * Set once in the constructor from the platform's scaled touch slop for this context.
     */
    private final int mTouchSlop;

    public VideoDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VideoDetailScrollView(Context context) {
        this(context, null);
    }

    public VideoDetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnScrollChangeCallback(IScrollViewCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Tracking is done here too because, while a child is handling the gesture, onTouchEvent
        // never sees these moves. Example: with a slop of 8, a down at 300 followed by moves to
        // 295 and then 290 gives steps of 5, which stay under the slop, but the total move of 10
        // marks a drag.
        boolean result = false;
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                mLastDiffY = mLastMotionY - y;
                mLastMotionY = y;
                // TODO 移动一下之后，可能就不响应点击事件了，需要考虑点击事件的容差
                if (Math.abs(mLastDiffY) > mTouchSlop || Math.abs(mDownMotionY - y) > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mDownMotionY = (int) ev.getY();
                mFling = false;
                mBeingDragged = false;
                break;

        }

        result = super.onInterceptTouchEvent(ev);
        if (result) {
            if (DEBUG) {
                Log.i(TAG, "Scroll onInterceptTouchEvent result=" + result + " action=" + action);
            }
        }

        // If the scroll view would not claim the event, it still takes it when the callback
        // reports the touch is on the video, which pulls the gesture away from child views.
        if (!result) {
            result = mCallback != null && mCallback.isTouchOnVideo(ev);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The callback sees every event first, and super's scrolling runs before the local
        // tracking. The platform's result is ignored and true is returned instead. An
        // IllegalArgumentException caused by bad pointer data is logged and gives false.
        try {
            if (mCallback != null) {
                mCallback.onScrollViewTouchEvent(ev);
            }
            super.onTouchEvent(ev);

            boolean result = true;
            int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    result = true;
                    // Sent only when a drag ended without a platform fling. Velocity is the
                    // negated last step, or the total move when the last step was 0. Example: down
                    // at 500, last at 420, last diff 0 gives -80. The result is flung only when the
                    // callback changed it to a nonzero value.
                    if (mBeingDragged && !mFling && mCallback != null) {
                        int velocityY = -(mLastDiffY != 0 ? mLastDiffY : mDownMotionY - mLastMotionY);
                        int realVelocityY = mCallback.handleScrollViewFling(velocityY);
                        if (realVelocityY != velocityY && realVelocityY != 0) {
                            super.fling(realVelocityY);
                        }
                    }
                    mBeingDragged = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    result = true;

                    // Once dragging, only the step and the last y are updated; the slop test is
                    // skipped.
                    if (mBeingDragged) {
                        // TODO 实际滚动的距离怎么算出来，fling一开始的时候及结束的时候不好算
                        int y = (int) ev.getY();
                        mLastDiffY = mLastMotionY - y;
                        mLastMotionY = y;
                        break;
                    }
                    int y = (int) ev.getY();
                    mLastDiffY = mLastMotionY - y;
                    mLastMotionY = y;
                    // TODO 移动一下之后，可能就不响应点击事件了，需要考虑点击事件的容差
                    if (Math.abs(mLastDiffY) > mTouchSlop || Math.abs(mDownMotionY - y) > mTouchSlop) {
                        mBeingDragged = true;
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    result = true;
                    mLastMotionY = mDownMotionY = (int) ev.getY();
                    mFling = false;
                    mBeingDragged = false;
                    break;
            }

            if (DEBUG) {
                Log.i(TAG, "Scroll onTouchEvent result=" + result + " action=" + action);
            }

            return result;
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Invalid pointerId", e);
            return false;
        }
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallback != null) {
            mCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void fling(int velocityY) {
        mFling = true;
        if (mCallback != null) {
            velocityY = mCallback.handleScrollViewFling(velocityY);
        }
        if (velocityY != 0) {
            super.fling(velocityY);
        }
        if (DEBUG) {
            Log.i(TAG, "fingWithCondition velocityY=" + velocityY);
        }
    }
}
