/*
 * Shows app tags as a horizontally paged board of drag-and-drop grids, twelve tags per page, and
 * keeps a page indicator in step with it. showAppTags splits the list into pages and builds one
 * column per page, and each column's adapter gets this panel and the selection callback. The add,
 * remove and clear overrides reset the indicator's marker count, and scrolling updates its
 * position and active marker. Selection is held as a tag id that selectAppTag and unselectTag set
 * before the affected item is rebound. A board listener installed after inflation tracks dragging,
 * reports drags to an AppTagDragListener and shifts a tag between neighbouring pages so that each
 * page stays full; getAppTagOrder then reads the final order back.
 */
package net.ixlalor.launcher.allapps.tag;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.custom.utils.OpCustomizeSettings;
import com.woxthebox.draglistview.BoardView;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragItemRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.apptag.AppTagItem;
import net.ixlalor.launcher.pageindicators.PageIndicator;

public class AppTagPanel extends BoardView {

    /**
     * Selection id meaning no tag is selected; selectAppTag also falls back to it for a null item.
     */
    private static final int TAG_ID_INVALID = -999;

    /**
     * Tags per page, equal to PAGE_ROWS times PAGE_COLUMNS (3 x 4); both page splitting and the
     * cross-page drag shift rely on it.
     */
    static final int PAGE_TAG_COUNT = 12;
    static final int PAGE_ROWS = 3;
    static final int PAGE_COLUMNS = 4;

    private AppTagDragListener mAppTagDragListener;
    private AppTagAdapter.AppTagOnSelectedCallback mListener;
    private PageIndicator mPageIndicator;
    private boolean mIsDragging = false;

    private int mSelectedAppTagId = TAG_ID_INVALID;

    private final int mPagePaddingHorizontal;
    private final int mPagePaddingTop;
    private final int mPagePaddingBottom;

    private String mItemBackgroundShape;

    public AppTagPanel(Context context) {
        this(context, null);
    }

    public AppTagPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppTagPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = getResources();
        // The page inset is the panel's horizontal padding minus the app_tag_padding_horizontal
        // dimension, and showAppTags applies it to both sides of each page's grid.
        mPagePaddingHorizontal = res.getDimensionPixelSize(R.dimen.app_tag_panel_padding_horizontal) -
                res.getDimensionPixelSize(R.dimen.app_tag_padding_horizontal);
        mPagePaddingTop = res.getDimensionPixelSize(R.dimen.app_tag_panel_padding_top);
        mPagePaddingBottom = res.getDimensionPixelSize(R.dimen.app_tag_panel_padding_bottom);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // Remembers the indicator shape at construction so that updateItemBackgroundIfNeed can
        // tell when it has changed.
        mItemBackgroundShape = LauncherAppState.getInstance(context).getAssetCache().getPageIndicatorShape();
    }

    public void setOnCategorySelectedListener(AppTagAdapter.AppTagOnSelectedCallback listener) {
        mListener = listener;
    }

    public void setAppTagDragListener(AppTagDragListener appTagDragListener) {
        mAppTagDragListener = appTagDragListener;
    }

    public void setPageIndicator(PageIndicator pageIndicator) {
        mPageIndicator = pageIndicator;
    }

    @Override
    public void clearBoard() {
        super.clearBoard();

        // One marker per column, recounted after clearing, removing and adding so that the
        // indicator never shows a stale page count.
        if (mPageIndicator != null) {
            mPageIndicator.setMarkersCount(getColumnCount());
        }
    }

    @Override
    public void removeColumn(int index) {
        super.removeColumn(index);

        if (mPageIndicator != null) {
            mPageIndicator.setMarkersCount(getColumnCount());
        }
    }

    @Override
    public DragItemRecyclerView addColumn(final DragItemAdapter adapter, View header, View footer,
            boolean enabled) {
        DragItemRecyclerView recyclerView = super.addColumn(adapter, header, footer, enabled);

        if (mPageIndicator != null) {
            mPageIndicator.setMarkersCount(getColumnCount());
        }

        return recyclerView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mPageIndicator != null) {
            // Each page is one view width wide, so the scroll range is (pages - 1) times the
            // width; with 3 pages at 1080 px the indicator maps scrollX over 0..2160.
            mPageIndicator.setScroll(getScrollX(), (getColumnCount() - 1) * getMeasuredWidth());
        }
    }

    @Override
    public void scrollToColumn(int column, boolean animate) {
        super.scrollToColumn(column, animate);

        if (mPageIndicator != null) {
            // Marks the focused column right after the jump; for animated scrolls computeScroll
            // marks it again once motion stops.
            mPageIndicator.setActiveMarker(getFocusedColumn());
        }
    }

    @Override
    public void computeScroll() {
        int scrollX = getScrollX();
        super.computeScroll();

        // Only update the active marker once a fling or snap has settled (the board no longer
        // moves), so the marker does not flicker between pages mid-scroll.
        if (getScrollX() == scrollX && mPageIndicator != null) {
            mPageIndicator.setActiveMarker(getFocusedColumn());
        }
    }

    /**
     * Updates the background shape of the item view if the page indicator shape has changed since last set.
     */
    public void updateItemBackgroundIfNeed() {
        String shape = LauncherAppState.getInstance(getContext()).getAssetCache().getPageIndicatorShape();
        // Work is done only when the shape differs, and then every page adapter is fully rebound
        // so its items are drawn again.
        if (!shape.equals(mItemBackgroundShape)) {
            mItemBackgroundShape = shape;
            final int pageCount = getColumnCount();
            for (int i = 0; i < pageCount; ++i) {
                DragItemAdapter adapter = getAdapter(i);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void showAppTags(List<AppTagItem> appTags) {
        // LinkedHashMap keeps insertion order, which is page order here, so columns are added
        // first page first.
        Map<Integer, List<AppTagItem>> pages = new LinkedHashMap<>();
        int i = 0;
        for (AppTagItem item : appTags) {
            // Integer division fills pages of twelve: with 25 tags, indices 0-11 go to page 0,
            // 12-23 to page 1 and 24 alone to page 2.
            int page = i++ / AppTagPanel.PAGE_TAG_COUNT;
            List<AppTagItem> apps = pages.get(page);
            if (apps == null) {
                apps = new ArrayList<AppTagItem>();
                pages.put(page,  apps);
            }
            apps.add(item);
        }

        // Existing columns are removed before rebuilding, so a repeated call replaces the board
        // instead of appending to it.
        clearBoard();

        OpCustomizeSettings.getCustomType();
        final int layoutResId = Utilities.isRedLayout(getContext())
                ? R.layout.column_item_red
                : R.layout.column_item;
        for (int j : pages.keySet()) {
            final List<AppTagItem> appList = pages.get(j);
            final AppTagAdapter adapter = new AppTagAdapter(appList, layoutResId,
                    R.id.item_layout, true, AppTagPanel.this, mListener);
            View header = null;
            View footer = null;
            DragItemRecyclerView rv = addColumn(adapter, header, footer, true);
            // Four spans in a vertical grid give the 3-by-4 layout of a full page.
            rv.setLayoutManager(new GridLayoutManager(getContext(), PAGE_COLUMNS, RecyclerView.VERTICAL, false));
            rv.setPaddingRelative(mPagePaddingHorizontal, mPagePaddingTop,
                    mPagePaddingHorizontal, mPagePaddingBottom);
            rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            RecyclerView.ItemAnimator itemAnimator = rv.getItemAnimator();
            if (itemAnimator != null) {
                // With a zero change duration, the notifyItemChanged calls from selection updates
                // redraw at once instead of cross-fading.
                itemAnimator.setChangeDuration(0);
            }
        }
    }

    public void unselectTag(AppTagItem appTagItem) {
        // The stored id changes before the rebind, so the item is redrawn against the new
        // selection state.
        mSelectedAppTagId = TAG_ID_INVALID;
        updateAppTagSelection(appTagItem);
    }

    public void selectAppTag(AppTagItem appTagItem) {
        mSelectedAppTagId = appTagItem != null ? appTagItem.getId() : TAG_ID_INVALID;
        updateAppTagSelection(appTagItem);
    }

    private void updateAppTagSelection(AppTagItem appTagItem) {
        final int pageCount = getColumnCount();
        // Every page is searched for the item, and only a page where indexOf (by equals) finds it
        // gets notifyItemChanged; an item not on the board causes no rebind.
        for (int i = 0; i < pageCount; ++i) {
            AppTagAdapter adapter = (AppTagAdapter) getAdapter(i);
            if (adapter != null) {
                int pos = adapter.getItemList().indexOf(appTagItem);
                if (pos >= 0) {
                    adapter.notifyItemChanged(pos);
                }
            }
        }
    }

    int getSelectedAppTagId() {
        return mSelectedAppTagId;
    }

    /**
     * Flattens the pages in board order, which reflects any drags. With updateRank, page becomes
     * the column index and rank runs on across pages: with 14 tags, the two on page 1 get ranks 12
     * and 13.
     */
    List<AppTagItem> getAppTagOrder(boolean updateRank) {
        List<AppTagItem> appTags = new ArrayList<>();
        final int pageCount = getColumnCount();
        int rank = 0;
        for (int i = 0; i < pageCount; i++) {
            AppTagAdapter adapter = (AppTagAdapter) getAdapter(i);
            if (adapter == null) continue;
            for (AppTagItem item : adapter.getItemList()) {
                if (updateRank) {
                    item.setPage(i);
                    item.setRank(rank++);
                }
                appTags.add(item);
            }
        }
        return appTags;
    }

    boolean isDragging() {
        return mIsDragging;
    }

    /** Ends the drag under way as if the finger had been lifted off the board. */
    void cancelDrag() {
        long now = SystemClock.uptimeMillis();
        // Feeds a synthetic ACTION_CANCEL through the board's own onTouchEvent; obtained events
        // come from a pool and are recycled once handled.
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The listener is installed only here, so a panel that is built in code rather than
        // inflated reports no drags and never rebalances pages.
        setBoardListener(new BoardListenerImpl());
    }

    private class BoardListenerImpl implements BoardView.BoardListener {

        @Override
        public void onItemDragStarted(int column, int row) {
            mIsDragging = true;
            if (mAppTagDragListener != null) {
                mAppTagDragListener.onDragStarted();
            }
        }

        @Override
        public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
            mIsDragging = false;
            if (mAppTagDragListener != null) {
                mAppTagDragListener.onDragEnded(fromColumn, fromRow, toColumn, toRow);
            }
        }

        @Override
        public void onItemChangedColumn(int oldColumn, int newColumn) {
            if (oldColumn == newColumn) {
                return;
            }

            // A drag onto a later page leaves that page one tag over and the old page one short,
            // so the new page's first tag moves to the old page's last slot (index 11). A drag
            // back to an earlier page moves that page's last tag to the front of the old page.
            if (newColumn > oldColumn) {
                moveItem(newColumn, 0, oldColumn, PAGE_TAG_COUNT - 1, false);
            } else {
                moveItem(newColumn, getAdapter(newColumn).getItemCount() - 1, oldColumn, 0, false);
            }
        }

        @Override
        public void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow) {
        }

        @Override
        public void onFocusedColumnChanged(int oldColumn, int newColumn) {
        }

        @Override
        public void onColumnDragChangedPosition(int oldPosition, int newPosition) {
        }

        @Override
        public void onColumnDragStarted(int position) {
        }

        @Override
        public void onColumnDragEnded(int position) {
        }
    }

    /**
     * Receives the drag start and end from the board listener; the end call carries the board's
     * source and target column and row.
     */
    interface AppTagDragListener {

        void onDragStarted();

        void onDragEnded(int fromColumn, int fromRow, int toColumn, int toRow);
    }
}
