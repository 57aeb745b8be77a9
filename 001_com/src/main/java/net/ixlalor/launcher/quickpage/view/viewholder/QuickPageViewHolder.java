/*
 * Base holder for quick page items that supply their own root view through getParent. bind
 * detaches that view from any earlier parent, adds it to contentHolder at wrap-content height,
 * then runs the attach hook, tags the holder with the item and updates the editable layout.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.view.View;
import android.view.ViewGroup;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;

public class QuickPageViewHolder extends BaseViewHolder {

    int mHeaderHeight;

    public QuickPageViewHolder(View container, SpringItemAnimator itemAnimator,
                               QuickPageAdapter adapter) {
        super(container, itemAnimator, adapter);
        // Subclasses may overwrite this header height in their own constructors.
        mHeaderHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.quick_page_item_header_height);
    }

    @Override
    public void bind(QuickPageItem item) {
        this.quickPageItem = item;
        contentHolder.removeAllViews();
        View view = getParent();
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                // The old parent is emptied because Android refuses to add a view that still has a
                // parent.
                viewGroup.removeAllViews();
            }
        }
        contentHolder.addView(view);
        contentHolder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onItemViewAttached();
        contentHolder.setTag(item);
        updateItemEditableLayout();
    }

    @Override
    public int getHeaderHeight() {
        return mHeaderHeight;
    }
}
