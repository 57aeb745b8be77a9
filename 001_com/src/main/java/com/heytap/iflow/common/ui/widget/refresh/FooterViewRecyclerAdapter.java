/*
 * Wraps another RecyclerView adapter and adds at most one footer, a PullFooterViewSimple, after
 * its items, but only while the wrapped adapter is not empty. Positions below the inner count go
 * to the inner adapter unchanged, and the position equal to the inner count is the footer, with
 * view type -2048. enableLoadMore adds or removes the footer. setLoadingMore and
 * setLoadingMoreError update the footer view and mIsLoadingMore, which FooterLoadMoreListener
 * reads so that it does not start a second load. Observers registered on this wrapper are also
 * registered on the inner adapter, so inner change notifications reach the RecyclerView at the
 * same positions.
 */
package com.heytap.iflow.common.ui.widget.refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 默认不支持FooterView和LoadMore同时开启
 */
public class FooterViewRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * 负值的起点 在返回footView时使用
     */
    private static final int BASE_FOOTER_VIEW_TYPE = -2048;
    /**
     * 标记要展示的 默认为标准的加载更多View
     */
    private FixedViewInfo mFooterViewInfo;

    /**
     * Because the footer comes last, inner positions 0 to n-1 are also wrapper positions 0 to n-1
     * and need no translation.
     */
    private final RecyclerView.Adapter mAdapter;

    /**
     * Kept so it can be taken off the RecyclerView when replaced, and so a footer click can call
     * it.
     */
    private FooterLoadMoreListener mLoadMoreListener;

    /**
     * 标识是否正在加载更多(一次加载)
     */
    private boolean mIsLoadingMore;

    /**
     * Set in adjustSpanSize when the layout manager is staggered; it makes the footer's layout
     * params span every column.
     */
    private boolean mIsStaggeredGrid;

    /**
     * Changed only by enableLoadMore; FooterLoadMoreListener fires nothing while it is false.
     */
    private boolean mIsEnableLoadMore;

    /**
     * The internal observer is registered on the inner adapter as soon as the wrapper is created,
     * before any RecyclerView is attached.
     */
    public FooterViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // The footer shows only beside a non-empty list, so an insert into an empty list or a
        // remove that empties it also adds or drops the footer: the whole list is refreshed then.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserting 3 items into an empty inner adapter gives getItemCount() == 3 ==
                // itemCount, and the wrapper count jumps from 0 to 4. That is why the whole list
                // is refreshed.
                if (mFooterViewInfo != null && mAdapter.getItemCount() == itemCount) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (mFooterViewInfo != null && mAdapter.getItemCount() == 0) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 开启时添加默认的加载更多FooterView, 关闭时移除
     */
    public void enableLoadMore(Context context, boolean enable) {
        // Calling with the current state does nothing, so a repeated enable does not create a
        // second footer view.
        if (mIsEnableLoadMore == enable) {
            return;
        }
        if (enable) {
            mIsEnableLoadMore = true;
            addFooterView(new PullFooterViewSimple(context));
        } else {
            mIsEnableLoadMore = false;
            removeAllFooterView();
        }
    }

    /**
     * The RecyclerView is needed to move the listener; passing null only removes the previous one.
     */
    public void setLoadMoreListener(RecyclerView recyclerView, FooterLoadMoreListener listener) {
        // remove
        if (mLoadMoreListener != null) {
            recyclerView.removeOnScrollListener(mLoadMoreListener);
        }
        // add
        mLoadMoreListener = listener;
        if (mLoadMoreListener != null) {
            recyclerView.addOnScrollListener(mLoadMoreListener);
        }
    }

    /**
     * 设置加载更多状态, mIsLoadingMore并不需要对外提供, 此方法使用者更关注的是Loading状态
     *
     * @param isLoading 是否显示loading
     */
    public void setLoadingMore(boolean isLoading) {
        // If both the current and the new state are false, the call returns, so repeated
        // setLoadingMore(false) does not touch the footer. true sets the state, and a later false
        // clears it.
        if (!(mIsLoadingMore || isLoading)) { // 这里确保只有开始加载更多和结束加载更多的时候才刷新item
            return;
        }
        mIsLoadingMore = isLoading;
        if (mFooterViewInfo != null) {
            mFooterViewInfo.view.setLoading(isLoading);
        }
    }

    /**
     * The loading flag is cleared in any case, so the next scroll or footer click can start
     * another attempt.
     */
    public void setLoadingMoreError(int errType, String errMsg) {
        mIsLoadingMore = false;
        if (mFooterViewInfo != null) {
            mFooterViewInfo.view.setLoadingError(errType, errMsg);
        }
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    public boolean isEnableLoadMore() {
        return mIsEnableLoadMore;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every footer holder wraps the same single footer view instance.
        if (isFooterViewType(viewType)) {
            return createHeaderFooterViewHolder(mFooterViewInfo.view);
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position > mAdapter.getItemCount()) {
            return;
        }
        if (position == mAdapter.getItemCount()) {
            // If the holder's view differs, the wrapper adopts it, so later setLoading and
            // setLoadingError calls reach the view that is actually shown.
            if (holder.itemView != mFooterViewInfo.view) {
                if (holder.itemView instanceof PullFooterViewSimple) {
                    mFooterViewInfo.view = (PullFooterViewSimple) holder.itemView;
                }
            }
            return;
        }
        mAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position at or past the inner count is the footer. For example, with 5 inner
        // items, position 5 returns -2048.
        if (isFooterPosition(position)) {
            return mFooterViewInfo.viewType;
        }
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // With an empty inner adapter the count is 0 even when a footer exists, so the footer
        // never appears alone. 5 items plus a footer give 6.
        if (mAdapter.getItemCount() == 0) {
            //不显示footerview
            return 0;
        }
        return getFootersCount() + mAdapter.getItemCount();
    }

    private int getFootersCount() {
        return mFooterViewInfo != null ? 1 : 0;
    }

    private boolean isFooterPosition(int position) {
        return position >= mAdapter.getItemCount();
    }

    public boolean isEmpty() {
        return mAdapter == null || mAdapter.getItemCount() == 0;
    }

    private void removeAllFooterView() {
        mFooterViewInfo = null;
        notifyDataSetChanged();
    }

    private void addFooterView(PullFooterViewSimple view) {
        if (view == null) {
            throw new IllegalArgumentException("the view to add must not be null!");
        }
        final FixedViewInfo info = new FixedViewInfo();
        info.view = view;
        // A click while mIsLoadingMore is true is ignored. Otherwise the footer shows loading and
        // the listener's onLoadMore is called directly, without waiting for a scroll.
        info.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoadingMore()) {
                    return;
                }
                info.view.setLoading(true);
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
        // A single footer type. isFooterViewType accepts types from -2048 up to -2048 plus the
        // footer count, so inner view types must not be -2048.
        info.viewType = BASE_FOOTER_VIEW_TYPE;
        mFooterViewInfo = info;

        // 设置新“提示footerView”以后, 刷新一次adapter
        notifyDataSetChanged();
    }

    private boolean containsFooterView(View v) {
        return mFooterViewInfo != null && mFooterViewInfo.view == v;
    }

    private void setFooterVisibility(boolean isShow) {
        if (mFooterViewInfo != null) {
            mFooterViewInfo.view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        notifyItemChanged(getItemCount());
    }

    private boolean isFooterViewType(int viewType) {
        // With one footer only -2048 matches. Without a footer the range is empty, and every type
        // goes to the inner adapter.
        return viewType >= BASE_FOOTER_VIEW_TYPE && viewType < getFootersCount() + BASE_FOOTER_VIEW_TYPE;
    }

    /**
     * On a staggered grid the footer is full span, so it sits under all columns. Otherwise it
     * takes the full width and wraps its height.
     */
    private RecyclerView.ViewHolder createHeaderFooterViewHolder(View v) {
        if (mIsStaggeredGrid) {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            v.setLayoutParams(layoutParams);
        } else {
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(v) {
        };
    }

    private void adjustSpanSize(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Replaces any span lookup already on the GridLayoutManager. The footer takes every
            // span, for example 3 of 3, and each other item takes 1.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (isFooterPosition(position)) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            mIsStaggeredGrid = true;
        }
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Registering on both adapters passes the inner adapter's item notifications straight to
        // the RecyclerView. This is valid because inner positions equal wrapper positions.
        super.registerAdapterDataObserver(observer);
        mAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        mAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Forwarded so the inner adapter also sees the attach, before span sizes are set for a
        // grid.
        mAdapter.onAttachedToRecyclerView(recyclerView);
        adjustSpanSize(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * 具备的可固定从View信息类
     */
    public static class FixedViewInfo {
        /**
         * 要显示的view，将会显示在上拉加载更多中
         */
        public PullFooterViewSimple view;
        /**
         * 底部View位置标识
         */
        public int viewType;
    }
}
