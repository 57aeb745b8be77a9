package com.heytap.iflow.common.ui.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The served androidx ViewPager with what SwipeViewPager adds to it: a settable scroller and settle
 * duration, {@link Decor} children, a focus hook after each settle, and every settle started
 * through {@link #smoothScrollTo(int, int, int)}.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    /** A child implementing this is laid out as a decor view, not as a page. */
    public interface Decor {
    }

    /** Upper bound of the edge strip that starts drags; read by androidx on each measure. */
    private int mDefaultGutterSize;
    /**
     * These mirror androidx's private fields and are kept in step through baseField.
     */
    private Scroller mScroller;
    private int mSettleDuration;
    private VelocityTracker mVelocityTracker;

    public ViewPager(Context context) {
        super(context);
        init();
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Seeds the mirrors from what androidx set in its constructor. A missing field surfaces as
        // IllegalStateException.
        mDefaultGutterSize = (Integer) baseField("mDefaultGutterSize", null);
        mScroller = (Scroller) baseField("mScroller", null);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    updateFocus(View.FOCUS_FORWARD);
                }
            }
        });
    }

    /**
     * Reads the named private androidx field, first writing it when value is non-null. A null
     * value only reads, so no field can be set to null here. Any reflection failure becomes
     * IllegalStateException.
     */
    private Object baseField(String name, Object value) {
        try {
            Field f = androidx.viewpager.widget.ViewPager.class.getDeclaredField(name);
            f.setAccessible(true);
            if (value != null) {
                f.set(this, value);
            }
            return f.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setScroller(Scroller scroller) {
        mScroller = scroller;
        // Both the mirror and androidx's field must hold the new scroller, or settles androidx
        // starts would run on the old one.
        baseField("mScroller", scroller);
    }

    /** Duration of every settle scroll, in ms; 0 keeps the distance/velocity based one. */
    public void setSettleDuration(int duration) {
        mSettleDuration = duration;
    }

    /**
     * (Re)starts the settle scroll from here to (x, y) in the settle duration; velocity is the
     * release speed, 0 when the settle is not a fling.
     */
    void smoothScrollTo(int x, int y, int velocity) {
        int sx = getScrollX();
        int sy = getScrollY();
        // A settle duration of 0 or less keeps the duration androidx gave the scroll it just
        // started.
        int duration = mSettleDuration > 0 ? mSettleDuration : mScroller.getDuration();
        // startScroll begins again from the current position, so a scroll already running is
        // replaced, not added to.
        mScroller.startScroll(sx, sy, x - sx, y - sy, duration);
        postInvalidateOnAnimation();
    }

    /** androidx has just started a settle on the scroller: run it through smoothScrollTo. */
    private void settle(int velocity) {
        // Only a scroll androidx has actually started is taken over. A finished scroller leaves
        // nothing to settle.
        if (!mScroller.isFinished()) {
            smoothScrollTo(mScroller.getFinalX(), mScroller.getFinalY(), velocity);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // super starts its own scroll first; settle reads its end point from the scroller.
        super.setCurrentItem(item, smoothScroll);
        if (smoothScroll) {
            settle(0);
        }
    }

    /** After a settle ends, moves focus to the page now shown if focus is inside this pager. */
    protected void updateFocus(int direction) {
        if (!hasFocus()) {
            return;
        }
        // The shown page is the non-decor child whose left edge, less padding, equals the scroll
        // offset. Decor children never take focus here.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && child.getLeft() - getPaddingLeft() == getScrollX()) {
                // Focus already inside that page is left where it is.
                if (!child.hasFocus()) {
                    child.requestFocus(direction);
                }
                return;
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof Decor) {
            // Params of another type keep only width and height; everything else starts from the
            // pager's defaults.
            LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params : new LayoutParams();
            if (!(params instanceof LayoutParams)) {
                lp.width = params.width;
                lp.height = params.height;
            }
            // The flag must be set before super.addView, which treats the child by it.
            lp.isDecor = true;
            params = lp;
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Written back before every measure so androidx reads the value held here.
        baseField("mDefaultGutterSize", mDefaultGutterSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        int action = ev.getActionMasked();
        // 1000 makes the velocity pixels per second.
        mVelocityTracker.computeCurrentVelocity(1000);
        // Only a release carries a velocity; a cancel settles with 0.
        int velocity = action == MotionEvent.ACTION_UP ? (int) mVelocityTracker.getXVelocity() : 0;
        // super runs first so androidx has started its settle before settle() takes it over.
        boolean handled = super.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            settle(velocity);
            // Recycled at gesture end; the next event obtains a fresh tracker.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        return handled;
    }
}
