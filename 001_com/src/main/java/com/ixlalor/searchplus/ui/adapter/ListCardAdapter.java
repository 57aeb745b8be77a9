/*
 * Shows the items of one SearchResult list as rows inside a card, picking a holder per item and
 * capping how many rows appear. getItemViewType maps each item to a MetaData.SearchItem type,
 * onCreateViewHolder turns that type into a grid, list-with-action, autocomplete, filter or
 * default list holder, and onBindViewHolder passes each holder the whole result and its position.
 * The row cap starts at 2 and can be changed with setMaxCount, and setSearchResult swaps the data
 * and redraws.
 */
package com.ixlalor.searchplus.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.model.AppItem;
import com.ixlalor.searchplus.model.AutoCompleteItem;
import com.ixlalor.searchplus.model.ContactItem;
import com.ixlalor.searchplus.model.FilterItem;
import com.ixlalor.searchplus.model.Item;
import com.ixlalor.searchplus.model.ListItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.ShortcutItem;
import com.ixlalor.searchplus.ui.viewholder.AutoCompleteItemHolder;
import com.ixlalor.searchplus.ui.viewholder.FilterItemHolder;
import com.ixlalor.searchplus.ui.viewholder.GridItemHolder;
import com.ixlalor.searchplus.ui.viewholder.ListItemHolder;
import com.ixlalor.searchplus.ui.viewholder.ListItemHolderImpl;
import com.ixlalor.searchplus.ui.viewholder.ListWithActionItemHolder;

import java.util.List;

public class ListCardAdapter extends RecyclerView.Adapter<ListItemHolder> {
    private Context mContext;
    private List<ListItem> items;
    private SearchResult<List<ListItem>> searchResult;
    private LayoutInflater mInflater;
    private int mMaxCount;

    public ListCardAdapter(Context context, LayoutInflater inflater, SearchResult<List<ListItem>> searchResult) {
        mContext = context;
        mInflater = inflater;
        this.searchResult = searchResult;
        if (null != searchResult) {
            items = searchResult.getItem();
        }

        // Default cap of two rows: with five items getItemCount reports 2, with one item it
        // reports 1.
        mMaxCount = 2;

        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Recent, device-app, shortcut and search-engine items all share the grid holder; any type
        // not listed falls back to ListItemHolderImpl.
        switch (viewType) {
            case MetaData.SearchItem.RECENT:
            case MetaData.SearchItem.DEVICE_APP:
            case MetaData.SearchItem.SHORTCUT:
            case MetaData.SearchItem.SEARCH_ENGINE:
                return new GridItemHolder(mInflater, parent);
            case MetaData.SearchItem.CONTACT:
                return new ListWithActionItemHolder(mInflater, parent);
            case MetaData.SearchItem.AUTO_COMPLETE:
                return new AutoCompleteItemHolder(mInflater, parent);
            case MetaData.SearchItem.FILTER:
                return new FilterItemHolder(mInflater, parent);
            default:
                return new ListItemHolderImpl(mInflater, parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ListItemHolder holder, int position) {
        Log.d("listBind", "onBindViewHolder");
        // Binds only when the list exists and the position lies inside it; otherwise the holder
        // keeps whatever it showed before.
        if (null != items && position < items.size()) {
            holder.bind(searchResult, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // ShortcutItem is tested before AppItem, so a shortcut always maps to SHORTCUT even if it
        // is also an AppItem; other known items report their own type, and anything else gets the
        // default type 0.
        Item item = items.get(position);
        if (item instanceof ShortcutItem) {
            return MetaData.SearchItem.SHORTCUT;
        } else if (item instanceof AppItem) {
            return ((AppItem) item).getItemType();
        } else if (item instanceof ContactItem) {
            return ((ContactItem) item).getItemType();
        } else if (item instanceof AutoCompleteItem) {
            return ((AutoCompleteItem) item).getItemType();
        } else if (item instanceof FilterItem) {
            return ((FilterItem) item).getItemType();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        if (null != items) {
            int realCount = items.size();
            // The cap applies only when it is positive and below the real size: cap 3 with 10
            // items gives 3, cap 0 or a negative cap gives all 10.
            return mMaxCount > 0 && mMaxCount < realCount ? mMaxCount : realCount;
        } else {
            return 0;
        }
    }

    /**
     * Does not notify the adapter; a change takes effect at the next refresh or data change.
     */
    public void setMaxCount(int count) {
        mMaxCount = count;
    }

    /**
     * Replaces the result and its item list together, clearing both on null, then redraws every
     * row.
     */
    public void setSearchResult(SearchResult<List<ListItem>> lists) {
        searchResult = lists;
        if (null != searchResult) {
            items = searchResult.getItem();
        } else {
            items = null;
        }
        notifyDataSetChanged();
    }
}
