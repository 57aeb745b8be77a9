/*
 * Pages the app drawer horizontally, reports each scroll change to the page indicator, and accepts
 * a drag as a page swipe only when its angle is shallow enough. TAB_VIEW_SUPPRESS_ALPHA lets
 * animators drive alpha while mSuppressAlpha blocks those writes. initParentViews must run before
 * setSuppressAlpha or onPageEndTransition, because both read the container it stores.
 */
package net.ixlalor.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.PagedView;

public class AllAppsPagedView extends PagedView<PersonalWorkSlidingTabStrip> {
    private AllAppsContainerView mAppsView;
    /**
     * In radians, π/3 (60°); determineScrollingStart ignores drags steeper than this.
     */
    static final float MAX_SWIPE_ANGLE = 1.0471976f;
    /**
     * π/6 (30°); drags steeper than this need more movement before a page scroll starts.
     */
    static final float START_DAMPING_TOUCH_SLOP_ANGLE = 0.5235988f;
    static final float TOUCH_SLOP_DAMPING_FACTOR = 4.0f;
    /**
     * Writes are dropped while suppressAlpha() is true; reads always return the view's real alpha.
     */
    public static final Property<AllAppsPagedView, Float> TAB_VIEW_SUPPRESS_ALPHA = new FloatProperty<AllAppsPagedView>("tab_view_suppress_alpha") {
        @Override
        public void setValue(AllAppsPagedView object, float alpha) {
            if (!object.suppressAlpha()) {
                object.setAlpha(alpha);
            }
        }

        @Override
        public Float get(AllAppsPagedView object) {
            return object.getAlpha();
        }
    };
    private boolean mSuppressAlpha;

    public AllAppsPagedView(Context context) {
        this(context, null);
    }

    public AllAppsPagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsPagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initParentViews(View parent) {
        super.initParentViews(parent);
        // Assumes the parent is an AllAppsContainerView; any other parent fails the cast here.
        this.mAppsView = (AllAppsContainerView) parent;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps the indicator in step with scrolling, whether it comes from touch or from
        // animation.
        this.mPageIndicator.setScroll(l, this.mMaxScrollX);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void determineScrollingStart(MotionEvent ev) {
        float absDiffX = Math.abs(ev.getX() - getDownMotionX());
        float absDiffY = Math.abs(ev.getY() - getDownMotionY());
        // An exactly vertical move has no horizontal distance, so it is rejected before the
        // division in the atan call.
        if (Float.compare(absDiffX, 0.0f) == 0) {
            return;
        }
        float angle = (float) Math.atan(absDiffY / absDiffX);
        // The pending long press is cancelled once either distance passes the touch slop, even if
        // the angle rules then reject the drag.
        if (absDiffX > this.mTouchSlop || absDiffY > this.mTouchSlop) {
            cancelCurrentPageLongPress();
        }
        if (angle > MAX_SWIPE_ANGLE) {
            return;
        }
        if (angle > START_DAMPING_TOUCH_SLOP_ANGLE) {
            // The touch-slop scale grows from 1 at 30° to 5 at 60°. At 45° (0.785 rad):
            // (0.785−0.524)/0.524 ≈ 0.5, √0.5 ≈ 0.707, ×4 ≈ 2.83, +1 ≈ 3.83.
            super.determineScrollingStart(ev, (((float) Math.sqrt((angle - START_DAMPING_TOUCH_SLOP_ANGLE) / START_DAMPING_TOUCH_SLOP_ANGLE)) * 4.0f) + 1.0f);
            return;
        }
        super.determineScrollingStart(ev);
    }

    public void setSuppressAlpha(boolean suppressAlpha) {
        // The request is honoured only when the drawer feature is on and search mode is off, or
        // when the search text is empty and no app tag is selected. Otherwise suppression is
        // forced off.
        if (!((LauncherAppState.getInstance(getContext()).getDynamicFeatureManager().isAppDrawerEnable() && !this.mAppsView.isSearchMode()) || (this.mAppsView.getSearchView().getSearchText().isEmpty() && !this.mAppsView.getAppTagView().hasAppTagSelected()))) {
            suppressAlpha = false;
        }
        this.mSuppressAlpha = suppressAlpha;
    }

    public boolean suppressAlpha() {
        return this.mSuppressAlpha;
    }

    @Override
    protected void onPageEndTransition() {
        super.onPageEndTransition();
        // Resets the container's drag state to 0 after every page change settles.
        this.mAppsView.setDragState(0);
    }

    @Override
    protected String getCurrentPageDescription() {
        return "";
    }
}
