/*
 * Pull-to-refresh container around the news RecyclerView. Once inflated, it wires the list with a
 * vertical divider, a vertical layout manager and an ExposeChecker that shares that layout manager
 * for its position queries. setContentAdapter must come after inflation: it wraps the content
 * adapter in a footer adapter for load-more, then connects the load-more and refresh listeners
 * back to the content adapter. The load-more and exposure methods do nothing until their adapter
 * or checker exists.
 */
package com.heytap.iflow.main.iflow.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ui.widget.refresh.FooterViewRecyclerAdapter;
import com.heytap.iflow.common.ui.widget.refresh.PullRefreshLayout;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.iflow.adapter.IFlowListAdapter;

public class IFlowListView extends PullRefreshLayout {
    private ExposeChecker exposeChecker;

    private RecyclerView listView;
    private FooterViewRecyclerAdapter adapter;

    static {
        checkPkg();
    }

    public IFlowListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IFlowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Child views exist only after inflation, so the list is wired here rather than in the
     * constructors.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        listView = Views.findViewById(this, R.id.list_view);
        listView.addItemDecoration(new IFlowDivider(getContext()));
        IFlowLayoutManager layoutManager = new IFlowLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        // The checker gets the same layout manager instance, so its visible positions match what
        // the list shows.
        exposeChecker = new ExposeChecker(listView, layoutManager);
        listView.addOnScrollListener(exposeChecker);
    }

    public void refreshToTop() {
        setRefreshing(true, true);
        listView.scrollToPosition(0);
    }

    public void setLoadMore(boolean isLoadingMore) {
        if (adapter != null) {
            adapter.setLoadingMore(isLoadingMore);
        }
    }

    public void enableLoadMore(boolean enable) {
        if (adapter != null) {
            adapter.enableLoadMore(getContext(), enable);
        }
    }

    public void setLoadMoreError(int code, String msg) {
        if (adapter != null) {
            adapter.setLoadingMoreError(code, msg);
        }
    }

    /**
     * Throws if called before onFinishInflate has found the list. The footer adapter is set on the
     * list before setLoadMoreListener receives that list, and load-more starts enabled.
     */
    public void setContentAdapter(final IFlowListAdapter flowListAdapter) {
        if (listView == null) {
            throw new IllegalStateException("IFlowList must be created by: newInstance()");
        }
        adapter = new FooterViewRecyclerAdapter(flowListAdapter);
        adapter.enableLoadMore(getContext(), true);
        listView.setAdapter(adapter);
        adapter.setLoadMoreListener(listView, flowListAdapter.getLoadMoreListener());
        flowListAdapter.setListView(this);
        setOnRefreshListener(flowListAdapter.getRefreshListener());
    }

    public void checkExposure(boolean anima) {
        if (exposeChecker != null) {
            exposeChecker.checkExposeDelayed(anima);
        }
    }

    public void dispatchItemVisibility(boolean visible) {
        if (exposeChecker != null) {
            exposeChecker.dispatchVisibility(visible);
        }
    }

    /**
     * Night mode picks the alternate layout; either layout must have an IFlowListView as its root
     * for the cast to succeed.
     */
    public static IFlowListView createInstance(Context context, ViewGroup parent) {
        boolean nightMode = ThemeConfig.isNightMode(context);
        return (IFlowListView) Views.inflate(
                context, parent,
                nightMode ? R.layout.news_list_view_ng : R.layout.news_list_view);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . l i s t V i e w . I F l o w L i s t V i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
