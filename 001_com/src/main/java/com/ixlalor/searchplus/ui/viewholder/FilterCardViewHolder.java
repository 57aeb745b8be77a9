/*
 * Shows a horizontal strip of filter chips through a ListCardAdapter, plus an "all" control.
 * Binding marks "all" as selected when no filter is set, and clicking it sends CLEAR_FILTER with
 * the last bound result. Each time a scroll of the strip settles, an analytics event is logged.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.analytics.QMDMLogger;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.adapter.ListCardAdapter;

public class FilterCardViewHolder extends BaseHolder<SearchResult> implements View.OnClickListener {
    private ListCardAdapter listDataAdapter;
    /**
     * Kept from the latest bind so the click handler knows which result to clear.
     */
    private SearchResult mSearchResult;

    private TextView tvFilterAll = (TextView) this.itemView.findViewById(R.id.filter_all);

    public FilterCardViewHolder(
            LayoutInflater inflater,
            ViewGroup parent) {
        super(inflater, parent, R.layout.filter_card);
        RecyclerView rvFilterList = (RecyclerView) itemView.findViewById(R.id.rvListData);

        listDataAdapter = new ListCardAdapter(itemView.getContext(), inflater, null);
        LinearLayoutManager manager = new LinearLayoutManager(this.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);

        rvFilterList.setAdapter(listDataAdapter);
        rvFilterList.setLayoutManager(manager);
        rvFilterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the settle to idle is logged, once per scroll gesture, not every
                // intermediate state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    QMDMLogger.getInstance(itemView.getContext()).logEvent("searchplus_filters", "Filter_scroll", "1");
                }
            }
        });

        tvFilterAll.setOnClickListener(this);
    }

    @Override
    public void bind(SearchResult data) {
        this.mSearchResult = data;

        // An empty or null filter counts as "all", for example a filter of "" selects the "all"
        // control.
        tvFilterAll.setSelected(TextUtils.isEmpty(data.getFilter()));
        listDataAdapter.setSearchResult(data);
        // The max count is set after the result here, and 0 is the same value GridCardHolder uses
        // for types other than apps and shortcuts.
        listDataAdapter.setMaxCount(0);
    }

    @Override
    public void onClick(View v) {
        EventBus.getInstance().triggerEvent(EventBus.EventType.CLEAR_FILTER, mSearchResult);
    }
}
