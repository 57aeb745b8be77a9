package net.ixlalor.launcher.quickpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.cardview.widget.CardView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.quickpage.ItemTouchManager;
import net.ixlalor.launcher.quickpage.view.util.ViewGroupUtils;

/**
 * The layout defining an item in the quick page.
 *
 * <p>In this container, we take the ownership over whether touch events should be dispatched to
 * children or parent so it is guaranteed we break the scrolling motion before reaching the edge of
 * the screen.</p>
 */
public class QuickPageItemView extends CardView {

    private static final String TAG = QuickPageItemView.class.getSimpleName();

    // Minimal absolute horizontal motion to break scrolling the item view.
    private static final int HORIZONTAL_SCROLL_THRESHOLD = 60;
    // Minimal absolute vertical motion to stop scrolling the item view.
    private static final int VERTICAL_SCROLL_THRESHOLD = 100;
    // Ratio of vertical motion to horizontal motion below which scrolling the item view is
    // broken.
    private static final double VERTICAL_SCROLL_RATIO = 0.726543;

    private ItemTouchManager mItemTouchManager;

    private int mDownX;
    private int mDownY;
    private int mScreenWidth;
    private int mScrollbarWidth;

    private boolean mIsScrolling;

    private boolean mHasScrollableContent;

    private boolean mEditing;

    public QuickPageItemView(Context context) {
        this(context, null);
    }

    public QuickPageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickPageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemTouchHelperCallback(ItemTouchManager itemTouchManager) {
        mItemTouchManager = itemTouchManager;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Keeps a reference to the width of the screen for edge detection.
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScrollbarWidth = getResources().getDimensionPixelSize(
                R.dimen.container_fastscroll_thumb_min_width);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While editing, returning false declines the whole gesture, so no child sees it.
        if (mEditing) {
            Log.d(TAG, "leave quick page on tapping the item view");
            return false;
        }
        if (!mItemTouchManager.isEnabled()) {
            // Consume touch events while the touch manager is disabled.
            Log.d(TAG, "ignore touch event for disabled touch manager");
            // Returning true swallows events so neither children nor this card react until the
            // manager is enabled again.
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch may long press again, also after a scroll of the content.
                mItemTouchManager.setScrollingEnabled(true);
                mDownX = (int) event.getRawX();
                mDownY = (int) event.getRawY();
                // The scroll check uses only the first child, so the layout must put the
                // scrollable content there.
                if (!mHasScrollableContent || !ViewGroupUtils.isEventOnScrollableView(
                        getChildAt(0), mDownX, mDownY)) {
                    // Touches outside scrollable content are dispatched without scrolling.
                    if (Utilities.isDebugOneplus()) {
                        Log.d(TAG, "not a scrollable content");
                    }
                    break;
                }
                // A touch beginning within five scrollbar widths of either screen edge, or after
                // an item drag or swipe has begun, is refused so that gesture is left to the
                // parent rather than scrolling the content.
                if (isScrollingEdge() || mItemTouchManager.hasItemInteractionStarted()) {
                    return false;
                }

                if (Utilities.isDebugOneplus()) {
                    Log.d(TAG, "begin scrolling the item view");
                }
                // The parent may not intercept while content scrolls; stopScrolling hands
                // interception back on move, up and cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                mIsScrolling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsScrolling) {
                    break;
                }
                float dx = Math.abs(event.getRawX() - mDownX);
                float dy = Math.abs(event.getRawY() - mDownY);
                // Vertical travel of 100 px or more disables the touch manager's scrolling but
                // leaves the content scroll going; the next touch down re-enables it.
                if (Math.abs(dy) >= VERTICAL_SCROLL_THRESHOLD) {
                    mItemTouchManager.setScrollingEnabled(false);
                    break;
                }
                // With dx at 0 the ratio is infinite or NaN, but the dx <= 60 check still keeps
                // small moves from breaking the scroll. Example: dx 80, dy 50 gives 0.625, below
                // 0.726543, so scrolling stops.
                if (dy / dx >= VERTICAL_SCROLL_RATIO || dx <= HORIZONTAL_SCROLL_THRESHOLD) {
                    // We only break scrolling for non-vertical movement.
                    break;
                }

                // Stop scrolling the item view when the movement is mostly horizontal.
                Log.d(TAG, "break scrolling for non-vertical movement");
                stopScrolling();
                // Returning false leaves the rest of this gesture to the parent, which may now
                // intercept again.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The list may not have seen this lift: its pending long press must not start the
                // edit mode after a tap. The next touch down turns long press dragging on again.
                mItemTouchManager.setLongPressDragEnabled(false);
                stopScrolling();
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public void setEditable(boolean editable) {
        mEditing = editable;
    }

    public void setContentScrollable(boolean scrollable) {
        mHasScrollableContent = scrollable;
    }

    @Override
    public void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
    }

    @Override
    public int getDescendantFocusability() {
        return FOCUS_BEFORE_DESCENDANTS;
    }

    /**
     * Returns whether the touch down position is close to the left or right edge of the screen.
     */
    private boolean isScrollingEdge() {
        // Edge band width, for example 10 px scrollbar width gives 50 px on each side.
        int leftEdgeX = mScrollbarWidth * 5;
        // Raw screen coordinates are compared with the full display width, so this only holds if
        // mDownX comes from getRawX.
        return mScreenWidth - mDownX < leftEdgeX || mDownX < leftEdgeX;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The content takes the gesture as it starts scrolling: the list's pending long press,
        // which never sees this gesture's moves or lift, must not start the edit mode.
        if (disallowIntercept) {
            mItemTouchManager.setScrollingEnabled(false);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private void stopScrolling() {
        getParent().requestDisallowInterceptTouchEvent(false);
        mIsScrolling = false;
    }
}
