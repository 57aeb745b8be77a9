/*
 * Base for holders that show one item of a list result. The constructor inflates the layout
 * without attaching it, leaving that to RecyclerView. The final bind picks the item at a position
 * and passes it to the subclass.
 */
package com.ixlalor.searchplus.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.model.ListItem;
import com.ixlalor.searchplus.model.SearchResult;

import java.util.List;

public abstract class ListItemHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = ListItemHolder.class.getSimpleName();

    ListItemHolder(LayoutInflater inflater, ViewGroup parent, int layoutRes) {
        super(inflater.inflate(layoutRes, parent, false));
    }

    public final void bind(final SearchResult<List<ListItem>> searchResult, int position) {
        try {
            // Visibility is restored first because an earlier failed bind may have hidden this
            // recycled view.
            itemView.setVisibility(View.VISIBLE);
            bind(searchResult, searchResult.getItem().get(position));
        } catch (Exception e) {
            e.printStackTrace();
            itemView.setVisibility(View.GONE);
        }
    }

    protected abstract void bind(SearchResult<List<ListItem>> searchResult, ListItem listItem);

}
