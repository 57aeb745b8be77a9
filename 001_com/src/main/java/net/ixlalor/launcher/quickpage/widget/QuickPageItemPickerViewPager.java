/*
 * Lets the item-picker pager give a horizontal swipe to an inner HorizontalScrollView until that
 * view is scrolled fully to its start, and then take the swipe for itself. A down event records
 * the raw touch point and looks for a scroll view under it among the pager's children. Move events
 * measure the drag from that point. Up, cancel or an intercepted move clears the recorded state
 * through resetScrollContainer.
 */
package net.ixlalor.launcher.quickpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import net.ixlalor.launcher.quickpage.view.util.ViewGroupUtils;

public class QuickPageItemPickerViewPager extends ViewPager {
    /**
     * Raw screen coordinates of the last down event, or -1 before one arrives; no interception
     * happens while they are -1, because the container is also null then.
     */
    private int mRawX = -1;
    private int mRawY = -1;
    private int mDx = 0;
    private int mDy = 0;
    private HorizontalScrollView mWidgetScrollContainer = null;

    public QuickPageItemPickerViewPager(Context context) {
        super(context);
    }

    public QuickPageItemPickerViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // Measured from the down point: down at (100, 200) and a move to (160, 210)
                    // give mDx 60 and mDy 10. With the row at scrollX 0 that move is intercepted,
                    // while at scrollX 30 the decision falls to ViewPager.
                    this.mDx = (int) (ev.getRawX() - this.mRawX);
                    this.mDy = (int) (ev.getRawY() - this.mRawY);
                    // Hand a rightward swipe to the pager once the widget row is scrolled to its start
                    if (this.mWidgetScrollContainer != null && Math.abs(this.mDx) > Math.abs(this.mDy) && this.mWidgetScrollContainer.getScrollX() <= 0 && this.mDx > 0) {
                        resetScrollContainer();
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    resetScrollContainer();
                }
            } else {
                resetScrollContainer();
            }
        } else {
            resetScrollContainer();
            this.mRawX = (int) ev.getRawX();
            this.mRawY = (int) ev.getRawY();
            if (this.mWidgetScrollContainer == null) {
                // Every child is searched, so when several hold a scroll view under the point, the
                // last child's match is kept.
                for (int i = 0; i < getChildCount(); i++) {
                    View view = ViewGroupUtils.findViewTypeForEvent(HorizontalScrollView.class, getChildAt(i), this.mRawX, this.mRawY);
                    if (view != null) {
                        this.mWidgetScrollContainer = (HorizontalScrollView) view;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void resetScrollContainer() {
        this.mRawY = -1;
        this.mRawX = -1;
        this.mDy = 0;
        this.mDx = 0;
        this.mWidgetScrollContainer = null;
    }
}
