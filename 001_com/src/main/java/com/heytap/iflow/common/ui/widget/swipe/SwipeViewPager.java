/*
 * A pager view built on the ViewPager base that lets pages decide whether a drag may turn them.
 * During a scroll it slides the outgoing page more slowly, darkens it and moves a gradient shadow
 * along the incoming page's edge. It keeps focus decor views ahead of the pages for focus, touch
 * and accessibility. A hierarchy listener feeds child adds and removes into mDecors and
 * mDrawingOrder, which getChildDrawingOrder uses to draw pages before decor views. A smooth
 * setCurrentItem stamps mLastTimeSetCurrentItem, and onInterceptTouchEvent and canScroll then
 * block drags for PROTECTED_DURATION ms. smoothScrollTo raises flags that MyScroller reads to
 * switch the shared interpolator to a quintic ease-out for flings.
 */
package com.heytap.iflow.common.ui.widget.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.ui.animation.BezierInterpolator;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SwipeViewPager extends ViewPager implements ViewPagerInterface {

    static {
        // Runs the class-level check as soon as the class loads, so a failed lookup ends the
        // process before any instance is built.
        checkPkg();
    }

    /**
     * A page view that can be darkened while another page slides over it.
     */
    public interface DarkerMask {
        /**
         * The constant's initializer calls checkPkg, so the check runs whenever this interface is
         * initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        /**
         * Looks up a class by the literal with its spaces removed; any exception ends the process
         * with status 0.
         */
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r $ D a r k e r M a s k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * doDefaultTransform passes the fraction of the content width that the outgoing page has
         * moved, and resetChild passes 0.
         */
        void setDarkFactor(float factor);
    }

    /**
     * Swipe out of current page.
     * Make your page view support swipe interaction.
     */
    public interface SwipeAble {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r $ S w i p e A b l e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Check whether the page can be swiped away in the given direction.
         *
         * @param leaveCurrentScrollX is the scroll x
         * @return true if allow.
         */
        boolean canSwipeLeave(int leaveCurrentScrollX);
        /**
         * Asked of the target page with the same reversed dx, and only after the current page's
         * canSwipeLeave returned true.
         */
        boolean canSwipeEnter(int enterNewScrollX);
    }

    /**
     * Pages implementing this interface get a custom transform while scrolling.
     */
    public interface CustomTransform {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r $ C u s t o m T r a n s f o r m "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * onPageScrolled calls this on the incoming (right) page in place of the default
         * transform; left may be null, and the percent is offset pixels over page width plus page
         * margin.
         */
        void doTransform(SwipeViewPager viewPager, View left, View right, View shadow,
                         float positionOffsetPercent, int positionOffsetPixels);
    }

    /**
     * If the view class should support for focus event, you MUST implements this interface.
     */
    public interface FocusDecor extends Decor {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r $ F o c u s D e c o r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public interface Page {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r $ P a g e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * May return null: instantiateItem then adds nothing, and callers that use the view must
         * allow for that.
         */
        View getView();
        /**
         * Called by the adapter's destroyItem after the view has been taken out of the pager.
         */
        void onViewRecycled();
    }

    /**
     * Time after a smooth setCurrentItem during which swipes are blocked.
     */
    public static final int PROTECTED_DURATION = 150;

    /**
     * Being a Decor, the shadow is drawn after all pages by updateDrawingOrder and may be removed
     * through removeView.
     */
    private class SwipeViewPagerShadow extends View implements Decor {
        static {
            checkPkg();
        }

        public SwipeViewPagerShadow(Context context) {
            super(context);
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r $ S w i p e V i e w P a g e r S h a d o w "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Scroller whose startScroll latches mFling into mFlingInterpolator only while smoothScrollTo
     * is running; scrolls started elsewhere keep the last latched value.
     */
    private class MyScroller extends Scroller {
        static {
            checkPkg();
        }

        public MyScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            if (mInSmoothScroll) {
                mFlingInterpolator = mFling;
            }
            super.startScroll(startX, startY, dx, dy, duration);
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r $ M y S c r o l l e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Static, so the reflective lookup runs once and every instance reuses the field.
     */
    private static Field mDefaultGutterSizeField;

    /**
     * Thickness in dp; initialization converts it to pixels, e.g. density 3 gives (int)(10 * 3 +
     * 0.5) = 30 px.
     */
    private final int SHADOW_THICK = 10;
    /**
     * Gradient colors drawn left to right, from fully transparent to a faint black.
     */
    private final int[] SHADOW_VALUES = new int[] {
            0x00000000,
            0x18000000,
    };

    /**
     * The animation interval.
     */
    private final int ANIM_DURATION = 150;
    /**
     * Whether are swiping or scrolling.
     */
    private boolean mScrollOrAnimating = false;
    /**
     * The drawing order list: page views first, decor views after them.
     */
    private ArrayList<Integer> mDrawingOrder;
    /**
     * Holds only FocusDecor children, in the order they were added; mIgnoreTouch is true whenever
     * it is non-empty.
     */
    private ArrayList<View> mDecors = new ArrayList<>(1);
    private SwipeViewPagerShadow mShadowView;
    /**
     * elapsedRealtime of the last smooth setCurrentItem, read by the PROTECTED_DURATION checks.
     */
    private long mLastTimeSetCurrentItem;
    /**
     * Ignore touch events while focus decor views are attached.
     */
    private boolean mIgnoreTouch = false;
    /**
     * Set by setId and used only in log messages.
     */
    private int mId;

    /**
     * Shared by every scroll of this pager. With mFlingInterpolator set, it computes 1 + (t -
     * 1)^5, e.g. t = 0.5 gives 0.96875, a fast start and a slow end; otherwise it uses the
     * ease-in-out Bezier curve.
     */
    private Interpolator mInterpolator = new Interpolator() {
        static {
            checkPkg();
        }

        @Override
        public float getInterpolation(float t) {
            if (mFlingInterpolator) {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }

            return BezierInterpolator.EASE_IN_OUT_CURVE.getInterpolation(t);
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * True only inside smoothScrollTo, so MyScroller can tell a smooth scroll from other scroll
     * starts.
     */
    private boolean mInSmoothScroll = false;
    /**
     * True when smoothScrollTo received a non-zero velocity, i.e. a fling.
     */
    private boolean mFling = false;
    /**
     * Copied from mFling by MyScroller at scroll start and read by mInterpolator for the whole
     * animation.
     */
    private boolean mFlingInterpolator = false;

    public SwipeViewPager(@NonNull Context context) {
        super(context);
        initialization();
    }

    public SwipeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialization();
    }

    /**
     * Called from both constructors. The shadow is added only after the hierarchy listener is set,
     * so its add builds mDrawingOrder before any drawing.
     */
    private void initialization() {
        // Initialize gutter field.
        if (mDefaultGutterSizeField == null) {
            try {
                mDefaultGutterSizeField = ViewPager.class.getDeclaredField("mDefaultGutterSize");
                mDefaultGutterSizeField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        try {
            mDefaultGutterSizeField.set(this, 0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Calculate shadow view thick.
        float density = this.getResources().getDisplayMetrics().density;
        final int shadowWidth = (int) (SHADOW_THICK * density + 0.5f);

        // Initialize scroller field.
        Scroller scroller = new MyScroller(getContext(), mInterpolator);
        // Every scroll the base starts goes through MyScroller and so through mInterpolator.
        setScroller(scroller);
        // Initialize settle duration field.
        setSettleDuration(PROTECTED_DURATION);

        // Get child change.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            static {
                checkPkg();
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only direct children of this pager update mDecors and the drawing order.
                if (parent == SwipeViewPager.this) {
                    SwipeViewPager.this.onChildViewAdded(child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (parent == SwipeViewPager.this) {
                    SwipeViewPager.this.onChildViewRemoved(child);
                }
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r $ 2 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });

        // Initialize shadow view.
        mShadowView = new SwipeViewPagerShadow(getContext());
        // The shadow is added once, with the computed pixel width and full height, and stays GONE
        // until the scroll state leaves idle.
        mShadowView.setBackground(
                new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, SHADOW_VALUES));
        mShadowView.setVisibility(GONE);
        addView(mShadowView, shadowWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        // Others.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Keeps one page on each side attached, so onPageScrolled finds the left and right
        // neighbors.
        setOffscreenPageLimit(1);
        // The transformer does nothing; all page effects are applied in onPageScrolled.
        setPageTransformer(false, new PageTransformer() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r $ 3 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public void transformPage(@NonNull View page, float position) {}
        });

        // Forwards scroll state changes so the shadow and mScrollOrAnimating follow dragging and
        // settling.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            static {
                checkPkg();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                SwipeViewPager.this.onPageScrollStateChanged(state);
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r $ 4 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Stores the id for log messages only; super.setId is not called, so the view's own id stays
     * as it was.
     */
    @Override
    public void setId(int id) {
        mId = id;
    }

    /**
     * Only decor views may be removed through this method; page views are
     * removed by the adapter via superRemoveView(View).
     *
     * @param view to be removed.
     */
    @Override
    public void removeView(View view) {
        // Non-Decor children cause an IllegalArgumentException; pages must leave through
        // superRemoveView.
        if (view instanceof Decor) {
            super.removeView(view);
        } else {
            throw new IllegalArgumentException("removeView only can remove Decor");
        }
    }

    /**
     * Used by the adapter's destroyItem to remove page views without the Decor check.
     */
    void superRemoveView(View view) {
        super.removeView(view);
    }

    void onChildViewAdded(View child) {
        Log.d("SwipeViewPager", "(%d) onChildViewAdded: %s", mId, child.toString());

        // Only FocusDecor children are tracked; any other child just triggers a drawing-order
        // rebuild.
        if (child instanceof FocusDecor) {
            mDecors.add(child);
            mIgnoreTouch = mDecors.size() > 0;
        }
        updateDrawingOrder();
    }

    void onChildViewRemoved(View child) {
        Log.d("SwipeViewPager", "(%d) onChildViewRemoved: %s", mId, child.toString());

        // Removing a view that is not in mDecors changes nothing; touch returns once the last
        // FocusDecor is gone.
        mDecors.remove(child);
        mIgnoreTouch = mDecors.size() > 0;
        updateDrawingOrder();
    }

    /**
     * Rebuilds the list so that all page indices come first, in child order, and decor indices
     * after them. Children [shadow, page, page] give [1, 2, 0], so the shadow is drawn last, on
     * top.
     */
    private void updateDrawingOrder() {
        if (mDrawingOrder == null) {
            mDrawingOrder = new ArrayList<>();
        }
        mDrawingOrder.clear();

        Integer pagePosition = 0;
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child instanceof Decor) {
                mDrawingOrder.add(i);
            } else {
                mDrawingOrder.add(pagePosition, i);
                pagePosition++;
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter also fails the instanceof test and is rejected.
        if (adapter instanceof SwipeViewPagerAdapter) {
            super.setAdapter(adapter);
        } else {
            throw new IllegalArgumentException("adapter must instanceof SwipeViewPagerAdapter");
        }
    }

    private SwipeViewPagerAdapter getPagerAdapter() {
        return (SwipeViewPagerAdapter) getAdapter();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when no FocusDecor is attached, PROTECTED_DURATION has passed since the
        // last smooth setCurrentItem, and the base agrees; short-circuiting skips the base call
        // when blocked.
        return !mIgnoreTouch && (SystemClock.elapsedRealtime() - mLastTimeSetCurrentItem) >= PROTECTED_DURATION && super.onInterceptTouchEvent(ev);
    }

    /**
     * Returning true tells the base that content scrolls, so the pager does not take the drag;
     * this decides whether the pages may be swiped.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Let the default implementation check the view itself.
        if (checkV) {
            // With checkV set, the base checks the view itself.
            return super.canScroll(v, checkV, dx, x, y);
        }

        // During the protection window, report scrollable so the drag is refused.
        if ((SystemClock.elapsedRealtime() - mLastTimeSetCurrentItem) < PROTECTED_DURATION) {
            return true;
        }

        boolean allowSwipe = false;

        // A positive dx moves toward the previous page: with current item 2, dx = 5 gives swipeTo
        // 1 and dx = -5 gives 3.
        final boolean isPositiveDirection = dx > 0;
        Page pageCurrent = getPagerAdapter().getPageAt(getCurrentItem());
        int swipeTo = getCurrentItem() + (isPositiveDirection ? -1 : 1);
        // A target outside the adapter's range, such as -1 from item 0, falls through to return
        // true, so no swipe happens.
        if (swipeTo >= 0 && swipeTo <= getPagerAdapter().getCount() - 1) {
            Page pageTo = getPagerAdapter().getPageAt(swipeTo);

            // Child views cannot scroll.
            if (!super.canScroll(v, checkV, dx, x, y)) {
                // Check whether current and next pages both allow the swipe.
                if (pageCurrent instanceof SwipeAble) {
                    // Passes the drag reversed: dx = 5 gives -5.
                    int swipeScrollX = -dx; // Reverse direction.
                    boolean canSwipeLeave = ((SwipeAble) pageCurrent).canSwipeLeave(swipeScrollX);
                    // The target page is asked only if leaving is allowed and it implements
                    // SwipeAble.
                    boolean canSwipeEnter = canSwipeLeave && pageTo instanceof SwipeAble
                            && ((SwipeAble) pageTo).canSwipeEnter(swipeScrollX);
                    if (canSwipeLeave && canSwipeEnter) {
                        allowSwipe = true;
                    } else {
                        allowSwipe = false;
                    }
                }
            }

            // The swipe goes through only when no child scrolls and both pages are SwipeAble and
            // agree; a current page that is not SwipeAble always blocks it.
            return !allowSwipe;
        }

        return true;
    }

    /**
     * Uses each child's TAG_ID position to pick the outgoing (left) and incoming (right) page
     * views, hides every other page, then applies the right page's custom transform or the default
     * one.
     */
    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        View leftView = null;
        View rightView = null;
        Page rightViewPage = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewPager.LayoutParams p = (ViewPager.LayoutParams) child.getLayoutParams();
            // Decor views are left untouched.
            if (p.isDecor) {
                continue;
            }

            View view = child;
            // Every page child needs an Integer under TAG_ID, as the comparisons below unbox it.
            Integer idInAdapter = (Integer) view.getTag(SwipeViewPagerAdapter.TAG_ID);

            // At rest (offset 0) the page at position counts as the right view; while moving, the
            // page at position + 1 does.
            if ((idInAdapter == position && positionOffsetPixels == 0)
             || (idInAdapter == (position + 1) && positionOffsetPixels > 0)) {
                // If two children match, the earlier one is reset before being replaced.
                resetChild(rightView);
                rightView = view;
                rightViewPage = getPagerAdapter().getPageAt(idInAdapter);

            } else if (idInAdapter == position && positionOffsetPixels > 0) {
                resetChild(leftView);
                leftView = view;

            } else {
                // Pages that are neither left nor right get alpha 0; resetChild restores alpha 1
                // once they become adjacent.
                view.setAlpha(0);
            }
        }

        // Example: content width 1080, no padding or margin, offset 540 gives a percent of 0.5.
        if (rightViewPage instanceof CustomTransform) {
            ((CustomTransform) rightViewPage).doTransform(this, leftView, rightView, mShadowView,
                    (float) positionOffsetPixels / (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin()),
                    positionOffsetPixels);
        } else {
            // The default transform starts by resetting both views, so it runs only when the page
            // has no custom transform.
            doDefaultTransform(leftView, rightView, mShadowView, positionOffsetPixels);
        }
    }

    @Override
    protected void updateFocus(int direction) {
        // A focused FocusDecor keeps focus.
        if (getFocusedChild() instanceof FocusDecor) {
            return;
        }

        // Scans from the last child, so the most recently added FocusDecor is tried first.
        for (int i = getChildCount() -1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child instanceof FocusDecor) {
                if (child.requestFocus()) {
                    return;
                }
            }
        }

        super.updateFocus(direction);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Give visible focus decor views the first chance to take focus.
        int index;
        int increment;
        int end;
        int count = getChildCount();
        // Forward searches scan children in index order; others scan in reverse.
        if ((direction & FOCUS_FORWARD) != 0) {
            index = 0;
            increment = 1;
            end = count;
        } else {
            index = count - 1;
            increment = -1;
            end = -1;
        }
        for (int i = index; i != end; i += increment) {
            View child = getChildAt(i);
            if (child instanceof FocusDecor) {
                if (child.getVisibility() == VISIBLE) {
                    if (child.requestFocus(direction, previouslyFocusedRect)) {
                        return true;
                    }
                }
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Visible decor focusables are added before the pages' own, unless descendants are
        // blocked.
        if (getDescendantFocusability() != FOCUS_BLOCK_DESCENDANTS) {
            final int count = mDecors.size();
            for (int i = 0; i < count; i++) {
                final View child = mDecors.get(i);
                if (child.getVisibility() == VISIBLE) {
                    child.addFocusables(views, direction, focusableMode);
                }
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public void addTouchables(ArrayList<View> views) {
        // Visible decors' touchables are added before the pages'.
        final int count = mDecors.size();
        for (int i = 0; i < count; i++) {
            final View child = mDecors.get(i);
            if (child.getVisibility() == VISIBLE) {
                child.addTouchables(views);
            }
        }
        super.addTouchables(views);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Visible decors get the event first, and the first one that consumes it stops the
        // dispatch.
        final int count = mDecors.size();
        for (int i = 0; i < count; i++) {
            final View child = mDecors.get(i);
            if (child.getVisibility() == VISIBLE) {
                if (child.dispatchPopulateAccessibilityEvent(event)) {
                    return true;
                }
            }
        }

        return super.dispatchPopulateAccessibilityEvent(event);
    }

    void onPageScrollStateChanged(int state) {
        // State 0 is idle.
        if (state == 0) {
            // Hide shadow view when idle.
            mShadowView.setVisibility(View.GONE);
            // Cleared only when the state returns to idle; any dragging or settling state shows
            // the shadow.
            mScrollOrAnimating = false;
        } else {
            mShadowView.setVisibility(View.VISIBLE);
            mScrollOrAnimating = true;
        }
    }

    /**
     * Resets both views, then, if a left page exists, moves it by a fraction of the scroll. E.g.
     * margin 0, left at 0, scrollX 300: leftScrollX is -300, translation 0 - (-600 / 3) = 200, so
     * the page is shown at -100, a third of the way. Dark factor 300 / 1080 ≈ 0.28.
     */
    private void doDefaultTransform(View left, View right,
                                    View shadow, int positionOffsetPixels) {
        resetChild(right);
        resetChild(left);

        if (left != null) {
            int leftScrollX = left.getLeft() - getScrollX();
            // Below the margin, the left page is pinned in place by cancelling the scroll.
            if (positionOffsetPixels >= getPageMargin()) {
                leftScrollX += getPageMargin();
                left.setTranslationX(getPageMargin() - leftScrollX * 2 / 3);

            } else {
                left.setTranslationX(-leftScrollX);
            }

            if (left instanceof DarkerMask) {
                float percentOffset = (float) (-leftScrollX)
                        / (getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
                ((DarkerMask) left).setDarkFactor(percentOffset);
            }

            int shadowScrollX = leftScrollX;
            if (right != null) {
                // Puts the shadow's right edge on the incoming page's on-screen left edge; with no
                // right page it follows the left page instead.
                shadowScrollX = right.getLeft() - getScrollX();
            }
            shadow.setTranslationX(shadowScrollX - shadow.getMeasuredWidth());
        }
    }

    /**
     * Null is ignored; otherwise translation, scale, alpha and dark factor return to their neutral
     * values.
     */
    private void resetChild(View child) {
        if (child != null) {
            child.setTranslationX(0);
            child.setTranslationY(0);
            child.setAlpha(1.0f);
            child.setScaleX(1.0f);
            child.setScaleY(1.0f);
            if (child instanceof DarkerMask) {
                ((DarkerMask) child).setDarkFactor(0.0f);
            }
        }
    }

    /**
     * True from the first non-idle scroll state until the pager returns to idle.
     */
    public boolean isSwiping() {
        return mScrollOrAnimating;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // mDrawingOrder is rebuilt whenever its size no longer matches the child count.
        if (childCount != mDrawingOrder.size()) {
            updateDrawingOrder();
        }
        return mDrawingOrder.get(drawingPosition);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On an IndexOutOfBoundsException or IllegalArgumentException, logs every child (marked FD
        // for FocusDecor, D for Decor) and the adapter, then rethrows the same exception.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            StringBuilder builder = new StringBuilder("Views: [");
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                builder.append(",");
                if (child instanceof FocusDecor) {
                    builder.append("(FD)");
                } else if (child instanceof Decor) {
                    builder.append("(D)");
                }
                builder.append(child);
            }
            Log.w("SwipeViewPager", "getChildDrawingOrder Exception: " + builder.append("]").toString());
            Log.w("SwipeViewPager", "getChildDrawingOrder Exception: " + getAdapter());

            throw e;
        }
    }

    /**
     * Sets the flags before calling the base, because its startScroll reads them; finally clears
     * mInSmoothScroll even on exceptions, while mFling keeps its value.
     */
    @Override
    void smoothScrollTo(int x, int y, int velocity) {
        try {
            mInSmoothScroll = true;
            mFling = velocity != 0;

            super.smoothScrollTo(x, y, velocity);
        } finally {
            mInSmoothScroll = false;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        // Only smooth changes start the protection window used by onInterceptTouchEvent and
        // canScroll.
        if (smoothScroll) {
            mLastTimeSetCurrentItem = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Class-level check: looks up a class by the literal with its spaces removed and ends the
     * process with status 0 on any exception.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
