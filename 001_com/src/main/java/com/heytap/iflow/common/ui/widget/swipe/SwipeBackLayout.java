/*
 * Wraps an activity's content so the user can drag it right, or down if enabled, to close the
 * activity. attachToActivity moves the decor view's first child into this layout, so mContentView
 * becomes this layout; when attachToActivity is not called, the parent is used.
 * onInterceptTouchEvent records the down point, and on each move checkScrollDirection decides
 * whether the gesture is a right swipe (1), a down swipe (2) or rejected (0). A direction of 1 or
 * 2 steals the gesture, and onTouchEvent then scrolls mContentView by each move delta. On release,
 * drag distance or fling speed either starts a Scroller animation off screen that ends by
 * finishing the activity, or animates back to zero; computeScroll applies the Scroller each frame.
 */
package com.heytap.iflow.common.ui.widget.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.heytap.iflow.common.R;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity内容区域的根布局
 * 主要作用:支持右滑/下滑返回
 */
public class SwipeBackLayout extends LinearLayout {
    /**
     * Compared with velocities computed by computeCurrentVelocity(1000), so it is in pixels per
     * second; it is static and shared by every instance.
     */
    private static float mMinFlingVelocity = 100;

    /**
     * log TAG
     */
    private static final String TAG = "SwipeBackLayout";

    /**
     * DEBUG
     */
    private static final boolean DEBUG = false;

    /**
     * 整个滚动的动画耗时
     */
    private static final int DEFAULT_DURATION = 400;

    /**
     * 滚动动画耗时的上限
     */
    private int mFullDuration = DEFAULT_DURATION;

    /**
     * 系统提供的手势滚动的类
     */
    private Scroller mScroller;

    /**
     * 触摸速度追踪器
     */
    private VelocityTracker mVelocityTracker = null;

    /**
     * 上一次触摸的X位置，与移动有关
     */
    private int mTempX;

    /**
     * 上一次触摸的Y位置，与移动有关
     */
    private int mTempY;

    /**
     * 抬起时的X位置
     */
    private int mUpX;

    /**
     * 抬起时的Y位置
     */
    private int mUpY;

    /**
     * 控件的宽度
     */
    private int mViewWidth;

    /**
     * 控件的高度
     */
    private int mViewHeight;

    /**
     * 系统的touch事件响应的最小误差
     */
    private int mToueHeight;

    /**
     * 当按下的时候的X位置，在Touch Down中赋值
     */
    private int mDownX;

    /**
     * 当按下的时候的Y位置，在Touch Down中赋值
     */
    private int mDownY;

    /**
     * 实际需要移动的View
     */
    private View mContentView;

    /**
     * Becomes true once a claimed move has gone beyond the touch slop from the down point; before
     * that, moves do not scroll. It is cleared on up or cancel.
     */
    private boolean mIsSliding;

    /**
     * Set when a finish animation starts. While it is set, onTouchEvent returns false at once and
     * interception is left to the superclass. Only computeScroll and the delayed runnable act on
     * it, by calling finishActivity.
     */
    private boolean mIsFinish;
    /**
     * ViewPager的集合
     */
    private List<ViewPagerInterface> mViewPagers = new LinkedList<>();

    private List<EditText> mEditTextList = new LinkedList<>();

    /**
     * Told the final swipe direction (1 or 2) after the activity is finished.
     */
    private ISwipeBackListener mListener;

    /**
     * Null until attachToActivity runs; finishActivity does nothing while it is null.
     */
    private Activity mActivity;

    /**
     * Drawn as a strip ending at the content's left edge in dispatchDraw.
     */
    private Drawable mShadowDrawable;

    /**
     * -1 means undecided, 0 means rejected for this gesture, 1 means right and 2 means down. It is
     * reset to -1 on each ACTION_DOWN in onInterceptTouchEvent and after a release that does not
     * finish; a value of 0 stays until the next down, so no direction is chosen again.
     */
    private int mScrollDirection = -1;

    /**
     * Cleared by attachToActivity when the layout direction is RTL.
     */
    private boolean mIsPullRightEnabled = true;

    /**
     * Off by default, so only the right swipe works until setPullBottomEnabled(true).
     */
    private boolean mIsPullBottomEnabled = false;

    /**
     * 同时存在滑动冲突的控件，直接忽略冲突
     */
    private final List<View> mIgnoreViews = new ArrayList<>();

    /**
     * 在多指触摸的情况下是否忽略事件
     */
    private boolean mIgnoreWhenMultiTouch;
    /**
     * Set by a second pointer going down, and cleared on down, up and cancel.
     */
    private boolean mInMultiTouch;

    /**
     * Reused by isTouchIgnoreViews so that no Rect is allocated per event.
     */
    private Rect mRect = new Rect();

    /**
     * 滑动返回时的背景阴影
     */
    private Drawable mMaskDrawable;

    /**
     * 是否开启阴影
     */
    private boolean mEnabledShadow = true;

    /**
     * Controls whether scrollStatusBar moves the status bar tint view along with the content.
     */
    private boolean mSupportTranslateStatusBar = true;

    /**
     * Counts nested dispatchTouchEvent calls on this view; reaching a depth of 3 logs an error
     * with a stack trace.
     */
    private int mDispatchEventDepth = 0;

    /**
     * When false, onInterceptTouchEvent defers to the superclass, so no swipe can start.
     */
    private boolean mEnableSwipe = true;

    /**
     * When set, it replaces the ViewPager check for the horizontal swipe only; canScrollByY
     * ignores it.
     */
    private SlideDelegate mSlideDelegate;

    // 是否反转上滑手势，并非为UI翻转
    private boolean mIsReversePullBottom;

    /**
     * A value of 0 or less means no limit. Otherwise a down swipe may only start when the down
     * point lies within this many pixels of the layout's bottom.
     */
    private int mPullBottomNavHeight;

    static {
        // Runs once, when the class is first loaded, before any instance is built.
        checkPkg();
    }

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // The touch slop is the threshold both for choosing a direction and for starting to slide.
        mToueHeight = viewConfiguration.getScaledTouchSlop();

        // Sets the easing curve that the Scroller uses for every finish and return animation.
        PathInterpolator interpolator = new PathInterpolator(0.24f, 0f, 0.25f, 1f);
        mScroller = new Scroller(context, interpolator);
        mShadowDrawable = getResources().getDrawable(R.drawable.common_shadow_left);
        mMaskDrawable = getResources().getDrawable(R.drawable.homepage_mask_bg);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Sizes and the pager list are refreshed only when the bounds actually change.
        if (changed) {
            mViewWidth = getWidth();
            mViewHeight = getHeight();
            if (mContentView == null) {
                // Fallback when attachToActivity was not used: the parent view is scrolled instead
                // of this layout.
                mContentView = (ViewGroup) getParent();
            }
            // Pagers added without a bounds change are not seen until the next changed layout.
            mViewPagers.clear();
            getAlLViewPager(mViewPagers, this);
        }
    }

    private View mTouchTarget;

    /**
     * Descends into the visible child that contains the point, converting to child coordinates,
     * and returns the deepest non-group view hit. If no child of some group contains the point, it
     * returns this layout rather than that group. For example, a touch on a group's empty padding
     * yields this.
     */
    private View getTouchTarget(ViewGroup parent, int x, int y) {
        final int count = parent.getChildCount();
        // Children are checked in index order, and the first match wins.
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE
                    && x >= child.getLeft()
                    && y >= child.getTop()
                    && x < child.getRight()
                    && y < child.getBottom()) {
                if (child instanceof ViewGroup) {
                    return getTouchTarget((ViewGroup) child,
                            x - child.getLeft(),
                            y - child.getTop());
                }
                return child;
            }
        }

        return this;
    }

    /**
     * 找出所有的ViewPager并加入到集合当中，以便在Touch Event的时候检查滑动是否冲突
     *
     * @param parent 父容器ViewGroup
     */
    private void getAlLViewPager(List<ViewPagerInterface> list, ViewGroup parent) {
        // Recursion stops at a ViewPagerInterface, so pagers nested inside a pager are not
        // collected.
        final int N = parent.getChildCount();
        for (int i = 0; i < N; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewPagerInterface) {
                list.add((ViewPagerInterface) child);
            } else if (child instanceof ViewGroup) {
                getAlLViewPager(list, (ViewGroup) child);
            }
        }
    }

    /**
     * 获取手势位置的ViewPager
     *
     * @param event MotionEvent对象, 包含手势的x,y坐标信息
     * @return 手势位置所对应的ViewPager
     */
    private ViewPagerInterface getTouchViewPager(List<ViewPagerInterface> viewPagers, MotionEvent
            event) {

        // Returns the first pager whose global visible rect contains the raw screen point, or
        // null.
        if (viewPagers != null && viewPagers.size() != 0) {
            Rect rect = new Rect();
            for (ViewPagerInterface viewPager : viewPagers) {
                if (viewPager instanceof View) {
                    ((View) viewPager).getGlobalVisibleRect(rect);
                }

                if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return viewPager;
                }
            }
        }

        return null;
    }

    /**
     * Returns true if the point falls inside any ignore view that is not GONE and is attached;
     * INVISIBLE views still count.
     */
    private boolean isTouchIgnoreViews(MotionEvent event) {
        final int[] windowLoc = new int[2];
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        if (mIgnoreViews.isEmpty()) {
            return false;
        }

        // The list was filled by addIgnoreView, which skips null and duplicates.
        for (View view : mIgnoreViews) {
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            view.getLocationInWindow(windowLoc);
            final int viewWidth = view.getWidth();
            final int viewHeight = view.getHeight();
            mRect.set(windowLoc[0], windowLoc[1], windowLoc[0] + viewWidth, windowLoc[1]
                    + viewHeight);
            if (mRect.contains(x, y) && isViewAttached(view)) {
                return true;
            }
        }
        return false;
    }

    private boolean isViewAttached(View view) {
        // isAttachedToWindow needs API 19; older versions fall back to checking the ancestor
        // chain.
        if (Build.VERSION.SDK_INT >= 19) {
            return view.isAttachedToWindow();
        }
        return isDependentOf(view, this);
    }

    /**
     * Walks up the parent chain and is true only when parent is a strict ancestor of child.
     */
    private boolean isDependentOf(View child, View parent) {
        if (child == null || parent == null) {
            return false;
        }

        do {
            child = (View) child.getParent();
            if (child == parent) {
                return true;
            }
        } while (child != null);
        return false;
    }

    /**
     * The decor view must already have a child, which is read with getChildAt(0).
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;

        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowBackground
        });
        // Resource id of the theme's windowBackground, or 0 if it is not a resource.
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decorChild = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup child = (ViewGroup) decorChild.getChildAt(0);
        // The background is set on the moved child, so it scrolls together with the content.
        child.setBackgroundResource(background);

        // The child must leave the decor view before addView, because a view can have only one
        // parent. After addView, setContentView makes mContentView this layout.
        decorChild.removeView(child);
        addView(child);
        setContentView(child);

        decorChild.addView(this);

        // In RTL layouts the right swipe is turned off.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mIsPullRightEnabled = false;
        }
    }

    /**
     * Stores the view's parent, not the view; after addView in attachToActivity, that is this
     * layout.
     */
    private void setContentView(View view) {
        mContentView = (View) view.getParent();
    }

    /**
     * 对外提供的接口，用于监听滑动返回完成
     */
    public void setSwipeListener(ISwipeBackListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Incremented before and decremented after the superclass dispatch, so it measures
        // re-entrant calls.
        mDispatchEventDepth++;
        if (mDispatchEventDepth == 3) {
            Log.e(TAG, "dispatchTouchEvent: mDispatchTouchDepth=3", new IllegalStateException());
        }

        boolean dispatch = super.dispatchTouchEvent(ev);
        mDispatchEventDepth--;
        return dispatch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果当前页面被禁止滑动 直接返回
        if (!mEnableSwipe || mIsFinish) {
            return super.onInterceptTouchEvent(ev);
        }

        // The touch target is found only on down and reused for the rest of the gesture; a gesture
        // that starts on an EditText is never intercepted.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchTarget = getTouchTarget(this, (int) ev.getX(), (int) ev.getY()); // 只在Down时检测
        }
        if (mTouchTarget != null && mTouchTarget instanceof EditText) {
            return super.onInterceptTouchEvent(ev);
        }

        // Checked on every event; returning false lets children keep the gesture.
        if (isTouchIgnoreViews(ev)) {
            return false;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the direction and stores raw screen coordinates, because
                // all later comparisons use getRawX and getRawY.
                mScrollDirection = -1;
                mTempX = (int) ev.getRawX();
                mDownX = mTempX;
                mTempY = (int) ev.getRawY();
                mDownY = mTempY;
                mInMultiTouch = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInMultiTouch = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once the direction becomes 1 or 2, the gesture is stolen, and the remaining
                // events go to onTouchEvent.
                if (checkScrollDirection(ev, "intercept")) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mInMultiTouch = true;
                break;

            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * True means a right swipe may start. The delegate decides if one is set; otherwise the swipe
     * is allowed when no pager is under the finger or the pager cannot scroll further toward its
     * start.
     */
    private boolean canScrollByX(MotionEvent ev) {
        if (mSlideDelegate != null) {
            return mSlideDelegate.canScrollX(this, ev);
        }

        ViewPagerInterface viewPager = getTouchViewPager(mViewPagers, ev);
        return viewPager == null || !viewPager.canScrollHorizontally(-1);
    }

    /**
     * Same rule as canScrollByX, but vertical and without the delegate.
     */
    private boolean canScrollByY(MotionEvent ev) {
        ViewPagerInterface viewPager = getTouchViewPager(mViewPagers, ev);
        return viewPager == null || (viewPager != null && !viewPager.canScrollVertically(-1));
    }

    public void enablePullBottomWithNavHeight(int navHeight) {
    }

    /**
     * 完成滚动Activity向右划掉的动作
     */
    public void finishAfterScrollRight() {
        // Guards against starting a second finish animation.
        if (mIsFinish) {
            return;
        }
        mIsFinish = true;

        // The runnable runs after the animation's duration. computeScroll may also call
        // finishActivity, but after the first call isFinishing() is true, so the second call does
        // nothing.
        int duration = scrollToRight();
        ThreadPool.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                finishActivity();
            }
        }, duration);
    }

    public void finishAfterScrollBottom() {
        if (mIsFinish) {
            return;
        }
        mIsFinish = true;

        int duration = scrollBottom();
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishActivity();
            }
        }, duration);
    }

    private void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(-1, -1);
            if (mListener != null) {
                // mScrollDirection is kept as 1 or 2 while finishing, so the listener learns which
                // swipe closed the page.
                mListener.onBackFinish(mScrollDirection);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsFinish) {
            return false;
        }

        // Obtained on the first touch and kept across gestures; every event reaching this method
        // is added.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                // The direction can still be decided here when the layout itself received the down
                // event.
                checkScrollDirection(event, "event");
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // The deltas are previous minus current, so a rightward move gives a negative dx,
                // and scrollBy then shifts the content right, making scrollX negative.
                int dx = mTempX - moveX;
                int dy = mTempY - moveY;
                mTempX = moveX;
                mTempY = moveY;

                if (mIsPullRightEnabled && 1 == mScrollDirection) {
                    // 针对于ViewPager的嵌套的解决
                    if (!canScrollByX(event)) {
                        return true;
                    }

                    int deltaX = Math.abs(moveX - mDownX);
                    if (deltaX > mToueHeight) {
                        mIsSliding = true;
                    }

                    if (Math.abs(moveX - mDownX) >= 0 && mIsSliding) {
                        // A move is applied only if scrollX stays at 0 or below. A move that would
                        // cross zero is dropped, not clamped: with scrollX -5 and dx 8, the sum is
                        // 3, so the content stays at -5.
                        if (mContentView.getScrollX() + dx <= 0) {
                            mContentView.scrollBy(dx, 0);
                            scrollStatusBar(mContentView.getScrollX(), mContentView.getScrollY());
                        }
                    }

                } else if (2 == mScrollDirection) {
                    // 针对于ViewPager的嵌套的解决
                    if (!canScrollByY(event)) {
                        return true;
                    }

                    int deltaY = Math.abs(moveY - mDownY);
                    if (deltaY > mToueHeight) {
                        mIsSliding = true;
                    }

                    if (Math.abs(moveY - mDownY) >= 0 && mIsSliding) {
                        // Same rule vertically; with reversal on, the delta's sign is flipped
                        // before testing and scrolling.
                        if (mContentView.getScrollY() + getPullBottomRelatedLength(dy) <= 0) {
                            mContentView.scrollBy(0, (int) getPullBottomRelatedLength(dy));
                            scrollStatusBar(mContentView.getScrollX(), mContentView.getScrollY());
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsSliding = false;
                mInMultiTouch = false;
                VelocityTracker velocityTracker = mVelocityTracker;
                // Velocities are computed in pixels per second for pointer 0.
                velocityTracker.computeCurrentVelocity(1000);
                mUpX = (int) event.getRawX();
                mUpY = (int) event.getRawY();

                if (mIsPullRightEnabled && mScrollDirection == 1) {
                    // The swipe finishes when dragged at least half the width, or when moving
                    // right faster than mMinFlingVelocity while still offset. With width 1080,
                    // scrollX -600 finishes, since -600 ≤ -540; scrollX -200 at 150 px/s also
                    // finishes.
                    if (mContentView.getScrollX() <= -mViewWidth / 2 || (velocityTracker.getXVelocity(0) > mMinFlingVelocity && mContentView.getScrollX() < 0)) {
                        finishAfterScrollRight();
                    } else {
                        scrollOrigin();
                        mIsFinish = false;
                    }

                } else if (mScrollDirection == 2) {

                    // The down threshold is a quarter of the height. With height 2000, scrollY
                    // -500 finishes.
                    if (mContentView.getScrollY() <= -mViewHeight / 4 || (getPullBottomRelatedLength(velocityTracker.getYVelocity(0)) > mMinFlingVelocity && mContentView.getScrollY() < 0)) {
                        finishAfterScrollBottom();
                    } else {
                        scrollOriginY();
                        mIsFinish = false;
                    }
                }
                // The direction is kept while finishing, so finishActivity can report it.
                if (!mIsFinish) {
                    mScrollDirection = -1;
                }

                break;
        }

        return true;
    }

    private boolean checkScrollDirection(MotionEvent event, String source) {
        // Multi-touch suppression applies only while no direction has been chosen yet.
        if (mInMultiTouch && mIgnoreWhenMultiTouch && mScrollDirection == -1) {
            return false;
        }

        if (mScrollDirection == -1) {
            int moveX = (int) event.getRawX();
            int moveY = (int) event.getRawY();
            int dx = moveX - mDownX;
            int dy = moveY - mDownY;
            int absDx = Math.abs(moveX - mDownX);
            int absDy = Math.abs(moveY - mDownY);

            // The right check needs dx beyond the slop and a mostly horizontal move. With slop 24:
            // dx 30 and dy 10 selects right; dx 30 and dy 40 does not, and because dy is positive
            // it is not rejected either.
            if (canScrollByX(event) && mIsPullRightEnabled) {
                if (dx > mToueHeight && (absDy < mToueHeight || absDy < absDx)) {
                    mScrollDirection = 1;
                    return true;
                } else if (dy < 0 && absDy >= mToueHeight) {
                    mScrollDirection = 0;
                }
            }

            // A down swipe is considered only when it is enabled, the pager allows it, and the
            // down point passes the bottom-region limit.
            if (canScrollByY(event) && mIsPullBottomEnabled
                    && (mPullBottomNavHeight <= 0 || (getHeight() - mDownY) <= mPullBottomNavHeight)) {
                // With reversal on, an upward move counts as a positive pull.
                if (getPullBottomRelatedLength(dy) > mToueHeight && (absDx < mToueHeight ||
                        absDx < absDy)) {
                    mScrollDirection = 2;
                    return true;
                } else if (dx < 0 && absDx >= mToueHeight) {
                    mScrollDirection = 0;
                }
            }
        }

        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mContentView != null && mEnabledShadow) {
            // The shadow is the drawable's intrinsic width, placed to end at mContentView's left
            // edge and spanning its height.
            int left = mContentView.getLeft() - mShadowDrawable.getIntrinsicWidth();
            int top = mContentView.getTop();
            int right = left + mShadowDrawable.getIntrinsicWidth();
            int bottom = mContentView.getBottom();
            mShadowDrawable.setBounds(left, top, right, bottom);
            mShadowDrawable.draw(canvas);

            int scrollX = mContentView.getScrollX();
            // Alpha falls linearly with the drag: 255 at rest, and with width 1080 and scrollX
            // -540 it is 127.
            int alpha = (int) ((getWidth() + (float) scrollX) / getWidth() * 255);
            // The mask spans from scrollX to 0. When |scrollX| equals width - 1, which is where
            // scrollToRight ends, maskLeft is 0 and the mask has zero width.
            int maskLeft = (getWidth() - Math.abs(scrollX) == 1) ? 0 : scrollX;

            mMaskDrawable.setAlpha(alpha);
            mMaskDrawable.setBounds(maskLeft, top, 0, bottom);
            mMaskDrawable.draw(canvas);
        }
    }

    /**
     * 开始缓慢滚动一段距离
     */
    private int scrollToRight() {
        // Scrolls the remaining distance plus one pixel short of the full width. With width 1080
        // and scrollX -300, offset is 780, dx is -779, the end is -1079 and the duration is
        // 780*400/1080 = 288 ms.
        int offset = mViewWidth + mContentView.getScrollX();
        int duration = computeDuration(offset);
        mScroller.startScroll(mContentView.getScrollX(), 0, -offset + 1, 0, duration);
        postInvalidate();
        return duration;
    }

    /**
     * 底部
     */
    private int scrollBottom() {
        // The vertical counterpart, ending at -(height - 1).
        int offset = mViewHeight + mContentView.getScrollY();
        int duration = computeDurationY(offset);
        mScroller.startScroll(0, mContentView.getScrollY(), 0, -offset + 1, duration);
        postInvalidate();
        return duration;
    }

    /**
     * 点滑一半后发现只需要返回去
     */
    private void scrollOrigin() {
        // Animates scrollX back to 0, taking time in proportion to the distance still left.
        int offset = mContentView.getScrollX();
        int duration = computeDuration(offset);
        mScroller.startScroll(mContentView.getScrollX(), 0, -offset, 0, duration);
        postInvalidate();
    }

    private void scrollOriginY() {
        int offset = mContentView.getScrollY();
        int duration = computeDurationY(offset);
        mScroller.startScroll(0, mContentView.getScrollY(), 0, -offset, duration);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller position, keeps the status bar in step and schedules
        // another frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            mContentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            scrollStatusBar(mContentView.getScrollX(), mContentView.getScrollY());
            // The activity is finished only if this animation was started by a finish, not by a
            // return to origin.
            if (mScroller.isFinished()) {
                if (mIsFinish) {
                    finishActivity();
                }
            }
        }
    }

    // 按滚动距离占宽度的比例计算动画时长，不超过mFullDuration
    private int computeDuration(int offset) {
        // getWidth() must not be zero here. With width 1080 and offset -540, the result is
        // 540*400/1080 = 200 ms; results above mFullDuration are capped.
        int width = getWidth();
        int duration = mFullDuration;
        int calDuration = Math.abs(offset) * duration / width;
        return calDuration <= duration ? calDuration : duration;
    }

    /**
     * Same as computeDuration, divided by the height.
     */
    private int computeDurationY(int offset) {
        int height = getHeight();
        int duration = mFullDuration;
        int calDuration = Math.abs(offset) * duration / height;
        return calDuration <= duration ? calDuration : duration;
    }

    public void addIgnoreView(View view) {
        if (view != null && !mIgnoreViews.contains(view)) {
            mIgnoreViews.add(view);
        }
    }

    public void setPullBottomEnabled(boolean enable) {
        mIsPullBottomEnabled = enable;
    }

    private float getPullBottomRelatedLength(float length) {
        // Flips the sign when reversal is on, so callers can test for positive values in either
        // mode.
        return mIsReversePullBottom ? -1 * length : length;
    }

    public void setPullRightEnabled(boolean enable) {
        mIsPullRightEnabled = enable;
    }

    public void setIgnoreWhenMultiTouch(boolean ignore) {
        mIgnoreWhenMultiTouch = ignore;
    }

    public void setEnabledShadow(boolean enable) {
        mEnabledShadow = enable;
    }

    public void setEnableSwipe(boolean enableSwipe) {
        mEnableSwipe = enableSwipe;
    }

    public boolean isEnableSwipe() {
        return mEnableSwipe;
    }

    private void scrollStatusBar(float scrollX, float scrollY) {
        if (mSupportTranslateStatusBar) {
            // Only scrollX is used; the tint view found through the parent is moved by -scrollX,
            // so scrollX -300 gives translationX 300.
            Log.v(TAG, "hideStatusBar.scrollX=%f", -scrollX);
            ViewGroup parent = (ViewGroup) getParent();
            View statusBarMaskView = parent.findViewById(R.id.status_bar_tint_view);
            if (statusBarMaskView != null) {
                statusBarMaskView.setTranslationX(-scrollX);
            }
        }
    }

    public SwipeBackLayout setSupportTranslateStatusBar(boolean supportTranslateStatusBar) {
        mSupportTranslateStatusBar = supportTranslateStatusBar;
        return this;
    }

    public void setSlideDelegate(SlideDelegate delegate) {
        mSlideDelegate = delegate;
    }

    // 检查本类是否仍以原包名存在，否则退出进程
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e B a c k L a y o u t "
                    .replace(" ", ""));
        } catch (Exception e) {
            // Any failure to load the class ends the process with status 0.
            System.exit(0);
        }
    }
}
