/*
 * Declares horizontal and vertical scroll checks, implemented by SwipeViewPager; their signatures
 * match View's public methods, so a View subclass satisfies them.
 */
package com.heytap.iflow.common.ui.widget.swipe;

/**
 * Scroll capabilities of a view pager.
 */
public interface ViewPagerInterface {
    /**
     * Initializing this constant runs checkPkg.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . V i e w P a g e r I n t e r f a c e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    boolean canScrollHorizontally(int direction);

    boolean canScrollVertically(int direction);
}
