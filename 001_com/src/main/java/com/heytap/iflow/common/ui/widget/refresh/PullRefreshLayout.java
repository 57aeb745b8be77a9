package com.heytap.iflow.common.ui.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.heytap.iflow.common.ui.widget.refresh.header.PullHeadMaterial;

/**
 * Pull-to-refresh around one scrolling child: dragging down from its top pulls a refresh head
 * out (the distance eased by a {@link IDragDistanceConverter}); letting go past the head's height
 * starts a refresh, which the owner ends with finishRefreshing().
 */
public class PullRefreshLayout extends ViewGroup {
    private static final int HEAD_HEIGHT_DP = 64;
    private static final int ANIMATE_MS = 300;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final View mHeadView;
    private final IRefreshHead mHead;
    private final IDragDistanceConverter mConverter = new MaterialDragDistanceConverter();
    private final int mTouchSlop;
    private final int mRefreshOffset;
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mWeakNestedScroll;
    private float mDownY;
    private int mOffset;
    private ValueAnimator mAnimator;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels (192 px at density 3). It is both the head's height and the pull
        // distance needed to trigger a refresh.
        mRefreshOffset = (int) (HEAD_HEIGHT_DP * getResources().getDisplayMetrics().density);
        PullHeadMaterial head = new PullHeadMaterial(context);
        mHeadView = head;
        mHead = head;
        // The head is the layout's own child; the first other child becomes the scrolling target.
        addView(mHeadView, new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshOffset));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Weak mode: the pull starts only after twice the usual slop, leaving short drags to the child. */
    public void setWeakNestedScrollMode(boolean weak) {
        mWeakNestedScroll = weak;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows (or hides) the refreshing head; notify also tells the listener to refresh. */
    public void setRefreshing(boolean refreshing, boolean notify) {
        if (refreshing == mRefreshing) {
            return;
        }
        if (refreshing) {
            startRefreshing(notify);
        } else {
            finishRefreshing();
        }
    }

    public void finishRefreshing() {
        mRefreshing = false;
        mHead.refreshComplete();
        // mHead.reset runs only once the slide back to 0 ends.
        animateTo(0, mHead::reset);
    }

    /** Shows the result text on the head for a moment, then hides the head. */
    public void finishRefreshing(String result) {
        mRefreshing = false;
        // The head calls back when it has finished showing the result, and only then does it slide
        // away.
        mHead.finishRefreshingWithResult(result, () -> animateTo(0, mHead::reset));
    }

    private void startRefreshing(boolean notify) {
        mRefreshing = true;
        mHead.refreshing();
        animateTo(mRefreshOffset, null);
        if (notify && mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * Found once and cached, so children added or removed later are not picked up.
     */
    private View target() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeadView) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    private void setOffset(int offset) {
        mOffset = offset;
        View target = target();
        if (target != null) {
            target.setTranslationY(offset);
        }
        // The head rides mRefreshOffset above the target: at offset 0 it is hidden above the top,
        // and at mRefreshOffset it is fully shown.
        mHeadView.setTranslationY(offset - mRefreshOffset);
    }

    private void animateTo(int offset, Runnable end) {
        // Android's cancel() also calls onAnimationEnd, so the cancelled animation's end action
        // still runs.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current offset, so an interrupted slide carries on from where it is.
        mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(ANIMATE_MS);
        mAnimator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        if (end != null) {
            mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    end.run();
                }
            });
        }
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        // The layout takes the gesture only while the child is at its top and no refresh is
        // running.
        if (!isEnabled() || mRefreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts. Weak mode doubles the slop, for example from 24 px
                // to 48 px.
                if (ev.getY() - mDownY > (mWeakNestedScroll ? 2 * mTouchSlop : mTouchSlop)) {
                    mBeingDragged = true;
                }
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Measured from the down point, so the slop already travelled is part of the pull.
                float drag = ev.getY() - mDownY;
                // Moving back above the start pins the offset to 0 instead of pushing content up.
                if (drag <= 0) {
                    setOffset(0);
                    return true;
                }
                // The converter eases the raw finger distance, given the refresh offset, into the
                // offset shown.
                int offset = (int) mConverter.convert(drag, mRefreshOffset);
                setOffset(offset);
                // Progress is clamped to 1 once the pull passes the refresh offset.
                mHead.pullProgress(offset, Math.min(1f, offset / (float) mRefreshOffset));
                if (offset >= mRefreshOffset) {
                    mHead.releaseToRefresh();
                } else {
                    mHead.pullToRefresh();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // Release decides by the current offset, not the finger distance.
                if (mOffset >= mRefreshOffset) {
                    startRefreshing(true);
                } else {
                    animateTo(0, mHead::reset);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The head is measured at exactly mRefreshOffset; every other child fills the padded
            // area.
            int h = child == mHeadView ? mRefreshOffset : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // Reapplies the translations so a pull or refresh in progress survives a relayout.
        setOffset(mOffset);
    }
}
