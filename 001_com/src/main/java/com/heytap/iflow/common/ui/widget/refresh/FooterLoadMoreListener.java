/*
 * Calls onLoadMore when the user scrolls a RecyclerView to its last item. While the list moves up,
 * a loose check fires as soon as the last item, counting the footer, is laid out. When scrolling
 * stops, a strict check fires only if the content really sits at the bottom.
 * mTriggerLoadMoreThisTime allows one call per gesture and is cleared when the list goes idle. If
 * the adapter is a FooterViewRecyclerAdapter, its enable and loading flags block calls.
 */
package com.heytap.iflow.common.ui.widget.refresh;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FooterLoadMoreListener extends RecyclerView.OnScrollListener {

    /**
     * Set when onLoadMore fires and cleared only at SCROLL_STATE_IDLE, so one drag or fling
     * produces at most one load.
     */
    private boolean mTriggerLoadMoreThisTime;

    /**
     * Final, so subclasses cannot skip the loose check. A positive dy means the content moves
     * toward its end.
     */
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //默认是只要用户在向上滑动并且到了最后一条就算是加载更多了
        if (dy > 0) {
            judgeBottomLoadMoreLoose(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The strict check runs before the flag is cleared, so a load that the loose check
            // already fired during this gesture is not fired again at idle.
            judgeBottomLoadMoreStrict(recyclerView);
            mTriggerLoadMoreThisTime = false;
        }
    }

    private void judgeBottomLoadMoreLoose(RecyclerView recyclerView) {
        if (mTriggerLoadMoreThisTime) {
            return;
        }
        boolean isLoadingMore = false;
        boolean enableMore = true;
        // For any other adapter type, loading is treated as enabled and not in progress.
        if (recyclerView.getAdapter() instanceof FooterViewRecyclerAdapter) {
            FooterViewRecyclerAdapter adapter = (FooterViewRecyclerAdapter) recyclerView.getAdapter();
            isLoadingMore = adapter.isLoadingMore();
            enableMore = ((FooterViewRecyclerAdapter) recyclerView.getAdapter()).isEnableLoadMore();
        }
        if (!enableMore) {
            return;
        }
        if (!isLoadingMore) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager.getChildCount() > 0) {
                int itemCount = layoutManager.getItemCount();

                //itemCount已经包含了FooterView, 所以此处itemCount - 1
                View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                //宽松地, 最后一个子View的位置 == itemCount - 1
                if (lastChild != null) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) lastChild.getLayoutParams();
                    int viewAdapterPosition = layoutParams.getViewAdapterPosition();
                    // For example, 20 items plus the footer give itemCount 21, and the check fires
                    // once the last attached child has adapter position 20, even if only part of
                    // it is visible. A position of NO_POSITION (-1), seen during layout, never
                    // matches.
                    if (viewAdapterPosition == itemCount - 1) {
                        mTriggerLoadMoreThisTime = true;
                        onLoadMore();
                    }
                }
            }
        }
    }

    private void judgeBottomLoadMoreStrict(RecyclerView recyclerView) {
        if (mTriggerLoadMoreThisTime) {
            return;
        }
        boolean isLoadingMore = false;
        boolean enableMore = true;
        if (recyclerView.getAdapter() instanceof FooterViewRecyclerAdapter) {
            FooterViewRecyclerAdapter adapter = (FooterViewRecyclerAdapter) recyclerView.getAdapter();
            isLoadingMore = adapter.isLoadingMore();
            enableMore = ((FooterViewRecyclerAdapter) recyclerView.getAdapter()).isEnableLoadMore();
        }
        if (!enableMore) {
            return;
        }
        if (!isLoadingMore) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager.getChildCount() > 0) {
                View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                if (isScrollToBottom(recyclerView, lastChild, layoutManager)) {
                    mTriggerLoadMoreThisTime = true;
                    onLoadMore();
                }
            }
        }
    }

    /**
     * A last child at least as tall as the RecyclerView can never be completely visible, so in
     * that case the list counts as at the bottom when it cannot scroll down further. Otherwise the
     * layout manager must be a LinearLayoutManager, because of the casts, and the last completely
     * visible position must be the last item.
     */
    private boolean isScrollToBottom(RecyclerView recyclerView, View lastChild, RecyclerView.LayoutManager layoutManager) {
        if (lastChild != null && lastChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
            //判断RecyclerView是否滑到了最底部. Strict
            return !ViewCompat.canScrollVertically(recyclerView, 1);
        }
        int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        return lastCompletelyVisibleItemPosition == ((LinearLayoutManager) layoutManager).getItemCount() - 1;
    }

    /**
     * Called from the scroll callbacks, and also directly by FooterViewRecyclerAdapter when its
     * footer is clicked.
     */
    public abstract void onLoadMore();
}
