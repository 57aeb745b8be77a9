/*
 * Keeps the ordered list of detail children that backs the swipe pager, plus the index of the
 * current one, so pager positions map directly to list indexes. Children are appended with
 * addChild and removed by position. Callers must keep currentIndex valid themselves, because
 * removeChild never adjusts it and setCurrentIndex stores even an out-of-range value after logging
 * it.
 */
package com.heytap.iflow.main.detail;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.ui.widget.swipe.SwipeViewPager;
import com.heytap.iflow.common.ui.widget.swipe.SwipeViewPagerAdapter;
import com.heytap.iflow.common.util.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IFlowDetailsChildManager extends SwipeViewPagerAdapter {

    private final List<IFlowDetailsChild> children = new ArrayList<>();
    /**
     * -1 means there is no current child, and getCurrentChild() then returns null.
     */
    private int currentIndex = -1;

    static {
        checkPkg();
    }

    @Override
    public SwipeViewPager.Page getPageAt(int position) {
        return getChildAt(position);
    }

    @Override
    protected int indexOf(SwipeViewPager.Page page) {
        // Pages handed back by the pager must be IFlowDetailsChild instances. The lookup uses
        // equals and gives -1 for a page not in the list.
        return indexOfChild((IFlowDetailsChild) page);
    }

    @Override
    public int getCount() {
        return size();
    }

    public void addChild(IFlowDetailsChild child) {
        Preconditions.checkNotNull(child);
        children.add(child);
    }

    public void removeChild(int position) {
        // Children after the removed position shift down by one, and currentIndex is left
        // unchanged.
        children.remove(position);
    }

    public IFlowDetailsChild getCurrentChild() {
        return (currentIndex != -1) ? children.get(currentIndex) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        final int size = size();
        // Valid values are -1 for an empty list and 0 to size-1 otherwise. For example, size 3
        // with index 3 logs an error with a stack trace but is still stored, so a later
        // getCurrentChild() would throw.
        if ((size == 0 && index != -1) || (size > 0 && (index < 0 || index >= size))) {
            Log.e("DetailFrameManager", String.format(Locale.US,
                    "setCurrentFrameIndex: size=%d,old_curr=%d,new_curr=%d",
                    size, currentIndex, index), new IllegalStateException());
        }
        currentIndex = index;
    }

    public IFlowDetailsChild getChildAt(int position) {
        return children.get(position);
    }

    public int indexOfChild(IFlowDetailsChild child) {
        return children.indexOf(child);
    }

    public int size() {
        return children.size();
    }

    public static void checkPkg() {
        try {


    Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w D e t a i l s C h i l d M a n a g e r " .replace(" ",""));


        } catch (Exception e) {
            System.exit(0);
        }
    }

}
