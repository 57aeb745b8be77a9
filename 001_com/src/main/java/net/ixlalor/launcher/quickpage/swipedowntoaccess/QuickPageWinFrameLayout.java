/*
 * Rounded-corner FrameLayout that turns a drag toward the controller's configured side into a
 * scroll progress. A down event records the start point, pointer and velocity tracker.
 * onInterceptTouchEvent claims the gesture once it moves the right way, and onTouchEvent then
 * feeds the controller a live progress of 1 minus the fraction of the screen dragged. On release
 * it snaps that progress to 0 or 1 by distance or fling speed. Back key down/up pairs go to the
 * controller's onWindowBackPressed, and children are clipped to a rounded path rebuilt on every
 * measure.
 */
package net.ixlalor.launcher.quickpage.swipedowntoaccess;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;

public class QuickPageWinFrameLayout extends FrameLayout {
    /**
     * Minimum fling speed in dp per second; multiplied by display density when the velocity
     * tracker is obtained, e.g. 250 at density 3 gives 750 px/s.
     */
    private static final int FLING_THRESHOLD_VELOCITY = 250;
    /**
     * Fraction of screen height or width the finger must have moved for release to settle at
     * progress 0 regardless of speed.
     */
    private static final float SIGNIFICANT_MOVE_THRESHOLD = 0.3f;
    private final Path mClipPath = new Path();
    private final RectF mTmpRect = new RectF();
    /**
     * Corner radii for addRoundRect, two values (x, y) per corner.
     */
    private final float[] mRadii = new float[8];
    private final float mMaxRadii;
    /**
     * Set on each down and cleared on up or cancel; onTouchEvent ignores moves while this pointer
     * can't be found in the event.
     */
    protected int mActivePointerId = INVALID_POINTER;
    protected static final int INVALID_POINTER = -1;
    protected int mFlingThresholdVelocity;
    VelocityTracker mVelocityTracker;
    /**
     * One minus the fraction of the screen dragged in the configured direction; snapped to 0 or 1
     * on release.
     */
    float mProgress;
    private QuickPageWinViewController mQuickPageWinViewController;
    private boolean mShowClip = true;
    /**
     * Down y in view coordinates and down x in screen coordinates; the move handlers measure drag
     * distance from these.
     */
    int mDownY = 0;
    int mDownRawX = 0;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mPullUpDownAreaY;//用户可以下拉的区域offset
    /**
     * Set on back key down so only a complete down/up pair triggers onWindowBackPressed.
     */
    private boolean mBackKeyPressed = false;

    public QuickPageWinFrameLayout(Context context) {
        this(context, null);
    }

    public QuickPageWinFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickPageWinFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QuickPageWinFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Resources res = context.getResources();
        mMaxRadii = res.getDimension(R.dimen.op_control_radius_r12);
        setRadii(mMaxRadii);
        mScreenHeight = Utilities.getScreenDimensions(context, true).y;
        // The pull-up area starts at 90% of screen height, e.g. 2000 px gives 1800, so a down in
        // the bottom tenth lets an upward drag be intercepted.
        mPullUpDownAreaY = mScreenHeight - (int) (mScreenHeight * 0.1f);
        mScreenWidth = Utilities.getScreenDimensions(context, true).x;
    }

    public QuickPageWinViewController getmQuickPageWinViewController() {
        return mQuickPageWinViewController;
    }

    public void setQuickPageWinViewController(QuickPageWinViewController controller) {
        this.mQuickPageWinViewController = controller;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mQuickPageWinViewController != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mBackKeyPressed = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mBackKeyPressed) {
                    mBackKeyPressed = false;
                    // The controller's return value decides whether the back release counts as
                    // consumed; the superclass dispatch is skipped for it.
                    return mQuickPageWinViewController.onWindowBackPressed();
                }
                // Any other key release clears the flag, so a back press interrupted by another
                // key's release is not reported.
                mBackKeyPressed = false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mQuickPageWinViewController != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = (int) ev.getY();
                    mDownRawX = (int) ev.getRawX();
                    // Down is recorded here because a child may take the gesture, and onTouchEvent
                    // only runs for it once this method intercepts.
                    mActivePointerId = ev.getPointerId(0);
                    acquireVelocityTrackerAndAddMovement(ev);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // rawY是move事件发生点y在整个屏幕的实时位置
                    int rawY = (int) ev.getRawY();
                    int rawX = (int) ev.getRawX();
                    int deY = rawY - mDownY;
                    int deX = rawX - mDownRawX;

                    // Top direction claims only upward moves, and only when the controller allows
                    // closing by pulling up or the drag began in the bottom area.
                    if (mQuickPageWinViewController.isTopDirection()) {
                        if (ev.getY() - mDownY < 0) {
                            if (mQuickPageWinViewController.pullUpToClose()) {
                                return true;
                            }
                            if (mDownY > mPullUpDownAreaY) {
                                return true;
                            }
                        }
                    } else if (mQuickPageWinViewController.isLeftDirection() || mQuickPageWinViewController.isRightDirection()) {
                        // Side directions claim the gesture once horizontal travel exceeds
                        // vertical travel, whichever way it goes.
                        if (Math.abs(deX) > Math.abs(deY)) {
                            return true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:

                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Ends a gesture that was never claimed by dropping its tracker.
                    releaseVelocityTracker();
                    resetTouchState();
                    break;

            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        if (mQuickPageWinViewController != null) {
            int pointerIndex;
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    mActivePointerId = ev.getPointerId(0);
                    acquireVelocityTrackerAndAddMovement(ev);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    pointerIndex = ev.findPointerIndex(mActivePointerId);
                    // If the recorded pointer is absent, for instance after a reset set it to
                    // INVALID_POINTER, the move is consumed and progress stays as it was.
                    if (pointerIndex == -1) {
                        return true;
                    }
                    float progress;

                    float distance = 0;// 手指移动的距离
                    // 屏高或屏宽
                    int size;
                    // Vertical drags use view-local y, horizontal ones screen x, and the matching
                    // screen dimension turns the distance into a fraction.
                    if (mQuickPageWinViewController.isTopDirection()) {
                        distance = ev.getY() - mDownY;
                        size = mScreenHeight;
                    } else if (mQuickPageWinViewController.isLeftDirection()
                            || mQuickPageWinViewController.isRightDirection()) {
                        distance = ev.getRawX() - mDownRawX;
                        size = mScreenWidth;
                    } else {
                        // 屏高或屏宽
                        size = mScreenHeight;
                    }
                    // 移动方向是否是我所设置的方向
                    boolean isMoveCurrentDriection = ((mQuickPageWinViewController.isLeftDirection() ||
                            mQuickPageWinViewController.isTopDirection()) && distance < 0)
                            || (mQuickPageWinViewController.isRightDirection() && distance > 0);

                    if (isMoveCurrentDriection) {
                        float range = Math.abs(distance) / size;
                        //和方向有关的位移百分比
                        progress = range < 0.0f ? 0.0f : range;
                    } else {
                        progress = 0.0f;
                    }
                    // Example: on a 2000 px tall screen, dragging up 600 px gives a range of 0.3
                    // and sends 0.7; dragging down sends 1.
                    mProgress = 1 - progress;
                    mQuickPageWinViewController.updateScrollProgress(mProgress, false);
                    // Shifts the event by the view's position so the tracker records coordinates
                    // relative to the parent rather than to this view.
                    ev.offsetLocation(getX(), getY());
                    acquireVelocityTrackerAndAddMovement(ev);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (mQuickPageWinViewController.isTopDirection()) {
                        ViewConfiguration config = ViewConfiguration.get(getContext());
                        VelocityTracker tracker = mVelocityTracker;
                        // Velocity in pixels per second, capped at the system maximum fling speed.
                        tracker.computeCurrentVelocity(1000, config.getScaledMaximumFlingVelocity());
                        int velocityY = (int) tracker.getYVelocity();
                        // Release settles at 0 when more than 0.3 of the screen was dragged or the
                        // finger flings fast enough the right way, otherwise at 1; on a 2000 px
                        // screen a 700 px drag (0.35) settles at 0, while 500 px needs a fling.
                        if (isSignificantMove(1 - mProgress) || shouldFlingForVelocity(velocityY)) {
                            mProgress = 0;
                        } else {
                            mProgress = 1;
                        }
                        mQuickPageWinViewController.updateScrollProgress(mProgress, true);
                    } else if (mQuickPageWinViewController.isLeftDirection() ||
                            mQuickPageWinViewController.isRightDirection()) {
                        ViewConfiguration config = ViewConfiguration.get(getContext());
                        VelocityTracker tracker = mVelocityTracker;
                        tracker.computeCurrentVelocity(1000, config.getScaledMaximumFlingVelocity());
                        int velocityX = (int) tracker.getXVelocity();
                        if (isSignificantMove(1 - mProgress) || shouldFlingForVelocity(velocityX)) {
                            mProgress = 0;
                        } else {
                            mProgress = 1;
                        }
                    }

                    // The final value goes out with removing set to true, unlike the live updates
                    // sent during moves.
                    mQuickPageWinViewController.updateScrollProgress(mProgress, true);

                    resetTouchState();

                    // fall through
                }
                case MotionEvent.ACTION_CANCEL:
                    resetTouchState();
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        // The save/restore pair keeps the clip from affecting anything drawn on this canvas after
        // this view.
        canvas.save();
        if (mShowClip) {
            canvas.clipPath(mClipPath);
        }
        super.draw(canvas);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The clip path is rebuilt on each measure so it matches the current size.
        mTmpRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mTmpRect, mRadii, Path.Direction.CW);
    }

    private void setRadii(float radii) {
        // Fills entries 3 through 7; entries 0 to 2 keep their default of zero.
        for (int i = 3; i < 8; i++) {
            mRadii[i] = radii;
        }
    }

    /**
     * Turning the clip off lets children draw outside the rounded outline.
     */
    public void setShowClip(boolean showClip) {
        this.mShowClip = showClip;
    }

    /**
     * Obtain a velocity tracker if needed and add the movement to it.
     */
    private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
        // The tracker and the density-scaled fling threshold are created lazily on the first
        // recorded event after a release.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
            final float density = getResources().getDisplayMetrics().density;
            mFlingThresholdVelocity = (int) (FLING_THRESHOLD_VELOCITY * density);
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Remove the velocity tracker.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void resetTouchState() {
        mActivePointerId = INVALID_POINTER;
    }

    protected boolean shouldFlingForVelocity(int velocity) {
        // A velocity counts only if its sign matches the configured direction (negative for top or
        // left, positive for right) and its magnitude exceeds the scaled threshold.
        return (((mQuickPageWinViewController.isLeftDirection() ||
                mQuickPageWinViewController.isTopDirection()) && velocity < 0) ||
                (mQuickPageWinViewController.isRightDirection() && velocity > 0)) &&
                Math.abs(velocity) > mFlingThresholdVelocity;
    }

    protected boolean isSignificantMove(float progress) {
        return progress > SIGNIFICANT_MOVE_THRESHOLD;
    }
}
