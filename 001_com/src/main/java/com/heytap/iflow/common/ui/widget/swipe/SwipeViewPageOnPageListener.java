/*
 * Keeps each Page's visible flag of a SwipeViewPager in step with the screen. While a page is
 * partly offset, onSwiping marks both it and the next page visible. When scrolling goes idle, or a
 * page is selected while idle, animationEnd reads each child's page index from its TAG_ID tag and
 * leaves only the current item visible. Subclasses can hook onViewPagerPageSelected and
 * onAnimationEnd. The adapter is cast to SwipeViewPagerAdapter and its pages to Page.
 */
package com.heytap.iflow.common.ui.widget.swipe;

import android.view.View;

public class SwipeViewPageOnPageListener implements ViewPager.OnPageChangeListener {

    /**
     * True while the scroll state is not 0, that is, dragging or settling.
     */
    boolean mIsViewPagerAnimating = false;
    private SwipeViewPager mContainerView;

    static {
        checkPkg();
    }

    public SwipeViewPageOnPageListener(SwipeViewPager containerView) {
        mContainerView = containerView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A zero pixel offset means the pager rests exactly on a page, so no neighbour is shown.
        if (positionOffsetPixels != 0) {
            onSwiping(position, position + 1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        onViewPagerPageSelected(position);
        if (!mIsViewPagerAnimating) {
            animationEnd();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mIsViewPagerAnimating = state != 0;
        if (!mIsViewPagerAnimating) {
            animationEnd();
        }
    }

    public boolean isSwiping() {
        return mIsViewPagerAnimating;
    }

    private void onSwiping(int fromPage, int toPage) {
        SwipeViewPagerAdapter adapter = (SwipeViewPagerAdapter) mContainerView.getAdapter();
        Page from = (Page) adapter.getPageAt(fromPage);
        Page to = null;
        // When position + 1 is past the last page, only the current page is touched.
        if (toPage >= 0 && toPage < adapter.getCount()) {
            to = (Page) adapter.getPageAt(toPage);
        }
        if (!from.isVisible()) {
            from.onVisibleChanged(true);
        }
        if (to != null && !to.isVisible()) {
            to.onVisibleChanged(true);
        }
    }

    protected void onViewPagerPageSelected(int position) {

    }

    protected void animationEnd() {
        int currentItem = mContainerView.getCurrentItem();
        SwipeViewPagerAdapter adapter = (SwipeViewPagerAdapter) mContainerView.getAdapter();
        int childCount = mContainerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mContainerView.getChildAt(i);
            Integer index = (Integer) child.getTag(SwipeViewPagerAdapter.TAG_ID);

            // Children without an index tag are skipped.
            if (index == null) {
                continue;
            }
            Page page = (Page) adapter.getPageAt(index);
            if (page == null) {
                continue;
            }
            // Pages are shown or hidden only when their flag differs, so a repeated call sends no
            // duplicate callbacks.
            if (index == currentItem) {
                if (!page.isVisible()) {
                    page.onVisibleChanged(true);
                }
            } else {
                if (page.isVisible()) {
                    page.onVisibleChanged(false);
                }
            }
        }
        onAnimationEnd(currentItem);
    }

    protected void onAnimationEnd(int currentItem) {
    }

    // 检查本类是否仍以原包名存在，否则退出进程
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e O n P a g e L i s t e n e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
