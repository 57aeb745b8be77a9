package net.ixlalor.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side, one shown at a time; a horizontal swipe moves to the next or previous page.
 */
public abstract class PagedView extends ViewGroup {

    protected int mCurrentPage;
    /**
     * How far a finger must move before it counts as a swipe, scaled to the display.
     */
    private final int mTouchSlop;
    private float mDownX;
    private boolean mIsBeingDragged;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public void setCurrentPage(int page) {
        // Clamped to the pages there are: with 3 pages, 5 gives 2 and -1 gives 0; with no pages,
        // 0.
        mCurrentPage = Math.max(0, Math.min(page, getPageCount() - 1));
        // Page i starts at i times the width, as onLayout places it.
        scrollTo(mCurrentPage * getMeasuredWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Pages sit side by side: at 1080 px wide, page 2 spans 2160 to 3240.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Scrolled again, since the width may have changed with this layout.
        scrollTo(mCurrentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger moves past the slop, the touch is taken from the page's
                // children.
                mIsBeingDragged = Math.abs(ev.getX() - mDownX) > mTouchSlop;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // Taking DOWN is what brings the rest of the touch here. A touch taken from a
                // child never reaches this case, and mDownX then comes from onInterceptTouchEvent.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop) {
                    // A swipe left (dx < 0) goes to the next page; setCurrentPage keeps the result
                    // within the pages.
                    setCurrentPage(mCurrentPage + (dx < 0 ? 1 : -1));
                }
                mIsBeingDragged = false;
                return true;
        }
        return true;
    }
}
