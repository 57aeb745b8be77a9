/*
 * Binds one SearchResult whose item is a list of FilterItem to a RecyclerView, one
 * FilterItemHolder row per filter. The item list is taken from the result in the constructor and
 * in setSearchResult and is used only for the row count. Each holder receives the whole result and
 * its position and picks its own filter from them.
 */
package com.ixlalor.searchplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.model.FilterItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.viewholder.FilterItemHolder;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterItemHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private SearchResult<List<FilterItem>> searchResult;

    private List<FilterItem> items;

    public FilterAdapter(Context context, SearchResult<List<FilterItem>> searchResult) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.searchResult = searchResult;
        // With a null result the items stay null, so getItemCount reports zero rows.
        if (null != searchResult) {
            items = searchResult.getItem();
        }
    }

    @NonNull
    @Override
    public FilterItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterItemHolder(mInflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterItemHolder holder, int position) {
        // The holder gets the full result, not a single item, so it can read both the list and the
        // result's other fields.
        holder.bindData(searchResult, position);
    }

    @Override
    public int getItemCount() {
        return null != items ? items.size() : 0;
    }

    public void setSearchResult(SearchResult<List<FilterItem>> filterItems) {
        searchResult = filterItems;
        if (null != searchResult) {
            items = searchResult.getItem();
        } else {
            // Clearing items together with the result keeps the row count at zero when the result
            // is removed.
            items = null;
        }
        notifyDataSetChanged();
    }

    public SearchResult<List<FilterItem>> getData() {
        return searchResult;
    }
}
