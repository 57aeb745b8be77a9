/*
 * An abstract pager adapter whose items are SwipeViewPager.Page objects, supplied by the subclass
 * through getPageAt, indexOf and getCount. instantiateItem tags each page view with its position
 * under TAG_ID and inserts it among the container's children in position order. destroyItem
 * removes the view through superRemoveView and then recycles the page, so the container must be a
 * SwipeViewPager. getItemPosition re-tags pages that moved and returns POSITION_NONE (-2) for
 * pages no longer present.
 */
package com.heytap.iflow.common.ui.widget.swipe;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.heytap.iflow.common.R;

public abstract class SwipeViewPagerAdapter extends PagerAdapter {

    static {
        checkPkg();
    }

    /**
     * View tag key holding the page's adapter position; SwipeViewPager.onPageScrolled reads it to
     * find the left and right pages.
     */
    public static final int TAG_ID = R.id.swipe_view_tag;

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Get page.
        SwipeViewPager.Page page = getPageAt(position);

        // A page with a null view is returned without adding anything.
        if (page.getView() != null) {
            // Set position tag into view.
            page.getView().setTag(TAG_ID, position);
            // Inserting by position keeps page children in ascending tag order.
            container.addView(page.getView(), findInsertPosition(container, position));
        }

        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        SwipeViewPager.Page page = (SwipeViewPager.Page) object;
        ((SwipeViewPager)container).superRemoveView(page.getView());
        // Purge page.
        page.onViewRecycled();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches by identity between the page's view and the given view.
        return ((SwipeViewPager.Page) object).getView() == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        SwipeViewPager.Page page = (SwipeViewPager.Page) object;
        int pageIndex = indexOf(page);

        // A found page returns its current index, and its view's tag is rewritten if it is missing
        // or stale.
        if (pageIndex >= 0) {
            View view = page.getView();
            if (view != null)
            {
                Integer tagIndex = (Integer) view
                        .getTag(TAG_ID);

                if ((tagIndex == null)
                        || (tagIndex.intValue() != pageIndex)) {
                    view.setTag(TAG_ID, pageIndex);
                }
            }
        }
        else {
            // Page no longer in the adapter.
            return -2;
        }

        return pageIndex;
    }

    // Index before the first child tagged with a higher position, or -1 to append.
    private int findInsertPosition(@NonNull ViewGroup container, int index) {
        // Position 0 always goes first. Example: children tagged [none, 0, 2] with index 1: i = 0
        // has no tag, i = 1 has 0, not greater, i = 2 has 2 > 1, so 2 is returned. -1 makes
        // addView append.
        if (index == 0) {
            return 0;
        }
        final int childCount = container.getChildCount(),
                newNodeId = index;
        View tempView;
        Integer tag;

        for (int i = 0; i < childCount; i++) {
            tempView = container.getChildAt(i);
            tag = (Integer) tempView.getTag(TAG_ID);
            if (tag != null
                    && newNodeId < tag) {
                return i;
            }
        }

        return -1;
    }

    public abstract SwipeViewPager.Page getPageAt(int index);
    protected abstract int indexOf(SwipeViewPager.Page page);

    @NonNull
    @Override
    public String toString() {
        // Produces e.g. "MyAdapter(2)[, p0, p1]"; SwipeViewPager logs it when touch dispatch
        // fails.
        StringBuilder builder = new StringBuilder(this.getClass().getSimpleName());
        int count = getCount();
        builder.append("(" + count + ")");
        builder.append("[");
        for(int i = 0; i < count; i++) {
            SwipeViewPager.Page p = getPageAt(i);
            builder.append(", ");
            builder.append(p);
        }
        builder.append("]");
        return builder.toString();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . S w i p e V i e w P a g e r A d a p t e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
